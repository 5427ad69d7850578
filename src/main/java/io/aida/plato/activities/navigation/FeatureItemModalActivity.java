/*
 * Shows one agenda session in a modal. loadContent syncs the feature's agenda, show picks the
 * session whose id equals item_id, and bindSession fills the texts and the RSVP label. Until that
 * match, session stays null: the RSVP button only shows an error toast, and the notes and
 * questions buttons return early. The RSVP state is read from SessionRsvpRepository each time the
 * label is drawn. A successful toggle schedules or cancels a reminder, and when joining it also
 * posts the session on the event bus.
 */
package io.aida.plato.activities.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import io.aida.plato.activities.agenda.SendSessionReminder;
import io.aida.plato.activities.agenda.SessionNotesModalActivity;
import io.aida.plato.activities.agenda.SessionQuestionsModalActivity;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.reminders.ReminderScheduler;
import io.aida.plato.model.AgendaData;
import io.aida.plato.model.Session;
import io.aida.plato.model.SessionInfo;
import io.aida.plato.model.User;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.repository.SessionRepository;
import io.aida.plato.repository.SessionRsvpRepository;
import io.aida.plato.util.AccessChecker;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One item of a feature (extras "feature_id", "item_id"): an agenda session with its time, place,
 * description and speakers, the RSVP toggle ("my sessions"), and its notes and questions.
 */
public class FeatureItemModalActivity extends ModalActivity {

    /**
     * Used for both schedule and cancel. Together with the item id it names one session's
     * reminder, so cancel finds what schedule made.
     */
    private static final String REMINDER_TAG = "AIDA_SESSION_REMINDER";

    private String featureId;
    private String itemId;
    private Session session;
    private TextView title;
    private TextView time;
    private TextView location;
    private TextView description;
    private TextView speakers;
    private Button rsvp;
    private Button notes;
    private Button questions;

    @Override
    public void findViews() {
        featureId = extras.getString("feature_id");
        itemId = extras.getString("item_id");
        title = (TextView) findViewById(R.id.title_text);
        time = (TextView) findViewById(R.id.time);
        location = (TextView) findViewById(R.id.location);
        description = (TextView) findViewById(R.id.description);
        speakers = (TextView) findViewById(R.id.speakers);
        rsvp = (Button) findViewById(R.id.rsvp);
        notes = (Button) findViewById(R.id.notes);
        questions = (Button) findViewById(R.id.questions);
        notes.setText(translator.translate("session.labels.notes"));
        questions.setText(translator.translate("session.labels.questions"));
        // The modal's own action button is hidden; the three buttons of the layout carry this
        // screen's actions.
        hideActionButton();
    }

