/*
 * Maps a feature of the app config to the screen that shows it, and builds the tab views used for
 * feature navigation. createFragment chooses a BaseFragment by the feature's key and fills in its
 * arguments. createIntent wraps the same feature as JSON for FeatureModalActivity, which calls
 * createFragment in turn. createTabView and createSelectedTabView both build the tab in code
 * through createTab and differ only in the selected flag. getIcon tints the same drawable that the
 * tabs use.
 */
package io.aida.plato.components.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import io.aida.plato.Level;
import io.aida.plato.activities.agenda.AgendaFragment;
import io.aida.plato.activities.agenda.SessionsFragment;
import io.aida.plato.activities.assistant.AssistantFragment;
import io.aida.plato.activities.attendance.AttendanceFragment;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.activities.container.my_events.ContainerMyEventsFragement;
import io.aida.plato.activities.countdown_timers.CountdownTimersFragment;
import io.aida.plato.activities.faqs.FaqsFragment;
import io.aida.plato.activities.forum.ForumFragment;
import io.aida.plato.activities.groups.FeatureGroupsFragment;
import io.aida.plato.activities.infos.InfoFragment;
import io.aida.plato.activities.my_contacts.MyContactsTabFragment;
import io.aida.plato.activities.polls.PollsFragment;
import io.aida.plato.activities.marketplace.ComingSoonFragment;
import io.aida.plato.activities.profile.MyProfileFragment;
import io.aida.plato.activities.speakers.SpeakerListFragment;
import io.aida.plato.activities.sponsors.SponsorsFragment;
import io.aida.plato.activities.workforce.CustomerJobsFragment;
import io.aida.plato.activities.workforce.WorkerJobsFragment;
import io.aida.plato.model.FeatureConfig;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;

/**
 * The feature map: which screen shows a feature of the config (by its key), and the tab views
 * and icons of the navigation screens. A feature with no screen of its own shows the "coming
 * soon" screen.
 */
public class FeatureNavigator {

