// Stand-in for API.AI's ai.api.android.AIConfiguration (android SDK): adds the speech recognition engine.
package ai.api.android;

public class AIConfiguration extends ai.api.AIConfiguration {

    public enum RecognitionEngine {
        System
    }

    public AIConfiguration(String clientAccessToken, SupportedLanguages language, RecognitionEngine recognitionEngine) {
        super(clientAccessToken, language);
    }
}