    @Override
    public void bindListeners() {
        rsvp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRsvp();
            }
        });
        notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSessionModal(SessionNotesModalActivity.class, "session.labels.notes");
            }
        });
        questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSessionModal(SessionQuestionsModalActivity.class, "session.labels.questions");
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.styleBackground(findViewById(R.id.session_detail));
        theme.styleTexts(Arrays.asList(title, time, location, description, speakers));
        theme.styleButtons(Arrays.asList(rsvp, notes, questions));
    }

    /**
     * The agenda from the server (a reminder may open a session before the agenda was shown).
     */
    @Override
    public void loadContent() {
        new SessionRepository(this, featureId, level).sync(new ResultCallback<AgendaData>() {
            @Override
            public void onResult(boolean success, AgendaData agenda) {
                // The result is ignored when the sync fails or the activity is finishing, so a
                // closing screen's views are not touched. A failed sync leaves every field empty.
                if (success && !isFinishing()) {
                    show(agenda);
                }
            }
        });
    }

    private boolean show(AgendaData agenda) {
        for (Session s : agenda) {
            // Sessions with a null id are skipped. The first match ends the search, and no match
            // leaves session null.
            if (s.getId() != null && s.getId().equals(itemId)) {
                session = s;
                bindSession();
                return true;
            }
        }
        return false;
    }

    private void bindSession() {
        title.setText(session.getTitle());
        // The pattern gives an abbreviated weekday, day of month, short month and 24-hour time, in
        // the device locale.
        SimpleDateFormat format = new SimpleDateFormat("EEE d MMM HH:mm", Locale.getDefault());
        // A null start or location is shown as empty text instead of failing.
        time.setText(session.getStart() == null ? "" : format.format(session.getStart()));
        location.setText(session.getLocation() == null ? "" : session.getLocation().getName());
        description.setText(session.getDescription());
        List<String> names = new ArrayList<>();
        for (User speaker : session.getSpeakers()) {
            names.add(speaker.getFullName());
        }
        // Speaker names are joined with ", "; a session without speakers gives empty text.
        speakers.setText(android.text.TextUtils.join(", ", names));
        // The title is set again here because getTitleText returned "" while session was null.
        titleChanged();
        showRsvp();
    }

    private void titleChanged() {
        ((TextView) findViewById(R.id.title)).setText(getTitleText());
    }

    private boolean isAttending() {
        SessionInfo info = new SessionRsvpRepository(this, featureId, level).getInfo(itemId);
        // A session with no stored RSVP info counts as not attending.
        return info != null && info.isAttending();
    }

    private void showRsvp() {
        rsvp.setText(translator.translate(isAttending() ? "session.labels.remove_rsvp" : "session.labels.rsvp"));
    }

    /**
     * Sends the opposite of the kept RSVP; only a logged-in user can. A session added is posted
     * (PostEvent "Session") to the "my sessions" lists on screen.
     */
    private void toggleRsvp() {
        if (session == null || !AccessChecker.hasAccess(this, level)) {
            ToastUtils.showError(this, translator.translate("session.message.login_required"));
            return;
        }
        // The request is the inverse of the state stored before sending. For example, stored
        // attending=true sends attending=false. The button stays disabled until the callback, so a
        // second tap cannot send a second toggle in the meantime.
        final boolean attend = !isAttending();
        SessionInfo info = new SessionInfo(new JsonBuilder().put("session_id", itemId).put("attending", attend).build());
        rsvp.setEnabled(false);
        new SessionRsvpRepository(this, featureId, level).submit(info, new ResultCallback<String>() {
            @Override
            public void onResult(boolean success, String result) {
                // The button is re-enabled on success and failure alike. showRsvp then redraws the
                // label from whatever the repository holds after the submit.
                rsvp.setEnabled(true);
                if (success) {
                    // Removing an RSVP cancels the reminder. Adding one schedules it and posts the
                    // session's JSON so that "Session" listeners can show it.
                    scheduleReminder(attend);
                    if (attend) {
                        EventBus.getDefault().post(new PostEvent(session.toString(), "Session"));
                    }
                } else {
                    ToastUtils.showError(FeatureItemModalActivity.this, translator.translate("session.message.rsvp_failed"));
                }
                showRsvp();
            }
        });
    }

    /**
     * An RSVP'd session is reminded ten minutes before it starts (SendSessionReminder); removing
     * the RSVP cancels that.
     */
    private void scheduleReminder(boolean attend) {
        ReminderScheduler scheduler = new ReminderScheduler(this);
        if (!attend) {
            scheduler.cancel(REMINDER_TAG, itemId, SendSessionReminder.class);
        } else if (session.getStart() != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("level", level);
            bundle.putString("session", session.toString());
            bundle.putString("feature_id", featureId);
            // The reminder time is the start minus 600000 ms, which is ten minutes. A session
            // without a start time gets no reminder, although removing the RSVP still runs cancel.
            scheduler.schedule(new Date(session.getStart().getTime() - 10 * 60 * 1000), REMINDER_TAG, itemId, SendSessionReminder.class, bundle);
        }
    }

    private void openSessionModal(Class<?> modal, String titleKey) {
        // Before the agenda has loaded there is no session JSON to pass, so taps are ignored.
        if (session == null) {
            return;
        }
        Intent intent = new Intent(this, modal);
        // The translated title goes with the intent, so the notes or questions screen shows the
        // same label as its button.
        new IntentBuilder(intent).put("level", level).put("feature_id", featureId)
                .put("session", session.toString()).put("title", translator.translate(titleKey)).build();
        startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        // Empty while the agenda is still loading or the item id matched no session.
        return session == null ? "" : session.getTitle();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.session_detail;
    }

    @Override
    protected void onActionClicked() {
        close();
    }
}