    /**
     * The screen of the feature, with the arguments "level" and "feature_id" and those its
     * screen reads; a key with no screen gets ComingSoonFragment.
     */
    public static BaseFragment createFragment(Activity activity, Level level, FeatureConfig feature) {
        // Every screen gets "level" and "feature_id". The branches below may add keys of their
        // own, and MySessions overwrites feature_id.
        BaseFragment fragment;
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        // A null key becomes the empty string, so the equals chain cannot throw; the empty key
        // matches no branch and falls through to ComingSoonFragment.
        String key = feature.getKey() == null ? "" : feature.getKey();
        if (key.equals("FeatureGroup")) {
            fragment = new FeatureGroupsFragment();
            // The group screen receives the whole feature as JSON text, not just its id.
            bundle.putString("feature_group", feature.toString());
        } else if (key.equals("CountdownTimer")) {
            fragment = new CountdownTimersFragment();
        } else if (key.equals("Assistant")) {
            fragment = new AssistantFragment();
        } else if (key.equals("Quizzes") || key.equals("MyQuizzes")) {
            fragment = new PollsFragment();
            // Both keys share PollsFragment; the flag is true only for MyQuizzes.
            bundle.putBoolean("my_quizzes", key.equals("MyQuizzes"));
        } else if (key.equals("Forum")) {
            fragment = new ForumFragment();
        } else if (key.equals("Sponsors")) {
            fragment = new SponsorsFragment();
        } else if (key.equals("Info")) {
            fragment = new InfoFragment();
        } else if (key.equals("Faqs")) {
            fragment = new FaqsFragment();
        } else if (key.equals("MyEvents")) {
            fragment = new ContainerMyEventsFragement();
        } else if (key.equals("Agenda")) {
            fragment = new AgendaFragment();
        } else if (key.equals("MySessions")) {
            // The RSVP'd sessions of the app's agenda: the list is read under the agenda's id.
            fragment = new SessionsFragment();
            bundle.putBoolean("my_sessions", true);
            // Loads the app config on every call to find the Agenda feature; when there is none,
            // feature_id keeps this feature's own id.
            FeatureConfig agenda = new AppConfigLoader(activity, level).load().getFeatureList().getFeature("Agenda");
            bundle.putString("feature_id", agenda != null ? agenda.getId() : feature.getId());
        } else if (key.equals("Speakers")) {
            fragment = new SpeakerListFragment();
        } else if (key.equals("MyContacts")) {
            fragment = new MyContactsTabFragment();
        } else if (key.equals("Attendance")) {
            fragment = new AttendanceFragment();
        } else if (key.equals("WorkerJobs")) {
            // A worker's jobs, in the states the feature's "job_state" names.
            fragment = new WorkerJobsFragment();
            // The feature is round-tripped through its JSON text to read its job_state object;
            // when job_state is missing, "{}" is passed instead.
            bundle.putString("job_state", JsonUtils.getJSONObject(JsonUtils.parse(feature.toString()), "job_state", new JSONObject()).toString());
        } else if (key.equals("CustomerJobs")) {
            fragment = new CustomerJobsFragment();
        } else if (key.equals("Profile")) {
            fragment = new MyProfileFragment();
        } else {
            // Any key not matched above, including the empty one, ends up here.
            fragment = new ComingSoonFragment();
        }
        // Arguments are set before the fragment is returned, so they are in place before any
        // transaction attaches it.
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens the feature's screen on its own (FeatureModalActivity).
     */
    public static Intent createIntent(Context context, Level level, FeatureConfig feature) {
        // The extra names "level" and "feature" are the ones FeatureModalActivity reads in
        // onCreate.
        return new IntentBuilder(new Intent(context, FeatureModalActivity.class)).put("level", level).put("feature", feature.toString()).build();
    }

    /**
     * The inflater is not used; createTab builds the tab in code.
     */
    public static View createTabView(Context context, LayoutInflater inflater, FeatureConfig feature, ViewStyler styler) {
        return createTab(context, feature, styler, false);
    }

    public static View createSelectedTabView(Context context, LayoutInflater inflater, FeatureConfig feature, ViewStyler styler) {
        return createTab(context, feature, styler, true);
    }

    /**
     * The feature's icon, in the accent colour when selected, else in the icon colour.
     */
    public static Bitmap getIcon(Context context, ViewStyler styler, FeatureConfig feature, boolean selected) {
        // The drawable is the same for every feature; only the selected flag changes the tint,
        // choosing the accent colour over the icon colour.
        return ImageUtils.getTintedBitmap(context, R.drawable.featuregroup_selected,
                selected ? styler.getAccentColor() : styler.getIconColor());
    }

    /**
     * Icon over title in the header colours (dimmed when not selected), with a hidden badge dot
     * (id badge) at the top right.
     */
    private static View createTab(Context context, FeatureConfig feature, ViewStyler styler, boolean selected) {
        // A selected tab uses the header text colour as is. An unselected one uses that colour
        // passed through ImageUtils.withAlpha with 0.6f. The icon and the title share this colour.
        int color = selected ? styler.getHeaderTextColor() : ImageUtils.withAlpha(styler.getHeaderTextColor(), 0.6f);
        FrameLayout tab = new FrameLayout(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageBitmap(ImageUtils.getTintedBitmap(context, R.drawable.featuregroup_selected, color));
        // The icon is a fixed 24 dp square, placed above the single-line title.
        column.addView(icon, new LinearLayout.LayoutParams(dp(context, 24), dp(context, 24)));
        TextView title = new TextView(context);
        title.setText(feature.getTitle());
        title.setTextColor(color);
        title.setSingleLine(true);
        title.setGravity(Gravity.CENTER);
        column.addView(title);
        // The column fills the FrameLayout. The badge is added after it, so it is drawn over the
        // column's top end corner.
        tab.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View badge = new View(context);
        // The id lets callers find the badge in the returned view and show it; it starts out GONE.
        badge.setId(R.id.badge);
        badge.setBackgroundColor(styler.getAccentColor());
        badge.setVisibility(View.GONE);
        tab.addView(badge, new FrameLayout.LayoutParams(dp(context, 8), dp(context, 8), Gravity.TOP | Gravity.END));
        return tab;
    }

    /**
     * Converts dp to pixels by the screen density and rounds the result. For example, 24 dp at
     * density 1.5 gives 36 px, and 8 dp at density 2.625 gives 21 px.
     */
    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
