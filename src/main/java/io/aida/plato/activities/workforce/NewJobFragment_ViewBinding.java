/*
 * Looks up each view of the new-job form in the inflated source view and stores it in the matching
 * field of the NewJobFragment target. It also sets click handlers on the location card, the
 * request button and the scheduled date, which call selectLocation, requestJob and pickDate on the
 * target. Those three views are also kept here, so that unbind can later remove their listeners.
 */
package io.aida.plato.activities.workforce;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.aida.plato.components.dialogpinners.SingleSpinner;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class NewJobFragment_ViewBinding implements Unbinder {
    /**
     * Fragment that the constructor fills and that the click listeners call into; unbind drops it.
     */
    private NewJobFragment target;

    /**
     * Untyped views that got click listeners, held only for unbind; the request and date views are
     * the same objects the target stores as a Button and a TextView.
     */
    private View locationCardView;
    private View requestView;
    private View scheduledDateView;

    public NewJobFragment_ViewBinding(final NewJobFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException when the id is absent from source, and the
        // quoted text names the field in that message, so binding fails at once rather than
        // leaving a field null.
        target.topCard = Utils.findRequiredView(source, R.id.top_card, "field 'topCard'");
        target.customerDetailsCard = Utils.findRequiredView(source, R.id.customer_details_card, "field 'customerDetailsCard'");
        // One lookup serves both the field and the listener, which is why the message names both
        // the field and the method.
        view = Utils.findRequiredView(source, R.id.location_card, "field 'locationCard' and method 'selectLocation'");
        target.locationCard = view;
        locationCardView = view;
        // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs, so
        // a quick double tap calls selectLocation once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.selectLocation();
            }
        });
        // findRequiredViewAsType also casts to the given class and throws if the view found under
        // the id is of another type.
        target.selectLocationAddress = Utils.findRequiredViewAsType(source, R.id.selected_location_address, "field 'selectLocationAddress'", EditText.class);
        target.additionalFieldsCard = Utils.findRequiredViewAsType(source, R.id.additional_fields_card, "field 'additionalFieldsCard'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.request, "field 'request' and method 'requestJob'");
        // The view is looked up untyped so the listener can sit on it, then cast to Button for the
        // field; a view of another class makes castView throw.
        target.request = Utils.castView(view, R.id.request, "field 'request'", Button.class);
        requestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The listener does no checks of its own; each accepted tap runs requestJob.
                target.requestJob();
            }
        });
        target.description = Utils.findRequiredViewAsType(source, R.id.description_edit, "field 'description'", EditText.class);
        target.jobType = Utils.findRequiredViewAsType(source, R.id.job_type, "field 'jobType'", SingleSpinner.class);
        view = Utils.findRequiredView(source, R.id.scheduled_date, "field 'scheduledDate' and method 'pickDate'");
        // Same split as the request button: the field is a TextView, while the listener goes on
        // the plain view kept in scheduledDateView.
        target.scheduledDate = Utils.castView(view, R.id.scheduled_date, "field 'scheduledDate'", TextView.class);
        scheduledDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.pickDate();
            }
        });
        // The remaining views have no handler. The first absent one aborts the constructor, with
        // its field named, and the fields after it stay unset.
        target.loadingIndicator = Utils.findRequiredViewAsType(source, R.id.location_progress_wheel, "field 'loadingIndicator'", ProgressBar.class);
        target.jobTypeCard = Utils.findRequiredView(source, R.id.job_type_card, "field 'jobTypeCard'");
        target.descriptionContainer = Utils.findRequiredView(source, R.id.description_card, "field 'descriptionContainer'");
        target.locationContainer = Utils.findRequiredView(source, R.id.select_location_container, "field 'locationContainer'");
        target.nameContainer = Utils.findRequiredView(source, R.id.name_card, "field 'nameContainer'");
        target.phoneContainer = Utils.findRequiredView(source, R.id.phone_card, "field 'phoneContainer'");
        target.scheduledDateContainer = Utils.findRequiredView(source, R.id.scheduled_date_card, "field 'scheduledDateContainer'");
        target.emailContainer = Utils.findRequiredView(source, R.id.email_card, "field 'emailContainer'");
        target.jobTypeLabel = Utils.findRequiredViewAsType(source, R.id.job_type_label, "field 'jobTypeLabel'", TextView.class);
        target.descriptionLabel = Utils.findRequiredViewAsType(source, R.id.description_label, "field 'descriptionLabel'", TextView.class);
        target.selectLocationLabel = Utils.findRequiredViewAsType(source, R.id.select_location_label, "field 'selectLocationLabel'", TextView.class);
        target.nameLabel = Utils.findRequiredViewAsType(source, R.id.name_label, "field 'nameLabel'", TextView.class);
        target.emailLabel = Utils.findRequiredViewAsType(source, R.id.email_label, "field 'emailLabel'", TextView.class);
        target.phoneLabel = Utils.findRequiredViewAsType(source, R.id.phone_label, "field 'phoneLabel'", TextView.class);
        target.scheduledDateLabel = Utils.findRequiredViewAsType(source, R.id.scheduled_date_label, "field 'scheduledDateLabel'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'name'", EditText.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.email_edit, "field 'email'", EditText.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone_edit, "field 'phone'", EditText.class);
        target.mapContainer = Utils.findRequiredView(source, R.id.map_container, "field 'mapContainer'");
        target.jobTypeStar = Utils.findRequiredViewAsType(source, R.id.job_type_star, "field 'jobTypeStar'", TextView.class);
        target.descriptionStar = Utils.findRequiredViewAsType(source, R.id.description_star, "field 'descriptionStar'", TextView.class);
        target.scheduledDateStar = Utils.findRequiredViewAsType(source, R.id.scheduled_date_star, "field 'scheduledDateStar'", TextView.class);
        target.phoneStar = Utils.findRequiredViewAsType(source, R.id.phone_star, "field 'phoneStar'", TextView.class);
        target.emailStar = Utils.findRequiredViewAsType(source, R.id.email_star, "field 'emailStar'", TextView.class);
        target.nameStar = Utils.findRequiredViewAsType(source, R.id.name_star, "field 'nameStar'", TextView.class);
        target.jobTypeDivider = Utils.findRequiredView(source, R.id.job_type_divider, "field 'jobTypeDivider'");
        target.descriptionDivider = Utils.findRequiredView(source, R.id.description_divider, "field 'descriptionDivider'");
        target.customerDetailsDivider = Utils.findRequiredView(source, R.id.customer_details_divider, "field 'customerDetailsDivider'");
        target.emailDivider = Utils.findRequiredView(source, R.id.email_divider, "field 'emailDivider'");
        target.phoneDivider = Utils.findRequiredView(source, R.id.phone_divider, "field 'phoneDivider'");
        target.scheduledTimeDivider = Utils.findRequiredView(source, R.id.scheduled_time_divider, "field 'scheduledTimeDivider'");
    }

    @Override
    public void unbind() {
        // Only this binding's reference to the fragment is dropped; the fragment's own view fields
        // keep pointing at their views.
        target = null;

        // Removing each listener stops a late click from calling into the fragment. The held views
        // are nulled afterwards, so this relies on being called once per binding.
        locationCardView.setOnClickListener(null);
        locationCardView = null;
        requestView.setOnClickListener(null);
        requestView = null;
        scheduledDateView.setOnClickListener(null);
        scheduledDateView = null;
    }
}
