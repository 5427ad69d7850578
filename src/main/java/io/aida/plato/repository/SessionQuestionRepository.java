/*
 * Lists and posts questions for one session. endpointSegment embeds the session id, and listPath
 * ignores its account and wall arguments. Reads and posts therefore both target
 * sessions/<sessionId>/questions through store.jsonPath.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.LoginHelper;
import io.aida.plato.store.SessionQuestionStore;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.model.SessionQuestion;
import io.aida.plato.model.User;
import io.aida.plato.repository.base.BaseRepository;

public class SessionQuestionRepository extends BaseRepository<SessionQuestion> {

    private final AttendeeStore attendeeStore;

    /**
     * Fixed per instance; endpointSegment reads it each time a path is built.
     */
    private final String sessionId;

    @Override
    protected String endpointSegment() {

        return "sessions/" + sessionId + "/questions";
    }

    @Override
    protected String listPath(String accountId, String wallId) {
         return store.jsonPath(level, endpointSegment());
    }

    public SessionQuestionRepository(Context context, String id, String sessionId, Level level) {
        super(context, id, level, new SessionQuestionStore(context, id, sessionId, level));
        attendeeStore = new AttendeeStore(context, level);
        this.sessionId = sessionId;
    }

    /**
     * Reports false with null, before any request, when the text is null or whitespace-only or no
     * user is signed in. Otherwise the trimmed text goes out as title together with the device id
     * as form parameters; "  Why?  " posts title "Why?". A success returns the reply parsed by the
     * base class's parse.
     */
    public void postQuestion(final String text, final ResultCallback<SessionQuestion> callback) {

        User user = attendeeStore.getCurrentUser();
        boolean textEmpty = true;

        if(text != null && !text.trim().isEmpty()) {
            textEmpty = false;
        }

        if(user == null || textEmpty) {

            callback.onResult(false, null);
            return;
        }

        user.getAuthHeader();
        ApiRequests.request(context.getApplicationContext(), user).post(listPath("","")).
                setBodyParameter("title", text.trim()).setBodyParameter("device_id", LoginHelper.deviceId(context))
                .asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onError(int code, String description) {

                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String data) {

                callback.onResult(true, parse(data));
            }
        });
    }
}
