// Stand-in for API.AI's ai.api.AIConfiguration (libai): the client access token and language of the agent.
package ai.api;

public class AIConfiguration {

    public enum SupportedLanguages {
        English
    }

    public AIConfiguration(String clientAccessToken, SupportedLanguages language) {
    }
}
