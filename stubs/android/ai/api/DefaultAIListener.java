// Stand-in for API.AI's listener of AIService (the three callbacks the app implements).
package ai.api;

import ai.api.model.AIError;
import ai.api.model.AIResponse;

public abstract class DefaultAIListener {

    public abstract void onResult(AIResponse response);

    public abstract void onError(AIError error);

    public abstract void onListeningCanceled();
}
