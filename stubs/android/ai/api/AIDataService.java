// Stand-in for API.AI's ai.api.AIDataService. The api.ai service is retired and cannot be reached here, so this
// agent has no intents: every query is answered as matching none ("input.unknown", no parameters), echoing the query.
package ai.api;

import ai.api.model.AIRequest;
import ai.api.model.AIResponse;
import ai.api.model.Result;

import com.google.gson.JsonElement;

import java.util.HashMap;

public class AIDataService {

    public AIDataService(AIConfiguration config) {
    }

    public AIResponse request(AIRequest request) throws AIServiceException {
        if (request.getQuery() == null || request.getQuery().trim().isEmpty()) {
            throw new AIServiceException("Query should not be empty");
        }
        return new AIResponse(new Result("input.unknown", new HashMap<String, JsonElement>(), request.getQuery()), false);
    }
}
