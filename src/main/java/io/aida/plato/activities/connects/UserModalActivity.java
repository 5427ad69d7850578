/*
 * Shows one user's profile in a modal. findViews parses the JSON in the "user" extra into a User,
 * and loadContent fills the avatar, the name and the optional fields from it. Designation, company
 * and about are hidden when empty, and the modal's action button is hidden as well.
 */
package io.aida.plato.activities.connects;

import android.view.View;
import android.widget.TextView;

import agency.tango.android.avatarview.views.AvatarView;

import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.User;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.AvatarLoader;
import io.aida.plato.util.JsonUtils;

import java.util.Arrays;

/**
 * One user (extra "user", the user's JSON): avatar, name, designation, company and about.
 */
public class UserModalActivity extends ModalActivity {

    private User user;
    private AvatarView image;
    private TextView name;
    private TextView designation;
    private TextView company;
    private TextView about;

    @Override
    public void findViews() {
        // loadContent and getTitleText both read user, so the extra must hold user JSON, like the
        // string that ConversationsModalActivity and SpeakerAdapter put under "user".
        user = new User(JsonUtils.parse(extras.getString("user")));
        image = (AvatarView) findViewById(R.id.image);
        name = (TextView) findViewById(R.id.name);
        designation = (TextView) findViewById(R.id.designation);
        company = (TextView) findViewById(R.id.company);
        about = (TextView) findViewById(R.id.about);
        hideActionButton();
    }

    @Override
    public void applyTheme() {
        theme.styleBackground(findViewById(R.id.user_detail));
        theme.styleTexts(Arrays.asList(name, designation, company, about));
    }

    @Override
    public void loadContent() {
        new AvatarLoader().load(image, user.getPhotoUrl(), user.getFirstName());
        name.setText(user.getFullName());
        show(designation, user.getDesignation());
        show(company, user.getCompany());
        show(about, user.getAbout());
    }

    /**
     * Null or "" collapses the view with GONE, so it takes no space. Any other text, whitespace
     * included, is shown.
     */
    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected String getTitleText() {
        // Empty while user is still null, before findViews has parsed it.
        return user == null ? "" : user.getFullName();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.user_modal;
    }

    @Override
    protected void onActionClicked() {
        close();
    }
}
