/*
 * Posts a quiz result to the server and records it in the offline cache once the server accepts
 * it. resourcePath gives the results endpoint for a quiz id. submit converts the org.json answers
 * into a Gson body, because Ion's setJsonObjectBody takes a Gson JsonObject.
 */
package io.aida.plato.repository;

import android.content.Context;

import com.koushikdutta.ion.builder.Builders;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.aida.plato.Level;
import io.aida.plato.LoginHelper;
import io.aida.plato.store.QuizResultStore;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.model.QuizResult;
import io.aida.plato.model.User;
import io.aida.plato.repository.base.ChildRepository;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizResultRepository extends ChildRepository<QuizResult> {

    public QuizResultRepository(Context context, String id, Level level) {
        super(context, id, level, new QuizResultStore(context, level, LoginHelper.organisationId(context, level), id));
    }

    @Override
    public String resourcePath(String quizId) {

        // The argument fills the quiz segment: quiz id "12" yields the path for
        // quizzes/12/quiz_results.
        return store.jsonPath(level, String.format("quizzes/%s/quiz_results", quizId));
    }

    @Override
    public void submit(final QuizResult result, final ResultCallback<String> callback) {

        User user = attendeeStore.getCurrentUser();

        final Builders.Any.B request = ApiRequests.request(context.getApplicationContext(), user).post(resourcePath(result.getQuizId()));
        JsonObject body = new JsonObject();
        body.add("quiz_id", new JsonPrimitive(result.getQuizId()));

        JsonObject quizAnswers = new JsonObject();
        JSONObject answersObject = result.getAnswers();

        Iterator<String> keys = answersObject.keys();

        while(keys.hasNext()) {

            String questionId = keys.next();
            JSONArray answers = JsonUtils.getJSONArray(answersObject, questionId);
            JsonArray array = new JsonArray();

            for(int i = 0 ; i< answers.length() ; i++) {

                // Each answer is sent as a string primitive produced by JsonUtils.getString.
                array.add(new JsonPrimitive(JsonUtils.getString(answers, i)));
            }

            quizAnswers.add(questionId, array);
        }

        body.add("quiz_answers", quizAnswers);
        body.add("device_id", new JsonPrimitive(LoginHelper.deviceId(context)));

        request.setJsonObjectBody(body);
        request.asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {

                // Only a submission the server accepted reaches the offline cache.
                offlineCache.insert(result, true);

                // callback may be null; both outcomes check for it before calling.
                if(callback != null) {
                    callback.onResult(true, data);
                }
            }

            @Override
            protected void onError(int code, String description) {

                if(callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }
}
