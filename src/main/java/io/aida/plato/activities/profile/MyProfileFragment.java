/*
 * Builds the user's profile screen: a header card with name, avatar, badge, points and standing,
 * and a RecyclerView menu below it. onCreate loads the attendee store, translator and app config,
 * plus ProfileOptions from the settings of the feature whose id is in the arguments. loadContent
 * and "Profile" PostEvents call loadProfile. It checks access, then either fills the header and
 * rebuilds the menu or shows the login label. refresh first reloads the user through the store.
 * EventBus registration lasts from view creation to view destruction.
 */
package io.aida.plato.activities.profile;

import agency.tango.android.avatarview.views.AvatarView;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import io.aida.plato.LoginHelper;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.Translator;
import io.aida.plato.activities.login.LoginRequiredEvent;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.events.ComponentEvent;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.Badge;
import io.aida.plato.model.Category;
import io.aida.plato.model.FeatureConfig;
import io.aida.plato.model.UserSegmentList;
import io.aida.plato.model.User;
import io.aida.plato.model.UserSegment;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.AccessChecker;
import io.aida.plato.util.AvatarLoader;
import io.aida.plato.util.JsonArrayBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.LoadCallback;
import io.aida.plato.util.StringUtils;

import java.util.Arrays;

import org.json.JSONArray;

