// Stand-in for API.AI's ai.api.model.AIError: why listening or a request failed.
package ai.api.model;

public class AIError {

    private final String message;

    public AIError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
