/*
 * Binds jobs into cards for a RecyclerView and opens a job's detail on tap. The base card adapter
 * receives the list and the scroll helper for paging. This class inflates job_item, fills its
 * texts on bind and stores the bound job in the holder. The holder's click calls onJobClicked,
 * which subclasses may override, and the protected fields let them reuse the same context, config,
 * styler and translator.
 */
package io.aida.plato.activities.workforce;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.common.Translator;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.components.cards.BaseCardAdapter;
import io.aida.plato.components.scroll.InfiniteScrollHelper;
import io.aida.plato.model.CustomerJobsData;
import io.aida.plato.model.Job;
import io.aida.plato.model.JobList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.IntentBuilder;

import java.util.Arrays;

/**
 * A worker's jobs: title, state, customer, scheduled time and address. A tap opens the job's
 * detail (WorkerJobModalActivity), where the worker moves it on.
 */
public class JobsAdapter extends BaseCardAdapter<JobsAdapter.JobHolder> {

    protected final Context context;
    protected final JobList jobs;
    protected final Level level;
    protected final String featureId;
    /**
     * Not read in this class; JobListAdapter reads its transitions to build its buttons.
     */
    protected final CustomerJobsData config;
    protected final ViewStyler styler;
    protected final Translator translator;

    public JobsAdapter(Context context, JobList jobs, Level level, String featureId, CustomerJobsData config,
                       InfiniteScrollHelper scrollHelper, View rootView) {
        super(context, level, jobs, scrollHelper, rootView);
        this.context = context;
        this.jobs = jobs;
        this.level = level;
        this.featureId = featureId;
        this.config = config;
        this.styler = new ViewStyler(context, level);
        this.translator = new Translator(context, level);
    }

    @Override
    public JobHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached, because the
        // RecyclerView attaches it.
        return new JobHolder(LayoutInflater.from(context).inflate(R.layout.job_item, parent, false));
    }

    @Override
    public void onBindViewHolder(JobHolder holder, int position) {
        Job job = jobs.get(position);
        // Stored so the holder's click opens the job that is shown now, since holders are reused
        // across positions.
        holder.job = job;
        holder.title.setText(job.getDetails().getTitle());
        holder.state.setText(job.getState().getName());
        holder.customerName.setText(job.getCustomerName());
        // A job with no scheduled time gets empty text, which also replaces any text left from a
        // recycled card.
        holder.scheduledDate.setText(job.getScheduledTime() == null ? ""
                : DateUtils.formatDate(job.getScheduledTime()) + " " + DateUtils.formatTime(job.getScheduledTime()));
        holder.location.setText(job.getLocation());
        // The state view is passed apart from the other texts, so the styler can treat it
        // differently.
        styler.styleCard(holder.itemView, Arrays.asList(holder.title, holder.customerName, holder.scheduledDate, holder.location),
                Arrays.asList(holder.state));
    }

    /**
     * A worker's tap: the job's detail.
     */
    protected void onJobClicked(Job job) {
        // The worker's detail screen gets the job as JSON, with its id as item_id.
        Intent intent = new Intent(context, WorkerJobModalActivity.class);
        new IntentBuilder(intent).put("level", level)
                .put("feature_id", featureId)
                .put("item", job.toString())
                .put("item_id", job.getId())
                .build();
        context.startActivity(intent);
    }

    /**
     * An inner class, not static, so onClick reaches this adapter's onJobClicked, including a
     * subclass override.
     */
    public class JobHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final TextView state;
        final TextView customerName;
        final TextView scheduledDate;
        final TextView location;
        final LinearLayout actions;
        /**
         * Set on every bind and read only by onClick.
         */
        Job job;

        JobHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            state = (TextView) itemView.findViewById(R.id.state);
            customerName = (TextView) itemView.findViewById(R.id.customer_name);
            scheduledDate = (TextView) itemView.findViewById(R.id.scheduled_date);
            location = (TextView) itemView.findViewById(R.id.location);
            actions = (LinearLayout) itemView.findViewById(R.id.actions);
            // The whole card is the click target; JobListAdapter makes the tap a no-op and relies
            // on its buttons.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            onJobClicked(job);
        }
    }
}
