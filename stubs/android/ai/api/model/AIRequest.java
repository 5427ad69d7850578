// Stand-in for API.AI's ai.api.model.AIRequest: the text query sent to the agent.
package ai.api.model;

public class AIRequest {

    private String query;

    public AIRequest() {
    }

    public AIRequest(String query) {
        this.query = query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