public class MyProfileFragment extends BaseFragment {

    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.profile_points)
    TextView profilePoints;
    @BindView(R.id.profile_points_available)
    TextView profilePointsAvailable;
    @BindView(R.id.profile_name)
    TextView name;
    @BindView(R.id.badge_image)
    ImageView badgeImage;
    @BindView(R.id.standing_image)
    ImageView standingImage;
    @BindView(R.id.profile_image)
    AvatarView profileImage;
    @BindView(R.id.profile_card)
    View card;
    @BindView(R.id.standing_image_card)
    View standingImageCard;
    @BindView(R.id.standing_container)
    RelativeLayout standingContainer;
    @BindView(R.id.sep)
    View sep;
    @BindView(R.id.standing_title)
    TextView standingTitle;

    private BriefcaseAdapter adapter;
    /**
     * The source of the current user; it is read again after each access check, so the header
     * shows the stored user at that moment.
     */
    private AttendeeStore userRepository;
    private AvatarLoader avatarLoader;
    private Translator labels;
    /**
     * Set in onCreate and replaced in loadProfile; buildMenu reads it, so the menu follows the
     * last loaded user.
     */
    private User user;
    private StickyHeaderDecoration headerDecoration;
    /**
     * Decides whether points and the calendar, conversations and activity-log rows appear.
     */
    private ProfileOptions visibility;
    private AppConfig appConfig;
    private String featureId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        userRepository = new AttendeeStore(getActivity(), level);
        labels = new Translator(getActivity(), level);
        avatarLoader = new AvatarLoader();
        // The host must pass feature_id; its feature's settings drive which optional parts of the
        // screen show.
        featureId = arguments.getString("feature_id");
        appConfig = new AppConfigLoader(getActivity(), level).load();
        FeatureConfig featureConfig = appConfig.getFeature(featureId);
        visibility = new ProfileOptions(featureConfig.getSettings());
        user = userRepository.getCurrentUser();
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, getView());
        // Both start hidden; loadProfile shows the badge only when the user has one, and the
        // standing only with gamification on and a standing category.
        standingContainer.setVisibility(View.GONE);
        badgeImage.setVisibility(View.GONE);
    }

    @Override
    public void bindListeners() {
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap only acts when the user is logged out: it posts a LoginRequiredEvent for
                // this level on the default bus. When logged in, nothing happens.
                if (!LoginHelper.isLoggedIn(getActivity(), level)) {
                    EventBus.getDefault().post(new LoginRequiredEvent(level));
                }
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.styleCard(card, Arrays.asList(profilePoints, profilePointsAvailable),
                Arrays.asList(name));
        ((GradientDrawable) standingImageCard.getBackground()).setColor(theme.getAccentColor());
        // Alpha 0.2 makes the whole card, accent fill included, 20% opaque.
        standingImageCard.setAlpha(0.2f);
        standingTitle.setTextColor(theme.getAccentColor());
        sep.setBackgroundColor(theme.getSeparatorColor());
    }

    @Override
    public void refresh() {
        // A host may ask before this screen was created; its own show loads then.
        if (!isActive()) {
            return;
        }
        userRepository.refreshUser(new ResultCallback<User>() {
            @Override
            public void onResult(boolean success, User result) {
                // isActive is checked again because the refresh finishes later; a failed refresh
                // leaves the screen as it was.
                if (success && isActive()) {
                    loadProfile();
                }
            }
        });
    }

    private void loadProfile() {
        // Of the two callbacks, the first fills the header and menu; the second only swaps the
        // name for the translated login label. AccessChecker decides which one runs.
        AccessChecker.checkAccess(getActivity(), level, new LoadCallback() {

            @Override
            public void onLoaded() {
                user = userRepository.getCurrentUser();
                name.setText(user.getFullName());
                // The selected badge wins. Otherwise the first of the user's badges is used. With
                // neither, the badge image stays hidden as set in findViews. Example: no selected
                // badge, badges [A, B], so A's image is shown.
                Badge badge = user.getBadge();
                if (badge != null) {
                    showBadge(badge.getImageUrl());
                } else {
                    if (user.getBadges().size() != 0)
                        showBadge(user.getBadges().get(0).getImageUrl());
                }
                showPoints(user);
                showStanding(user);
                avatarLoader.load(profileImage, user.getPhotoUrl(), user.getFirstName());
                buildMenu();
            }

            private void showBadge(String url) {
                badgeImage.setVisibility(View.VISIBLE);
                // A blank URL falls back to the bundled sponsors drawable. RGB_565 decodes without
                // alpha at 2 bytes per pixel, half the memory of ARGB_8888.
                if (StringUtils.isNotBlank(url))
                    Picasso.get().load(url).config(Bitmap.Config.RGB_565).into(badgeImage);
                else
                    Picasso.get().load(R.drawable.sponsors).config(Bitmap.Config.RGB_565).into(badgeImage);
            }

            private void showStanding(User user) {
                Category category = user.getStanding();
                // The config is loaded again here and in showPoints, so the gamification flag is
                // read fresh on each profile load.
                if (level.openStore(getActivity()).load().isGamificationEnabled() && category != null) {
                    standingContainer.setVisibility(View.VISIBLE);
                    Picasso.get().load(category.getImageUrl()).config(Bitmap.Config.RGB_565).into(standingImage);
                    // The container background must be a GradientDrawable; it takes the category's
                    // colour as parsed by the theme.
                    standingTitle.setText(category.getTitle());
                    ((GradientDrawable) standingContainer.getBackground()).setColor(theme.parseColor(category.getColor()));
                } else {
                    standingContainer.setVisibility(View.GONE);
                }
            }

            private void showPoints(User user) {
                String points = user.getPointsText();

                if (level.openStore(getActivity()).load().isGamificationEnabled() && visibility.showPoints()) {
                    // When the redeemed text is "0", only the total shows, e.g. "120" plus the
                    // points label, and the redeemable line and separator are hidden. Otherwise
                    // the available text, e.g. "80" plus the redeemable label, and the separator
                    // are shown too. getRedeemedPointsText must not return null.
                    if (!user.getRedeemedPointsText().equals("0")) {
                        profilePoints.setText(points + " " + labels.translate("profile.labels.points"));
                        profilePointsAvailable.setVisibility(View.VISIBLE);
                        profilePointsAvailable.setText(user.getAvailablePointsText() + " " + labels.translate("profile.labels.redeemable"));
                        sep.setVisibility(View.VISIBLE);
                    } else {
                        profilePoints.setText(points + " " + labels.translate("profile.labels.points"));
                        profilePointsAvailable.setVisibility(View.GONE);
                        sep.setVisibility(View.GONE);
                    }
                } else {
                    // No line in this class sets profilePoints visible again, so once this branch
                    // runs it stays hidden for the life of the view.
                    profilePoints.setVisibility(View.GONE);
                    profilePointsAvailable.setVisibility(View.GONE);
                    sep.setVisibility(View.GONE);
                }

            }
        }, new LoadCallback() {
            @Override
            public void onLoaded() {
                // Only the name changes here; any earlier badge, points, standing and menu stay as
                // they were.
                name.setText(labels.translate("login.labels.login"));
            }

        });
    }

    private void buildMenu() {
        // Starts from the sections the app config builds for this user and adds fixed segments.
        // Each row pairs a translated name with its own negative data_type, -1 to -11, for
        // BriefcaseAdapter.
        UserSegmentList sections = appConfig.buildSections(user);
        if (user.getTickets().size() > 0) {
            JSONArray fields = new JsonArrayBuilder()
                    .add(new JsonBuilder()
                            .put("name", labels.translate("profile.labels.tickets"))
                            .put("data_type", -1)
                            .build())
                    .build();
            // The tickets segment is put at index 0, ahead of the configured sections, while the
            // segments below are appended. Their positions are -3 for tickets, -2 for meetings and
            // -1 for the rest.
            sections.add(0, new UserSegment(new JsonBuilder()
                    .put("kind", 1)
                    .put("name", "")
                    .put("additional_user_fields", fields)
                    .put("position", -3)
                    .build()));
        }

        // The segment is added only when at least one of its three rows is on, so it is never
        // empty. Rows keep the order sessions, conversations, activity log.
        if (visibility.showCalendar() || visibility.showActivityLog() || visibility.showConversations()) {
            JsonArrayBuilder meetingSegment = new JsonArrayBuilder();
            if (visibility.showCalendar()) {
                meetingSegment.add(new JsonBuilder()
                        .put("name", labels.translate("profile.labels.my_sessions"))
                        .put("data_type", -2)
                        .build());
            }
            if (visibility.showConversations()) {
                meetingSegment.add(new JsonBuilder()
                        .put("name", labels.translate("profile.labels.conversations"))
                        .put("data_type", -3)
                        .build());
            }
            if (visibility.showActivityLog()) {
                meetingSegment.add(new JsonBuilder()
                        .put("name", labels.translate("profile.labels.activity_log"))
                        .put("data_type", -4)
                        .build());
            }
            sections.add(new UserSegment(new JsonBuilder()
                    .put("kind", 1).put("name", "").put("additional_user_fields", meetingSegment.build())
                    .put("position", -2)
                    .build()));
        }
        // Edit is always present. Pick badge comes first when the user has badges, and language
        // comes last when enabled. Example: no badges and language on give [edit, language].
        JsonArrayBuilder profileSegment = new JsonArrayBuilder();
        if (user.getBadges().size() > 0) {
            profileSegment.add(new JsonBuilder()
                    .put("name", labels.translate("profile.labels.pick_badge"))
                    .put("data_type", -5)
                    .build());
        }
        profileSegment.add(new JsonBuilder()
                .put("name", labels.translate("profile.labels.edit"))
                .put("data_type", -6)
                .build());

        if (appConfig.isLanguageSelectionEnabled()) {
            profileSegment.add(new JsonBuilder()
                    .put("name", labels.translate("profile.labels.language"))
                    .put("data_type", -7)
                    .build());
        }
        sections.add(new UserSegment(new JsonBuilder()
                .put("kind", 1).put("name", "").put("additional_user_fields", profileSegment.build())
                .put("position", -1).build()));

        // Terms of service and privacy policy are always listed, in that order.
        JsonArrayBuilder legalSegmentBuilder = new JsonArrayBuilder();
        legalSegmentBuilder.add(new JsonBuilder()
                .put("name", labels.translate("profile.labels.terms_of_service"))
                .put("data_type", -8)
                .build());
        legalSegmentBuilder.add(new JsonBuilder()
                .put("name", labels.translate("profile.labels.privacy_policy"))
                .put("data_type", -9)
                .build());
        sections.add(new UserSegment(new JsonBuilder()
                .put("kind", 1).put("name", "").put("additional_user_fields", legalSegmentBuilder.build())
                .put("position", -1).build()));

        JsonArrayBuilder signOutSegmentBuilder = new JsonArrayBuilder();
        // Offer a way back to the container app unless this already is the container or it runs standalone
        if (!level.equals(io.aida.plato.AppConfig.defaultLevel) && new AppConfigLoader(getActivity(), io.aida.plato.AppConfig.defaultLevel).load().isContainer()) {
            signOutSegmentBuilder.add(new JsonBuilder()
                    .put("name", labels.translate("profile.labels.exit_to_container"))
                    .put("data_type", -10).build());
        }
        // Sign out is always the last row. Inside a container from another level the segment is
        // [exit to container, sign out].
        signOutSegmentBuilder.add(new JsonBuilder().put("name", labels.translate("profile.labels.sign_out"))
                .put("data_type", -11).build());

        sections.add(new UserSegment(new JsonBuilder()
                .put("kind", 1).put("name", "").put("additional_user_fields", signOutSegmentBuilder.build())
                .put("position", -1).build()));

        // The headerDecoration from the previous build is removed from list before a new one
        // replaces it. Repeated builds therefore keep only the latest.
        if (headerDecoration != null)
            list.removeItemDecoration(headerDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // A new adapter is built on each call and given this fragment along with the sections,
        // theme, labels and user.
        adapter = new BriefcaseAdapter(getActivity(), sections, level, theme, labels, user, this);
        list.setLayoutManager(layoutManager);
        list.setAdapter(wrapAdapter(adapter));
        // The decoration is built around the same adapter that was just set on the list.
        headerDecoration = new StickyHeaderDecoration(adapter);
        list.addItemDecoration(headerDecoration);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is paired with the unregister in onDestroyView, so handlers that touch
        // views only run while the views exist.
        EventBus.getDefault().register(this);
    }

    public void onEvent(PostEvent event) {
        // Only posts for the "Profile" feature reload the screen. type must not be null,
        // since equals is called on it.
        if (event.type.equals("Profile")) {
            // Reloads the profile without first refreshing the user, unlike refresh.
            loadProfile();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onEvent(ComponentEvent event) {
        // onComplete is called as soon as refresh returns, without waiting for the user refresh or
        // the profile reload it may start.
        refresh();
        event.onComplete();
    }

    @Override
    protected void loadContent() {
        loadProfile();
        // onContentLoaded runs right after loadProfile returns and does not wait for any callback
        // it leaves pending.
        onContentLoaded();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.my_profile;
    }

    /**
     * Nothing is reset here; state is rebuilt by the next loadProfile.
     */
    protected void resetState() {

    }
}
