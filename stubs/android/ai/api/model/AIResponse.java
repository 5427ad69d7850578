// Stand-in for API.AI's ai.api.model.AIResponse: the agent's answer to one query.
package ai.api.model;

public class AIResponse {

    private final Result result;
    private final boolean error;

    public AIResponse(Result result, boolean error) {
        this.result = result;
        this.error = error;
    }

    public Result getResult() {
        return result;
    }

    public boolean isError() {
        return error;
    }
}
