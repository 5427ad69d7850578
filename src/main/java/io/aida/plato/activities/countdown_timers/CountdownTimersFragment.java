/*
 * Shows a live countdown to a date from a feature's countdown data: days, hours, minutes and
 * seconds left, plus an image, the target date and translated labels. loadCountdown fetches data
 * through CountdownLoader and hands any countdown to showCountdown. showCountdown starts a
 * one-second ticker on tickHandler that redraws the remaining time. refresh first redraws the
 * cached countdown, then observes the loader and reloads only when the data differs. When the
 * countdown has its own colour, it overrides the theme's text colour.
 */
package io.aida.plato.activities.countdown_timers;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import io.aida.plato.model.Countdown;
import io.aida.plato.model.CountdownData;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.components.events.ComponentEvent;
import io.aida.plato.repository.CountdownLoader;
import io.aida.plato.repository.FragmentCallback;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CountdownTimersFragment extends BaseFragment {

    /**
     * Starts as an empty CountdownData and is replaced by loaded results. refresh compares new
     * data against it to skip unchanged results.
     */
    private CountdownData countdownData = new CountdownData();
    private CountdownLoader loader;
    /**
     * Holds the running tick chain. showCountdown replaces it after clearing the old one, and
     * onPause clears it.
     */
    private Handler tickHandler;

    @BindView(R.id.image) ImageView image;
    @BindView(R.id.days_value) TextView days;
    @BindView(R.id.hrs_value) TextView hours;
    @BindView(R.id.mins_value) TextView mins;
    @BindView(R.id.secs_value) TextView seconds;
    @BindView(R.id.days_label) TextView daysLabel;
    @BindView(R.id.hrs_label) TextView hoursLabel;
    @BindView(R.id.mins_label) TextView minsLabel;
    @BindView(R.id.secs_label) TextView secondsLabel;
    @BindView(R.id.countdown_to) TextView countdownTo;
    @BindView(R.id.countdown_date) TextView countdownDate;

    @BindView(R.id.countdown_container) View countdownContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature_id argument, together with the level, chooses which countdown the loader
        // fetches.
        String featureId = getArguments().getString("feature_id");
        loader = new CountdownLoader(getActivity(), featureId, level);
    }

    @Override
    public void refresh() {
        // The home's tabs also refresh pages that were not created yet: refreshed once created.
        if (!isActive()) {
            onHostResume();
            return;
        }
        if (countdownData.getCountdown() != null) {
            showCountdown(countdownData.getCountdown());
        }
        loader.observe(new ResultCallback<CountdownData>() {
            @Override
            public void onResult(boolean success, CountdownData entry) {
                if (success && isActive()) {
                    // Skipping equal data avoids restarting the ticker and reloading the image
                    // when nothing changed.
                    if (!countdownData.equals(entry)) {
                        countdownData = entry;
                        loadCountdown();
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.countdown_timer;
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, getView());
    }

    @Override
    public void applyTheme() {
        theme.styleContainer(getView());
        final Countdown countdown = countdownData.getCountdown();
        // The countdown's colour wins when it is non-blank. Otherwise the theme's text colour goes
        // to the same ten views.
        if (countdown != null && StringUtils.isNotBlank(countdown.getColor())) {
            theme.setTextColor(Arrays.asList(days,mins,seconds,hours,daysLabel,minsLabel,secondsLabel,hoursLabel,countdownTo,countdownDate), countdown.getColor());
        } else {
            theme.setTextColor(Arrays.asList(days,mins,seconds,hours,daysLabel,minsLabel,secondsLabel,hoursLabel,countdownTo,countdownDate), theme.getTextColorHex());
        }
        daysLabel.setText(translator.translate("info.labels.days"));
        hoursLabel.setText(translator.translate("info.labels.hours"));
        minsLabel.setText(translator.translate("info.labels.minutes"));
        secondsLabel.setText(translator.translate("info.labels.seconds"));
        countdownTo.setText(translator.translate("info.labels.countdown_to"));
    }

    @Override
    public void refresh(ComponentEvent event) {
        // The event is completed as soon as refresh() returns, which can be before any observed
        // result arrives.
        refresh();
        if (event != null) event.onComplete();
    }

    @Override
    protected void loadContent() {
        loadCountdown();
    }

    private void showCountdown(Countdown countdown) {

        if (StringUtils.isNotBlank(countdown.getColor())) {
            theme.setTextColor(Arrays.asList(days,mins,seconds,hours,daysLabel,minsLabel,secondsLabel,hoursLabel,countdownTo,countdownDate), countdown.getColor());
        }

        countdownContainer.setVisibility(View.VISIBLE);

        // Clearing the previous handler first keeps a second call from leaving two tick chains
        // running.
        if (tickHandler != null) {
            tickHandler.removeCallbacksAndMessages(null);
        }

        tickHandler = new Handler();

        // Drawing once right away fills the fields without waiting for the first one-second tick.
        updateDisplay(countdown.getDate());
        startTicking(countdown.getDate());
    }

    private void startTicking(final Date date) {
        // Each tick redraws and reposts itself, so the chain runs until its handler's callbacks
        // are removed.
        tickHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateDisplay(date);
                startTicking(date);
            }
        }, 1000);
    }

    private void updateDisplay(final Date date) {
        // Both times are cut to whole seconds before subtracting. A date that is now or in the
        // past shows all zeros.
        long timeStamp = date.getTime() / 1000;
        long systemStamp = new Date().getTime() / 1000;
        long daysLeft = 0, hoursLeft = 0, minutesLeft = 0, secondsLeft = 0;

        if (systemStamp < timeStamp) {
            // Each unit subtracts the larger unit's total. For example, 90061 s left gives 1 day,
            // 25 - 24 = 1 hour, 1501 - 1500 = 1 minute and 90061 - 90060 = 1 second.
            daysLeft = TimeUnit.SECONDS.toDays(timeStamp - systemStamp);
            hoursLeft = TimeUnit.SECONDS.toHours(timeStamp - systemStamp) - (daysLeft * 24);
            minutesLeft = TimeUnit.SECONDS.toMinutes(timeStamp - systemStamp) - (TimeUnit.SECONDS.toHours(timeStamp - systemStamp) * 60);
            secondsLeft = TimeUnit.SECONDS.toSeconds(timeStamp - systemStamp) - (TimeUnit.SECONDS.toMinutes(timeStamp - systemStamp) * 60);
        }

        days.setText(String.valueOf(daysLeft));
        hours.setText(String.valueOf(hoursLeft));
        mins.setText(String.valueOf(minutesLeft));
        seconds.setText(String.valueOf(secondsLeft));
    }

    private void loadCountdown() {
        loader.load(new FragmentCallback<CountdownData>(this) {
            @Override
            public void onResult(boolean success, CountdownData entry) {
                countdownData = entry;
                Countdown countdown = entry.getCountdown();
                // With no countdown, the container keeps its layout visibility, but onContentLoaded
                // still runs.
                if (countdown != null) {
                    Picasso.get().load(countdown.getImageUrl()).into(image);
                    showCountdown(countdown);
                    countdownDate.setText(DateUtils.formatDate(countdown.getDate()));
                }
                onContentLoaded();
            }
        });
    }

    @Override
    public void onPause() {
        // Ticking restarts only when showCountdown runs again, for example from refresh with
        // cached data.
        if (tickHandler != null) {
            tickHandler.removeCallbacksAndMessages(null);
        }
        super.onPause();
    }
}
