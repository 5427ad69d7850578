// Stand-in for API.AI's ai.api.android.AIService (voice queries). There is no microphone here: what the user
// "says" is the text named in the system property plato.assistant.speech; when listening stops it is answered as
// AIDataService answers a text query; nothing named = no speech heard (an error).
package ai.api.android;

import ai.api.AIDataService;
import ai.api.AIServiceException;
import ai.api.DefaultAIListener;
import ai.api.model.AIError;
import ai.api.model.AIRequest;

import android.content.Context;

public class AIService {

    private final AIConfiguration config;
    private DefaultAIListener listener;
    private boolean listening;

    private AIService(AIConfiguration config) {
        this.config = config;
    }

    public static AIService getService(Context context, AIConfiguration config) {
        return new AIService(config);
    }

    public void setListener(DefaultAIListener listener) {
        this.listener = listener;
    }

    public void startListening() {
        listening = true;
    }

    public void stopListening() {
        if (!listening) {
            return;
        }
        listening = false;
        String speech = System.getProperty("plato.assistant.speech");
        if (speech == null || speech.isEmpty()) {
            listener.onError(new AIError("No speech input"));
            return;
        }
        try {
            listener.onResult(new AIDataService(config).request(new AIRequest(speech)));
        } catch (AIServiceException e) {
            listener.onError(new AIError(e.getMessage()));
        }
    }
}
