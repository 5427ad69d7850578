/*
 * Shows an info page built from one InfoResult: a cover image, four contact buttons (call, email,
 * web, map), an optional live countdown and a row of tabs, each tab hosted by a TabFragment.
 * loadContent and refresh both end in showInfo, which reloads from InfoRepository, sets button
 * visibility, starts the countdown and rebuilds the tabs. The held info field is shared by the
 * click listeners, onResume and the countdown, so each of them acts on whatever the last load
 * stored. The handler field holds a self-reposting one-second tick; startCountdown replaces it and
 * onPause stops it.
 */
package io.aida.plato.activities.infos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.components.events.ComponentEvent;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ViewUtils;
import io.aida.plato.model.ContentSection;
import io.aida.plato.model.Info;
import io.aida.plato.model.InfoResult;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.FragmentCallback;
import io.aida.plato.repository.InfoRepository;
import io.aida.plato.repository.ResultCallback;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class InfoFragment extends BaseFragment {


    @BindView(R.id.appbarlayout)
    AppBarLayout container;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.call)
    ImageView call;
    @BindView(R.id.web)
    ImageView web;
    @BindView(R.id.email)
    ImageView email;
    @BindView(R.id.location)
    ImageView location;
    @BindView(R.id.cover_image)
    CoverImageView cover;

    @BindView(R.id.countdown_container)
    View countdownContainer;
    @BindView(R.id.days_value)
    TextView days;
    @BindView(R.id.hrs_value)
    TextView hours;
    @BindView(R.id.mins_value)
    TextView mins;
    @BindView(R.id.secs_value)
    TextView seconds;

    @BindView(R.id.days_label)
    TextView daysLabel;
    @BindView(R.id.hrs_label)
    TextView hoursLabel;
    @BindView(R.id.mins_label)
    TextView minsLabel;
    @BindView(R.id.secs_label)
    TextView secondsLabel;

    private InfoResult info = new InfoResult();
    private InfoRepository infoLoader;
    private Handler handler;

    @Override
    protected int getLayoutResId() {
        return R.layout.info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must pass a "feature_id" argument; level is inherited from BaseFragment and
        // also goes on to every tab.
        String featureId = getArguments().getString("feature_id");
        infoLoader = new InfoRepository(getActivity(), featureId, level);
    }

    @Override
    public void refresh() {
        if (!isActive()) {
            // No view yet (a host refreshes its pages early): refreshed once it has one.
            onHostResume();
            return;
        }
        // Restarts the tick that onPause removed, using the info already held, so the counter
        // moves again before the sync answers.
        if (info.getInfo() != null)
            startCountdown(info.getInfo());
        infoLoader.sync(new ResultCallback<InfoResult>() {
            @Override
            public void onResult(boolean success, InfoResult value) {
                // The sync answers later, so the view may be gone by then; isActive guards the
                // view work in showInfo.
                if (success && isActive()) {
                    // An unchanged result skips showInfo, so tabs are not torn down and rebuilt on
                    // every refresh.
                    if (!info.equals(value)) {
                        info = value;
                        showInfo();
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        // The handler is null until a countdown has started once; clearing all its callbacks ends
        // the tick chain, which would otherwise repost forever.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void findViews() {
        theme.styleBackground(getView());
        // Fills every @BindView field through InfoFragment_ViewBinding; those fields stay null
        // until this runs.
        ButterKnife.bind(this, getView());
        ViewUtils.styleAppBar((ViewGroup) getView().findViewById(R.id.appbarlayout));
    }

    @Override
    public void onResume() {
        super.onResume();
        Info infoData = info.getInfo();
        if (infoData != null) {
            // Re-applies the cover from the held info, if a load has already stored one.
            cover.setCover(infoData.getCover());
        }
    }

    @Override
    public void bindListeners() {
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Info infoData = info.getInfo();
                // The button does nothing unless a non-empty phone number is held; ACTION_DIAL
                // only opens the dialer with the number filled in.
                if (infoData != null && infoData.getPhone() != null && infoData.getPhone().length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + infoData.getPhone()));
                    getActivity().startActivity(intent);
                }
            }
        });
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Info infoData = info.getInfo();
                if (infoData != null && infoData.getEmail() != null && infoData.getEmail().length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setData(Uri.parse("mailto:" + infoData.getEmail()));
                    intent.setType("message/rfc822");
                    new IntentBuilder(intent).put(Intent.EXTRA_EMAIL, new String[]{infoData.getEmail()})
                            .put(Intent.EXTRA_SUBJECT, "")
                            .put(Intent.EXTRA_TEXT, "").build();

                    getActivity().startActivity(intent);
                }
            }
        });
        web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Info infoData = info.getInfo();
                if (infoData != null) {
                    String link = infoData.getWebsite();
                    if (infoData.getWebsite() == null || !(infoData.getWebsite().startsWith("http://") || infoData.getWebsite().startsWith("https://")))
                        link = "http://" + infoData.getWebsite();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(browserIntent);
                }
            }
        });
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Info infoData = info.getInfo();
                if (infoData != null) {
                    // Both coordinates are needed; latitude 12.9 and longitude 77.6 build a maps
                    // URL ending in daddr=12.9,77.6.
                    if (infoData.getLatitude() != null && infoData.getLongitude() != null) {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + infoData.getLatitude() + "," + infoData.getLongitude()));
                        startActivity(intent);
                    }
                }
            }
        });

    }

    private void showInfo() {
        // Hidden first so it stays hidden unless startCountdown finds a countdown in the new data.
        countdownContainer.setVisibility(View.GONE);
        infoLoader.load(new FragmentCallback<InfoResult>(this) {
            @Override
            public void onResult(boolean success, InfoResult result) {
                // The stored result is what the listeners, onResume and setupTabs read from now
                // on.
                info = result;
                Info infoData = info.getInfo();
                if (infoData != null) {
                    cover.setCover(infoData.getCover());
                    // Each button shows only when its field is set, matching the checks in its
                    // click listener; location needs both coordinates.
                    if (StringUtils.isNotEmpty(infoData.getEmail()))
                        email.setVisibility(View.VISIBLE);
                    else
                        email.setVisibility(View.GONE);
                    if (StringUtils.isNotEmpty(infoData.getPhone()))
                        call.setVisibility(View.VISIBLE);
                    else
                        call.setVisibility(View.GONE);
                    if (infoData.getLatitude() != null && infoData.getLongitude() != null)
                        location.setVisibility(View.VISIBLE);
                    else
                        location.setVisibility(View.GONE);
                    if (StringUtils.isNotEmpty(infoData.getWebsite()))
                        web.setVisibility(View.VISIBLE);
                    else
                        web.setVisibility(View.GONE);

                    startCountdown(infoData);

                }
                // A failing tab rebuild is logged to Crashlytics instead of thrown, so
                // onContentLoaded below still runs.
                try {
                    setupTabs(viewPager);
                } catch (IllegalStateException e) {
                    Crashlytics.logException(e);
                }
                onContentLoaded();
            }
        });
    }

    @Override
    public void applyTheme() {
        tabLayout.setBackgroundColor(theme.getPrimaryColor());
        tabLayout.setSelectedTabIndicatorColor(theme.getAccentColor());
        call.setImageResource(R.drawable.info_phone);
        email.setImageResource(R.drawable.info_email);
        location.setImageResource(R.drawable.info_location);
        web.setImageResource(R.drawable.info_web);
        theme.styleTabs(tabLayout);
        // White is the default countdown colour; startCountdown overrides it when the info names a
        // countdown colour.
        theme.setTextColor(
                Arrays.asList(
                        new TextView[] {
                                days, mins, seconds, hours, daysLabel, minsLabel, secondsLabel, hoursLabel
                        }
                ), "#FFFFFF"
        );
        daysLabel.setText(translator.translate("info.labels.days"));
        hoursLabel.setText(translator.translate("info.labels.hours"));
        minsLabel.setText(translator.translate("info.labels.minutes"));
        secondsLabel.setText(translator.translate("info.labels.seconds"));
    }


    @Override
    public void onEvent(ComponentEvent event) {
        // Any component event leads to a full refresh, not a partial update.
        refresh();
    }

    @Override
    protected void loadContent() {
        showInfo();
    }

    private void setupTabs(ViewPager viewPager) {
        // The child fragment manager makes the tab fragments belong to this fragment rather than
        // to the activity.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        Info infoData = info.getInfo();
        if (infoData != null) {
            // One TabFragment per ContentSection; the section travels as its toString text, which
            // TabFragment parses back with JsonUtils.parse, so that text must stay parseable JSON.
            for (ContentSection section : infoData.getTabs()) {
                TabFragment tabFragment = new TabFragment();
                Bundle arguments = new Bundle();
                arguments.putParcelable("level", level);
                arguments.putString("tab", section.toString());
                arguments.putString("tab_belongs_to", section.getKey());
                tabFragment.setArguments(arguments);
                adapter.addFragment(tabFragment, section.getTitle());
            }

        }
        // On a rebuild the old adapter's fragments, tabs and views are dropped and the adapter
        // detached before the new one is set.
        if (viewPager.getAdapter() != null) {
            ((TabPagerAdapter) viewPager.getAdapter()).clearFragments();
            tabLayout.removeAllTabs();
            viewPager.removeAllViews();
            viewPager.setAdapter(null);
        }
        viewPager.setAdapter(adapter);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        // Styled again because setupWithViewPager recreates the tabs, losing the styling applied
        // in applyTheme.
        theme.styleTabs(tabLayout);
        // The first tab must be made visible explicitly, because TabFragment only builds its list
        // once onHostResume runs.
        if (adapter.getFragments().size() > 0)
            ((BaseFragment) adapter.getFragments().get(0)).onHostResume();
    }

    private void startCountdown(Info info) {
        // The parameter shadows the info field; everything here reads the Info passed in.
        if (info.hasCountdown()) {
            if (StringUtils.isNotEmpty(info.getCountdownColor())) {
                theme.setTextColor(
                        Arrays.asList(
                                new TextView[] {
                                        days, mins, seconds, hours, daysLabel, minsLabel, secondsLabel, hoursLabel
                                }
                        ),
                        info.getCountdownColor()
                );
            }
            countdownContainer.setVisibility(View.VISIBLE);
            // Clears the previous chain so a second call never leaves two ticks running at once.
            if (handler != null)
                handler.removeCallbacksAndMessages(null);
            handler = new Handler();
            final Date date = info.getCountdownDate();
            // Draws the values at once instead of waiting one second for the first tick.
            updateCountdown(info.getCountdownDate());
            scheduleCountdownTick(date);
        }
    }

    // updates the countdown once a second until the handler is cleared
    private void scheduleCountdownTick(final Date date) {
        // Each tick redraws and then posts the next one a second later on the handler field.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCountdown(date);
                scheduleCountdownTick(date);
            }
        }, 1000);
    }

    private void updateCountdown(Date date) {
        // Both times are cut to whole seconds; a date at or before now leaves all four values at
        // zero.
        long eventSeconds = date.getTime()/1000;
        long nowSeconds = new Date().getTime()/1000;
        long days = 0;
        long hrs = 0;
        long mins = 0;
        long secs = 0;
        if (nowSeconds < eventSeconds)
        {
            // For diff 93784: days 1, toHours 26 gives hours 26−24=2, toMinutes 1563 gives minutes
            // 1563−26·60=3, seconds 93784−1563·60=4.
            long diff = eventSeconds - nowSeconds;
            days = TimeUnit.SECONDS.toDays(diff);
            hrs = TimeUnit.SECONDS.toHours(diff) - (days*24);
            mins = TimeUnit.SECONDS.toMinutes(diff) - TimeUnit.SECONDS.toHours(diff) * 60;
            secs = TimeUnit.SECONDS.toSeconds(diff) - TimeUnit.SECONDS.toMinutes(diff) * 60;
        }
        this.days.setText(String.valueOf(days));
        this.hours.setText(String.valueOf(hrs));
        this.mins.setText(String.valueOf(mins));
        this.seconds.setText(String.valueOf(secs));
    }
}
