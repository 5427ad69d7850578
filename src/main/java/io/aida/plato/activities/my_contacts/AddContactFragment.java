/*
 * Edits one contact's notes, its hot, warm or cold category and its tags, then saves them.
 * onCreate parses the contact from the arguments and starts selectedTags from its tags. findViews
 * fills the fields, loadContent fetches all tags for the feature and shows them with the
 * selection, and the tag adapter reports changes through onTagsChanged. submitAction builds a new
 * ProfileNote from what is on screen and the current selection and saves it through
 * ContactsRepository.
 */
package io.aida.plato.activities.my_contacts;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.model.ContactTagList;
import io.aida.plato.model.ProfileNote;
import io.aida.plato.model.User;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.ContactTagsRepository;
import io.aida.plato.repository.ContactsRepository;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.ToastUtils;

import java.util.Arrays;

/**
 * A contact to add or annotate (arguments "level", "feature_id", "contact": the ProfileNote JSON):
 * its notes, category (1 hot, 2 warm, 3 cold) and tags, saved by submitAction().
 */
public class AddContactFragment extends BaseFragment implements TagSelectionListener {

    /**
     * Both repositories are scoped by this feature id and the level.
     */
    private String featureId;
    private ProfileNote contact;
    /**
     * Starts as the contact's saved tags and is replaced whole by onTagsChanged; submitAction
     * reads it at save time.
     */
    private ContactTagList selectedTags;
    private ContactsRepository contactsRepository;
    private ContactTagsRepository tagLoader;

    private TextView name;
    private TextView details;
    private EditText notes;
    private RadioGroup category;
    private RecyclerView tags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureId = getArguments().getString("feature_id");
        // The "contact" argument must be ProfileNote JSON with a user, since findViews and
        // submitAction both read that user.
        contact = new ProfileNote(JsonUtils.parse(getArguments().getString("contact")));
        selectedTags = contact.getTags();
        contactsRepository = new ContactsRepository(getActivity(), featureId, level);
        tagLoader = new ContactTagsRepository(getActivity(), featureId, level);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.add_contact;
    }

    @Override
    protected void findViews() {
        name = (TextView) getView().findViewById(R.id.name);
        details = (TextView) getView().findViewById(R.id.details);
        notes = (EditText) getView().findViewById(R.id.notes);
        category = (RadioGroup) getView().findViewById(R.id.category);
        tags = (RecyclerView) getView().findViewById(R.id.tags);
        tags.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        User user = contact.getUser();
        name.setText(user.getFullName());
        details.setText(user.getCompany());
        notes.setText(contact.getNotes());
        // Category values map to the radio ids by position: 1 hot, 2 warm, 3 cold. Example:
        // category 2 checks categoryIds[1], the warm button.
        int[] categoryIds = {R.id.category_hot, R.id.category_warm, R.id.category_cold};
        // Any other value, such as 0 or -1, leaves no button checked.
        if (contact.getCategory() >= 1 && contact.getCategory() <= 3) {
            category.check(categoryIds[contact.getCategory() - 1]);
        }
    }

    @Override
    protected void applyTheme() {
        theme.styleBackground(getView());
        theme.styleTexts(Arrays.asList(name, details));
        ((RadioButton) getView().findViewById(R.id.category_hot)).setText(translator.translate("my_contacts.labels.hot"));
        ((RadioButton) getView().findViewById(R.id.category_warm)).setText(translator.translate("my_contacts.labels.warm"));
        ((RadioButton) getView().findViewById(R.id.category_cold)).setText(translator.translate("my_contacts.labels.cold"));
        notes.setHint(translator.translate("my_contacts.labels.notes"));
    }

    @Override
    protected void loadContent() {
        // On failure, or if the fragment is no longer active, no adapter is set and the tag list
        // stays empty.
        tagLoader.loadTags(new ResultCallback<ContactTagList>() {
            @Override
            public void onResult(boolean success, ContactTagList tagList) {
                if (success && isActive()) {
                    // This fragment is passed as the TagSelectionListener, so selection changes
                    // come back through onTagsChanged.
                    tags.setAdapter(new ContactTagAdapter(getActivity(), tagList, selectedTags, level, AddContactFragment.this, false));
                }
            }
        });
    }

    @Override
    public void onTagsChanged(ContactTagList selectedTags) {
        this.selectedTags = selectedTags;
    }

    /**
     * Saves the contact with the notes, category and tags on screen; closes the screen when saved.
     */
    public void submitAction() {
        int checked = category.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when nothing is checked, and the nested ternary maps
        // that, or any other id, to -1; a checked warm button gives 2.
        int categoryValue = checked == R.id.category_hot ? 1 : checked == R.id.category_warm ? 2 : checked == R.id.category_cold ? 3 : -1;
        // The user is turned into JSON text and parsed back for the new note; the notes are sent
        // untrimmed.
        ProfileNote note = new ProfileNote(new JsonBuilder()
                .put("user", JsonUtils.parse(contact.getUser().toString()))
                .put("notes", notes.getText().toString())
                .put("category", categoryValue)
                .put("tags", selectedTags.toJsonArray())
                .build());
        contactsRepository.saveContact(note, new ResultCallback<ProfileNote>() {
            @Override
            public void onResult(boolean success, ProfileNote saved) {
                // The save may finish after the fragment is gone; then no toast is shown and
                // nothing is finished.
                if (!isActive()) {
                    return;
                }
                if (success) {
                    ToastUtils.showSuccess(getActivity(), translator.translate("my_contacts.message.saved"));
                    // Finishes the host activity, not just this fragment.
                    getActivity().finish();
                } else {
                    ToastUtils.showError(getActivity(), translator.translate("my_contacts.message.save_error"));
                }
            }
        });
    }
}
