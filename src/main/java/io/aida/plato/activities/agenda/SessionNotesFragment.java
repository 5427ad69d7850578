/*
 * Keeps one free-text note per session and agenda feature on the device. loadContent builds a key
 * from the feature id and the session id, then reads any saved text into the field. onPause writes
 * the field back through the same DocumentStore. BaseFragment runs findViews before loadContent,
 * so the field exists before it is filled.
 */
package io.aida.plato.activities.agenda;

import android.widget.EditText;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.model.Session;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.store.DocumentStore;
import io.aida.plato.util.JsonUtils;

import java.util.Arrays;

/**
 * The user's note on a session (argument "session"), kept on the device for that session and
 * saved whenever the screen is left.
 */
public class SessionNotesFragment extends BaseFragment {

    private EditText note;
    private DocumentStore store;
    private String key;

    @Override
    protected int getLayoutResId() {
        return R.layout.session_notes;
    }

    @Override
    protected void findViews() {
        note = (EditText) getView().findViewById(R.id.note);
        note.setHint(translator.translate("session.labels.note_hint"));
    }

    @Override
    protected void applyTheme() {
        theme.styleBackground(getView());
        theme.applyInputStyle(Arrays.asList(note));
    }

    @Override
    protected void loadContent() {
        Session session = new Session(JsonUtils.parse(getArguments().getString("session")));
        store = new DocumentStore(getActivity(), level);
        // Example: feature "f1" and session id "42" give the key session_note_f1_42. The same
        // session under two agenda features therefore keeps two separate notes.
        key = "session_note_" + getArguments().getString("feature_id") + "_" + session.getId();
        String text = store.read(key);
        // A session with no saved note starts with an empty field.
        note.setText(text == null ? "" : text);
    }

    @Override
    public void onPause() {
        super.onPause();
        // store is set only in loadContent. If the screen is paused before content was loaded,
        // there is no key or store yet, so nothing is written.
        if (store != null) {
            store.write(key, note.getText().toString());
        }
    }
}
