/*
 * Binds the six views of the jobs list into a WorkerJobsFragment and later releases them. The
 * constructor looks each one up in the inflated source and throws an IllegalStateException naming
 * the field if a view is missing or of another type. unbind nulls the same fields and refuses a
 * second call.
 */
package io.aida.plato.activities.workforce;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class WorkerJobsFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; null marks the binding as cleared.
     */
    private WorkerJobsFragment target;

    public WorkerJobsFragment_ViewBinding(WorkerJobsFragment target, View source) {
        this.target = target;

        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.noDataContainer = Utils.findRequiredView(source, R.id.no_data_container, "field 'noDataContainer'");
        target.noDataImage = Utils.findRequiredViewAsType(source, R.id.no_data_image, "field 'noDataImage'", ImageView.class);
        target.noDataMessage = Utils.findRequiredViewAsType(source, R.id.no_data_message, "field 'noDataMessage'", TextView.class);
        target.showReports = Utils.findRequiredViewAsType(source, R.id.show_reports_btn, "field 'showReports'", Button.class);
        target.loadingContainer = Utils.findRequiredView(source, R.id.loading_container, "field 'loadingContainer'");
    }

    @Override
    public void unbind() {
        WorkerJobsFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to its views while the fragment
        // itself lives on, and any later use of them fails with a NullPointerException.
        target.list = null;
        target.noDataContainer = null;
        target.noDataImage = null;
        target.noDataMessage = null;
        target.showReports = null;
        target.loadingContainer = null;
    }
}
