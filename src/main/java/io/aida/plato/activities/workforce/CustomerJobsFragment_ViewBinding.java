/*
 * Connects each annotated view field of CustomerJobsFragment to its view in the inflated layout,
 * and wires the request-new-job button to launchNewJob through a debounced click listener. Every
 * lookup is required, so a layout that lacks any of these ids fails at bind time, and the quoted
 * field name appears in the error. unbind clears all the fields and the click listener, so the
 * fragment no longer holds the views.
 */
package io.aida.plato.activities.workforce;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CustomerJobsFragment_ViewBinding implements Unbinder {

    private CustomerJobsFragment target;

    private View requestNewJobView;

    public CustomerJobsFragment_ViewBinding(final CustomerJobsFragment target, View source) {
        this.target = target;

        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.loadingContainer = Utils.findRequiredView(source, R.id.loading_container, "field 'loadingContainer'");
        target.dataFetchIndicator = Utils.findRequiredViewAsType(source, R.id.data_fetch_indicator, "field 'dataFetchIndicator'", MaterialProgressBar.class);
        target.jobsLoadingContainer = Utils.findRequiredView(source, R.id.jobs_loading_container, "field 'jobsLoadingContainer'");
        // One lookup serves both the field and the click method, so its description names both for
        // the error message.
        View view = Utils.findRequiredView(source, R.id.request_new_job, "field 'requestNewJob' and method 'launchNewJob'");
        target.requestNewJob = Utils.castView(view, R.id.request_new_job, "field 'requestNewJob'", Button.class);
        // Kept so unbind can detach the listener after target.requestNewJob has been cleared.
        requestNewJobView = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap starts one
        // new-job flow.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.launchNewJob();
            }
        });
        target.noDataContainer = Utils.findRequiredView(source, R.id.no_data_container, "field 'noDataContainer'");
        target.noDataImage = Utils.findRequiredViewAsType(source, R.id.no_data_image, "field 'noDataImage'", ImageView.class);
        target.noDataMessage = Utils.findRequiredViewAsType(source, R.id.no_data_message, "field 'noDataMessage'", TextView.class);
        target.showReports = Utils.findRequiredViewAsType(source, R.id.show_reports_btn, "field 'showReports'", Button.class);
    }

    @Override
    public void unbind() {
        CustomerJobsFragment target = this.target;
        // The local copy keeps the reference while the field is cleared; unbind should run once,
        // because a second call would find target null.
        this.target = null;

        target.list = null;
        target.loadingContainer = null;
        target.dataFetchIndicator = null;
        target.jobsLoadingContainer = null;
        target.requestNewJob = null;
        target.noDataContainer = null;
        target.noDataImage = null;
        target.noDataMessage = null;
        target.showReports = null;

        requestNewJobView.setOnClickListener(null);
        requestNewJobView = null;
    }
}
