/*
 * Lists the questions asked in one session and posts new ones. findViews builds a
 * SessionQuestionRepository from the feature id and session in the arguments. loadContent asks it
 * to sync and redraws the list. The send button posts the typed text; on success it clears the
 * field and calls loadContent again. The counter loads lets only the newest sync's answer redraw
 * the list.
 */
package io.aida.plato.activities.agenda;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.model.Session;
import io.aida.plato.model.SessionQuestion;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.repository.SessionQuestionRepository;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.ToastUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks a question in a session (argument "session"): the questions asked are listed from the
 * server as the screen opens (only the newest listing asked for is drawn), and a question is posted
 * to the session and, as the server took it, the list is asked for again.
 */
public class SessionQuestionsFragment extends BaseFragment {

    private LinearLayout questions;
    private EditText question;
    private Button send;
    private SessionQuestionRepository repository;
    /**
     * Counts the syncs started so far. Each sync remembers its own number so that an older, slower
     * answer can be dropped.
     */
    private int loads;

    @Override
    protected int getLayoutResId() {
        return R.layout.session_questions;
    }

    @Override
    protected void findViews() {
        questions = (LinearLayout) getView().findViewById(R.id.questions);
        question = (EditText) getView().findViewById(R.id.question);
        send = (Button) getView().findViewById(R.id.send);
        question.setHint(translator.translate("session.labels.question_hint"));
        send.setText(translator.translate("session.labels.ask"));
        Session session = new Session(JsonUtils.parse(getArguments().getString("session")));
        repository = new SessionQuestionRepository(getActivity(), getArguments().getString("feature_id"), session.getId(), level);
    }

    @Override
    protected void bindListeners() {
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled while the post is in flight, so a second tap cannot post
                // the same text again. It is enabled again in the callback on success or failure,
                // but only while the view still exists.
                send.setEnabled(false);
                repository.postQuestion(question.getText().toString(), new ResultCallback<SessionQuestion>() {
                    @Override
                    public void onResult(boolean success, SessionQuestion result) {
                        // The answer can arrive after the user has left. With no view, the fields
                        // must not be touched.
                        if (!isActive()) {
                            return;
                        }
                        send.setEnabled(true);
                        // Only a success that returns a question counts: the field is cleared and
                        // the list is reloaded to include it. On failure the typed text stays, so
                        // the user can try again.
                        if (success && result != null) {
                            question.setText("");
                            loadContent();
                        } else {
                            ToastUtils.showError(getActivity(), translator.translate("session.message.question_failed"));
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void applyTheme() {
        theme.styleBackground(getView());
        theme.applyInputStyle(Arrays.asList(question));
        theme.styleButtons(Arrays.asList(send));
    }

    @Override
    protected void loadContent() {
        // Example: syncs 1 and 2 start one after the other. If 1 answers after 2, its load (1)
        // differs from loads (2), so its list is ignored.
        final int load = ++loads;
        repository.sync(new ResultCallback<SessionQuestion>() {
            @Override
            public void onResult(boolean success, SessionQuestion asked) {
                if (success && isActive() && load == loads) {
                    // The whole list is rebuilt from each answer rather than added to, so a reload
                    // never repeats rows.
                    questions.removeAllViews();
                    JSONArray list = JsonUtils.parseArray(asked.toString());
                    for (int i = 0; i < list.length(); i++) {
                        showQuestion(JsonUtils.getJSONObject(list, i));
                    }
                }
            }
        });
    }

    private void showQuestion(JSONObject asked) {
        TextView text = new TextView(getActivity());
        // A question without a title shows as an empty row.
        text.setText(JsonUtils.getString(asked, "title", ""));
        text.setPadding(0, 8, 0, 8);
        theme.styleTexts(Arrays.asList(text));
        questions.addView(text);
    }
}
