/*
 * Builds on the worker's job list for customers by filling each card's actions strip with buttons.
 * Each bind clears the strip, adds a button for every customer transition out of the job's current
 * state, then always adds a rate button last, styles the buttons together and shows the strip.
 * Each button's click builds its intent from the job bound to that row, and a tap on the card
 * itself does nothing.
 */
package io.aida.plato.activities.workforce;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import io.aida.plato.Level;
import io.aida.plato.components.scroll.InfiniteScrollHelper;
import io.aida.plato.model.CustomerJobsData;
import io.aida.plato.model.Job;
import io.aida.plato.model.JobList;
import io.aida.plato.model.JobRequestConfig;
import io.aida.plato.util.IntentBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A customer's jobs: the rows of JobsAdapter with the customer's actions, a button for each
 * transition the customer may start from the job's state (EditAdditionalJobFieldsActivity as the
 * customer) and one to rate the job (CustomerJobRatingModalActivity).
 */
public class JobListAdapter extends JobsAdapter {

    public JobListAdapter(Context context, JobList jobs, Level level, String featureId, CustomerJobsData config,
                          InfiniteScrollHelper scrollHelper, View rootView) {
        super(context, jobs, level, featureId, config, scrollHelper, rootView);
    }

    @Override
    public void onBindViewHolder(JobHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final Job job = holder.job;
        // Holders are recycled, so the buttons of the job bound here before must go before new
        // ones are added.
        holder.actions.removeAllViews();
        List<Button> buttons = new ArrayList<>();
        // Example: if the state has one customer transition and one worker transition, the row
        // shows the customer's button followed by the rate button.
        for (final JobRequestConfig transition : config.getTransitions().fromState(job.getState().getId())) {
            if (!transition.isCustomerTransition()) {
                continue;
            }
            buttons.add(addAction(holder, transition.getButtonLabel(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The job and the transition travel as JSON strings, with is_customer set to
                    // true.
                    Intent intent = new Intent(context, EditAdditionalJobFieldsActivity.class);
                    new IntentBuilder(intent).put("level", level)
                            .put("feature_id", featureId)
                            .put("job", job.toString())
                            .put("is_customer", true)
                            .put("job_transition", transition.toString())
                            .build();
                    context.startActivity(intent);
                }
            }));
        }
        buttons.add(addAction(holder, translator.translate("job.labels.rate"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CustomerJobRatingModalActivity.class);
                // Sends job_id beside the job JSON; CustomerJobRatingFragment builds its ratings
                // address from a job_id argument.
                new IntentBuilder(intent).put("level", level)
                        .put("feature_id", featureId)
                        .put("job", job.toString())
                        .put("job_id", job.getId())
                        .build();
                context.startActivity(intent);
            }
        }));
        styler.styleButtons(buttons);
        // The base bind leaves this strip alone, so it is made visible here.
        holder.actions.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the button, adds it to the strip and returns it, so the caller can style all buttons
     * of the row in one call.
     */
    private Button addAction(JobHolder holder, String label, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(listener);
        holder.actions.addView(button);
        return button;
    }

    /**
     * A customer's row opens nothing itself; its buttons do.
     */
    @Override
    protected void onJobClicked(Job job) {
    }
}
