// Stand-in for API.AI's ai.api.AIServiceException: a request that could not be answered.
package ai.api;

public class AIServiceException extends Exception {

    public AIServiceException(String message) {
        super(message);
    }
}
