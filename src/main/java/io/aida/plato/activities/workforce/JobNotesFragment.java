/*
 * Lists a job's notes and posts new ones to the same notes address. onCreate rebuilds the job from
 * its argument; the base lifecycle then finds, styles and loads the views. loadContent fetches the
 * notes and passes them to showNotes, which rebuilds the list. handleAction posts the trimmed
 * text, and on success it clears the field and calls loadContent again. The sending flag links
 * handleAction to its callbacks, so only one post runs at a time.
 */
package io.aida.plato.activities.workforce;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.model.Job;
import io.aida.plato.model.User;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The notes on a job (arguments "feature_id", "item" = job JSON), kept on the server under the
 * job (feature_selections/F/jobs/J/notes), oldest first. The host's action sends the typed note.
 */
public class JobNotesFragment extends BaseFragment {

    private String featureId;
    private Job job;
    private LinearLayout notesList;
    private TextView noNotes;
    private EditText note;
    /**
     * True while a post is in flight; either callback resets it.
     */
    private boolean sending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureId = getArguments().getString("feature_id");
        job = new Job(JsonUtils.parse(getArguments().getString("item")));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.job_notes;
    }

    @Override
    protected void findViews() {
        notesList = (LinearLayout) getView().findViewById(R.id.notes_list);
        noNotes = (TextView) getView().findViewById(R.id.no_data_message);
        note = (EditText) getView().findViewById(R.id.note);
        note.setHint(translator.translate("job_notes.labels.hint"));
        noNotes.setText(translator.translate("job_notes.labels.no_notes"));
    }

    @Override
    protected void applyTheme() {
        theme.styleBackground(getView());
        theme.styleTexts(Arrays.asList(noNotes));
        theme.applyInputStyle(Arrays.asList(note));
    }

    @Override
    protected void loadContent() {
        ApiRequests.request(getActivity(), currentUser()).load(notesUrl()).asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                // The reply may come after the fragment has gone, so the views are changed only
                // while it is active.
                if (isActive()) {
                    showNotes(JsonUtils.parseArray(data));
                }
            }

            @Override
            protected void onError(int code, String description) {
            }
        });
    }

    /**
     * The host's action: sends the typed note; once stored it is shown and the field is cleared.
     */
    public void handleAction() {
        // The text is trimmed, and empty or whitespace-only input returns quietly without a
        // message.
        final String text = note.getText().toString().trim();
        if (sending || StringUtils.isBlank(text)) {
            return;
        }
        sending = true;
        User user = currentUser();
        // created_at is the device's current time formatted for the server, and user_name is empty
        // when no user is signed in.
        ApiRequests.request(getActivity(), user).post(notesUrl())
                .setBodyParameter("note", text)
                .setBodyParameter("user_name", user == null ? "" : user.getFullName())
                .setBodyParameter("created_at", DateUtils.formatForServer(new Date()))
                .asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                sending = false;
                if (isActive()) {
                    // Clearing the field and reloading from the server shows the note as stored,
                    // not as typed.
                    note.setText("");
                    loadContent();
                }
            }

            @Override
            protected void onError(int code, String description) {
                sending = false;
                if (isActive()) {
                    ToastUtils.showError(getActivity(), translator.translate("job_notes.message.error"));
                }
            }
        });
    }

    private void showNotes(JSONArray notes) {
        // Rebuilds the list from scratch, so a reload after a post does not repeat earlier notes.
        notesList.removeAllViews();
        List<TextView> texts = new ArrayList<>();
        for (int i = 0; i < notes.length(); i++) {
            JSONObject item = JsonUtils.getJSONObject(notes, i);
            Date time = JsonUtils.getDate(item, "created_at");
            TextView view = new TextView(getActivity());
            // These padding values are raw pixels and are not scaled by density.
            view.setPadding(0, 8, 0, 8);
            // Example: user_name N and note x give "N (date time): x"; an item without created_at
            // drops the bracket and gives "N: x".
            view.setText(JsonUtils.getString(item, "user_name", "")
                    + (time == null ? "" : " (" + DateUtils.formatDate(time) + " " + DateUtils.formatTime(time) + ")")
                    + ": " + JsonUtils.getString(item, "note", ""));
            notesList.addView(view);
            texts.add(view);
        }
        theme.styleTexts(texts);
        // The empty message shows only when the server returned no notes.
        noNotes.setVisibility(notes.length() == 0 ? View.VISIBLE : View.GONE);
    }

    private String notesUrl() {
        // Uses the id of the job from the item JSON to build jobs/<id>/notes under the feature.
        return level.getJsonUrl(featureId, "jobs/" + job.getId() + "/notes");
    }

    private User currentUser() {
        return new AttendeeStore(getActivity(), level).getCurrentUser();
    }
}
