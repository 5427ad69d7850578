// Stand-in for API.AI's ai.api.model.Result: the matched action, its parameters and the query as understood.
package ai.api.model;

import com.google.gson.JsonElement;

import java.util.HashMap;

public class Result {

    private final String action;
    private final HashMap<String, JsonElement> parameters;
    private final String resolvedQuery;

    public Result(String action, HashMap<String, JsonElement> parameters, String resolvedQuery) {
        this.action = action;
        this.parameters = parameters;
        this.resolvedQuery = resolvedQuery;
    }

    public String getAction() {
        return action;
    }

    public HashMap<String, JsonElement> getParameters() {
        return parameters;
    }

    public String getResolvedQuery() {
        return resolvedQuery;
    }
}
