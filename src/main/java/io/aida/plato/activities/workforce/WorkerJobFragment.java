/*
 * Shows one job to the worker, with the actions the worker may take on it. onCreate rebuilds the
 * job from its argument, loads the feature's config for its transitions and registers for EventBus
 * events; onDestroy unregisters. loadContent fills every field and rebuilds the transition
 * buttons. It runs again when a "JOB" post with the same id arrives, after the held job has been
 * replaced. Each click reads the held job at that moment, so the notes and transition screens get
 * its latest version.
 */
package io.aida.plato.activities.workforce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.model.CustomerJobsData;
import io.aida.plato.model.Job;
import io.aida.plato.model.JobRequestConfig;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.ConfigLoader;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One job of a worker (arguments "feature_id", "item" = job JSON, "item_id"): its customer,
 * place, time, description, amount and signature, a button to its notes (JobNotesModalActivity)
 * and one for each transition the worker may start from the job's state
 * (EditAdditionalJobFieldsActivity). A job that a transition changed ("JOB" post) is shown anew.
 */
public class WorkerJobFragment extends BaseFragment {

    private String featureId;
    private Job job;
    /**
     * The feature's configuration, read once in onCreate; only its transitions are used here.
     */
    private CustomerJobsData config;
    private TextView title;
    private TextView state;
    private TextView customerName;
    private TextView customerPhone;
    private TextView customerEmail;
    private TextView location;
    private TextView scheduledDate;
    private TextView description;
    private TextView amount;
    private ImageView signature;
    private Button notes;
    private LinearLayout transitions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureId = getArguments().getString("feature_id");
        job = new Job(JsonUtils.parse(getArguments().getString("item")));
        config = new ConfigLoader(getActivity(), featureId, level, true).getData();
        // Registered for the fragment's whole life, so events arrive even while its views are
        // gone; the unregister in onDestroy lets the fragment be released.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this for each PostEvent, and the payload is parsed only for "JOB" posts.
     */
    public void onEvent(PostEvent event) {
        if (event.type.equals("JOB")) {
            Job changed = new Job(JsonUtils.parse(event.payload));
            // A payload with no id, or with another job's id, is ignored. The held job is replaced
            // even when the fragment is inactive, so a later loadContent shows it.
            if (changed.getId() != null && changed.getId().equals(job.getId())) {
                job = changed;
                // The views may not be usable while the fragment is inactive, so in that case the
                // refresh waits for the next load.
                if (isActive()) {
                    loadContent();
                }
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.worker_job;
    }

    @Override
    protected void findViews() {
        View view = getView();
        title = (TextView) view.findViewById(R.id.title);
        state = (TextView) view.findViewById(R.id.state);
        customerName = (TextView) view.findViewById(R.id.customer_name);
        customerPhone = (TextView) view.findViewById(R.id.customer_phone);
        customerEmail = (TextView) view.findViewById(R.id.customer_email);
        location = (TextView) view.findViewById(R.id.location);
        scheduledDate = (TextView) view.findViewById(R.id.scheduled_date);
        description = (TextView) view.findViewById(R.id.description);
        amount = (TextView) view.findViewById(R.id.amount);
        signature = (ImageView) view.findViewById(R.id.signature);
        notes = (Button) view.findViewById(R.id.notes);
        transitions = (LinearLayout) view.findViewById(R.id.transitions);
    }

    @Override
    protected void bindListeners() {
        notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JobNotesModalActivity.class);
                new IntentBuilder(intent).put("level", level)
                        .put("feature_id", featureId)
                        .put("item", job.toString())
                        .build();
                // The notes screen gets the job as JSON, and JobNotesFragment takes the job's id
                // from it to build its address.
                startActivity(intent);
            }
        });
    }

    @Override
    protected void applyTheme() {
        theme.styleBackground(getView());
        theme.styleCard(getView().findViewById(R.id.card),
                Arrays.asList(title, customerName, customerPhone, customerEmail, location, scheduledDate, description, amount),
                Arrays.asList(state));
        theme.styleButtons(Arrays.asList(notes));
        // The notes label is set here along with the theme, not in findViews.
        notes.setText(translator.translate("job_notes.action"));
    }

    @Override
    protected void loadContent() {
        title.setText(job.getDetails().getTitle());
        state.setText(job.getState().getName());
        customerName.setText(job.getCustomerName());
        customerPhone.setText(job.getCustomerPhone());
        customerEmail.setText(job.getCustomerEmail());
        location.setText(job.getLocation());
        // A job with no scheduled time gets empty text instead of a date.
        scheduledDate.setText(job.getScheduledTime() == null ? ""
                : DateUtils.formatDate(job.getScheduledTime()) + " " + DateUtils.formatTime(job.getScheduledTime()));
        description.setText(job.getDescription());
        // A missing amount shows as empty text; otherwise it shows the String.valueOf form of the
        // amount.
        amount.setText(job.getAmount() == null ? "" : String.valueOf(job.getAmount()));
        // With no signature URL the view's visibility is left as it was; with a URL, Picasso loads
        // the image asynchronously.
        if (StringUtils.isNotBlank(job.getSignatureUrl())) {
            signature.setVisibility(View.VISIBLE);
            Picasso.get().load(job.getSignatureUrl()).into(signature);
        }
        showTransitions();
    }

    private void showTransitions() {
        // Cleared first, because loadContent runs again after a "JOB" post and the old buttons
        // would otherwise pile up.
        transitions.removeAllViews();
        List<Button> buttons = new ArrayList<>();
        for (final JobRequestConfig transition : config.getTransitions().fromState(job.getState().getId())) {
            // Customer transitions are left to JobListAdapter, so only the worker's own
            // transitions appear here.
            if (transition.isCustomerTransition()) {
                continue;
            }
            Button button = new Button(getActivity());
            button.setText(transition.getButtonLabel());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // is_customer is false here, and the job goes as JSON in the state it has when
                    // the button is pressed.
                    Intent intent = new Intent(getActivity(), EditAdditionalJobFieldsActivity.class);
                    new IntentBuilder(intent).put("level", level)
                            .put("feature_id", featureId)
                            .put("job", job.toString())
                            .put("is_customer", false)
                            .put("job_transition", transition.toString())
                            .build();
                    startActivity(intent);
                }
            });
            transitions.addView(button);
            buttons.add(button);
        }
        theme.styleButtons(buttons);
    }
}
