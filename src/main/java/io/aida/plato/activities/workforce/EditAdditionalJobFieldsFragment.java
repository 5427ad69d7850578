/*
 * Shows and submits the form that moves one job through a state transition: fixed customer
 * sections (name, email, phone, location, amount, description, scheduled time, signature) that
 * field rules switch on, plus configurable additional fields, some of them under group headers.
 * onCreate reads the job, the transition, the feature id and the customer flag from the arguments,
 * and picks the worker or the customer variant of the field list, the group list and the rule
 * list. loadContent calls populateForm, which inflates one view per field and fills it from the
 * job, keeping views in fieldViews and groupFieldViews in the same order as their field lists.
 * submit walks those lists by index, reads and checks each value, merges the values into a copy of
 * the job and, after a confirm dialog, hands it to JobSyncer either to save locally and sync or to
 * sync and wait. GPS listeners started by location fields are collected so onDestroy can stop
 * them.
 */
package io.aida.plato.activities.workforce;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.location.places.Place;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.Translator;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.components.dialogpinners.MultiSpinner;
import io.aida.plato.components.dialogpinners.SingleSpinner;
import io.aida.plato.components.slideDateTimePicker.DateTimeListener;
import io.aida.plato.components.slideDateTimePicker.SlideDateTimePicker;
import io.aida.plato.components.slider.DiscreteSlider;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastUtils;
import io.aida.plato.util.collection.ListFilter;
import io.aida.plato.util.collection.ListUtils;
import io.aida.plato.model.CustomerFieldConfig;
import io.aida.plato.model.CustomerFieldConfigList;
import io.aida.plato.model.CustomerJobsData;
import io.aida.plato.model.FieldGroup;
import io.aida.plato.model.FieldGroupList;
import io.aida.plato.model.FieldOptionList;
import io.aida.plato.model.Job;
import io.aida.plato.model.JobField;
import io.aida.plato.model.JobFieldList;
import io.aida.plato.model.JobRequestConfig;
import io.aida.plato.model.JobSyncRequest;
import io.aida.plato.model.NamedItem;
import io.aida.plato.model.User;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.ConfigLoader;
import io.aida.plato.repository.JobSyncer;
import io.aida.plato.repository.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The level and theme values used throughout are inherited from BaseFragment; this class overrides
 * its hooks for layout, view lookup, listeners, theming and content loading.
 */
public class EditAdditionalJobFieldsFragment extends BaseFragment {

    /**
     * Built in onCreate; its data is read again inside the confirm handler to look up the
     * transition's target state.
     */
    private ConfigLoader configLoader;
    /**
     * Additional fields that belong to no group, in display order; submit pairs fields.get(i) with
     * fieldViews.get(i), so the two must keep the same length and order.
     */
    private JobFieldList fields;
    /**
     * Filled by populateForm with one inflated view per entry of fields, appended in the same loop
     * that walks fields.
     */
    private ArrayList<View> fieldViews = new ArrayList<>();
    /**
     * Every GPS listener a location field registers adds itself here so onDestroy can remove it
     * even if no fix ever arrived.
     */
    private ArrayList<LocationListener> locationListeners = new ArrayList<>();
    private LinearLayout fieldContainer;
    /**
     * Read from the "job" argument; it is replaced by the updated job once a sync is started or
     * succeeds.
     */
    private Job job;
    /**
     * The transition being performed: it selects which field sets apply and gives the button name,
     * the confirm messages and the target state id.
     */
    private JobRequestConfig jobTransition;
    private String featureId;
    private Button submitButton;
    /**
     * Starts as the current time, but populateForm overwrites it with the job's scheduled time and
     * the date picker overwrites it again with a chosen date.
     */
    private Date scheduledDateValue = new Date();
    private Place placeResult = null;
    /**
     * Chooses the customer field sets and customer confirm message when true; its negation is
     * passed to JobSyncer.
     */
    private boolean isCustomer;
    private FieldGroupList fieldGroups;
    /**
     * Group header view per group id, used by submit to reach the group's expand and collapse
     * icon.
     */
    private HashMap<String, View> groupViews = new HashMap<>();
    /**
     * Field views per group id, in the order of that group's field list for the current
     * transition.
     */
    private HashMap<String, ArrayList<View>> groupFieldViews = new HashMap<>();
    /**
     * Collapse flag per group id; addFieldGroup starts each group at false and submit may flip it
     * to true.
     */
    private HashMap<String, Boolean> groupCollapsed = new HashMap<>();
    /**
     * Built from the feature's settings; its isOfflineEnabled decides between saveAndSync and
     * sync.
     */
    private SyncState syncState;
    /**
     * Null until the signature activity returns a file path; once set it wins over the job's
     * signature URL and is sent with the sync request.
     */
    private String signaturePath = null;
    private Translator localizer;

    /**
     * Rules that decide which fixed sections appear and, through isRequired, which of them show a
     * star and must be filled.
     */
    private CustomerFieldConfigList fieldRules;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments must carry "job" and "job_transition" as JSON text plus "feature_id";
        // "is_customer" defaults to false.
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        job = new Job(JsonUtils.parse(arguments.getString("job")));
        jobTransition = new JobRequestConfig(JsonUtils.parse(arguments.getString("job_transition")));
        featureId = arguments.getString("feature_id");
        isCustomer = arguments.getBoolean("is_customer", false);
        configLoader = new ConfigLoader(getActivity(), featureId, level, true);
        CustomerJobsData jobsData = configLoader.getData();

        // Worker and customer paths load the same three kinds of list, fields, groups and rules,
        // from different parts of the job configuration.
        if (!isCustomer) {
            fields = jobsData.getFields(jobTransition);
            fieldGroups = jobsData.getFieldGroups(jobTransition);
            fieldRules = jobsData.getFieldRules(jobTransition);
        } else {
            fields = jobsData.getCustomerFields(jobTransition);
            fieldGroups = jobsData.getCustomerFieldGroups(jobTransition);
            fieldRules = jobsData.getCustomerFieldRules(jobTransition);
        }
        // Loads the app configuration, finds this feature by id and reads its settings to decide
        // how submissions are synced.
        syncState = new SyncState(new AppConfigLoader(getActivity(), level).load().getFeature(featureId).getSettings());
        // Supplies every translated label and message used in the form and its validation.
        localizer = new Translator(getActivity(), level);
    }

    private View rootContainer;

    private View customerNameContainer, customerEmailContainer, customerPhoneContainer, locationContainer, amountContainer, descriptionContainer, scheduledDateContainer;
    private TextView customerNameLabel, customerEmailLabel, customerPhoneLabel, locationLabel, descriptionLabel, scheduledDateLabel, amountLabel;
    private EditText customerNameEdit, customerEmailEdit, amountEdit, locationEdit, customerPhoneEdit, descriptionEdit;
    private ImageView signatureImage;
    private TextView scheduledDateText;
    private View customerNameDivider, customerEmailDivider, customerPhoneDivider, locationDivider, amountDivider, signatureDivider, jobTypeDivider, descriptionDivider, scheduledDateDivider;
    private View signatureContainer;
    private TextView signatureLabel;

    private View loadingOverlay;

    private TextView customerNameStar, customerEmailStar, customerPhoneStar, locationStar, amountStar, signatureStar;

    @Override
    protected int getLayoutResId() {
        // The layout holds the fixed sections, the container for additional fields, the submit
        // button and a loading overlay.
        return R.layout.edit_additional_job_fields;
    }

    @Override
    public void findViews() {
        // Every lookup uses getView(), so this runs only after the fragment's view exists.
        rootContainer = getView().findViewById(R.id.container);

        // Header and field views for the additional fields are appended here by populateForm.
        fieldContainer = (LinearLayout) getView().findViewById(R.id.default_fields);

        // The button under this id is the submit button that bindListeners wires to submit.
        submitButton = (Button) getView().findViewById(R.id.act1);

        // Shown when the user confirms, and hidden again if a waiting sync fails.
        loadingOverlay = getView().findViewById(R.id.overlay);

        customerNameLabel = (TextView) getView().findViewById(R.id.customer_name_label);
        customerEmailLabel = (TextView) getView().findViewById(R.id.customer_email_label);
        locationLabel = (TextView) getView().findViewById(R.id.location_label);
        customerPhoneLabel = (TextView) getView().findViewById(R.id.customer_phone_label);

        amountLabel = (TextView) getView().findViewById(R.id.amount_label);

        descriptionLabel = (TextView) getView().findViewById(R.id.description_label);


        signatureLabel = (TextView) getView().findViewById(R.id.signature_label);

        scheduledDateLabel = (TextView) getView().findViewById(R.id.scheduled_date_label);

        // Required-field stars for the fixed sections; populateForm makes a star visible when a
        // rule that turns on its section is required.
        customerNameStar = (TextView) getView().findViewById(R.id.customer_name_star);
        customerEmailStar = (TextView) getView().findViewById(R.id.customer_email_star);
        locationStar = (TextView) getView().findViewById(R.id.location_star);
        customerPhoneStar  = (TextView) getView().findViewById(R.id.customer_phone_star);
        amountStar = (TextView) getView().findViewById(R.id.amount_star);
        signatureStar = (TextView) getView().findViewById(R.id.signature_star);

        customerNameEdit = (EditText) getView().findViewById(R.id.customer_name_edit);
        customerEmailEdit = (EditText) getView().findViewById(R.id.customer_email_edit);
        customerPhoneEdit = (EditText) getView().findViewById(R.id.customer_phone_edit);
        locationEdit = (EditText) getView().findViewById(R.id.location_edit);
        amountEdit = (EditText) getView().findViewById(R.id.amount_edit);
        descriptionEdit = (EditText) getView().findViewById(R.id.description_edit);
        // The signature is shown as an image; tapping its container, not the image itself, opens
        // the capture screen.
        signatureImage = (ImageView) getView().findViewById(R.id.signature_edit);
        scheduledDateText = (TextView) getView().findViewById(R.id.scheduled_date);

        customerNameContainer = getView().findViewById(R.id.customer_name_container);
        customerEmailContainer = getView().findViewById(R.id.customer_email_container);
        customerPhoneContainer = getView().findViewById(R.id.customer_phone_container);
        locationContainer = getView().findViewById(R.id.location_container);
        amountContainer = getView().findViewById(R.id.amount_container);
        signatureContainer = getView().findViewById(R.id.signature_container);
        descriptionContainer = getView().findViewById(R.id.description_container);
        scheduledDateContainer = getView().findViewById(R.id.scheduled_date_container);

        signatureDivider = getView().findViewById(R.id.signature_divider);
        customerNameDivider = getView().findViewById(R.id.customer_name_divider);
        customerEmailDivider = getView().findViewById(R.id.customer_email_divider);
        customerPhoneDivider = getView().findViewById(R.id.customer_phone_divider);
        locationDivider = getView().findViewById(R.id.location_divider);
        amountDivider = getView().findViewById(R.id.amount_divider);
        jobTypeDivider = getView().findViewById(R.id.job_type_divider);
        descriptionDivider = getView().findViewById(R.id.description_divider);
        scheduledDateDivider = getView().findViewById(R.id.scheduled_date_divider);

    }

    @Override
    public void bindListeners() {
        // The picker opens at the current time rather than at the stored value; a chosen date
        // replaces scheduledDateValue and is shown formatted.
        scheduledDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SlideDateTimePicker.SlideDateTimePickerBuilder(getChildFragmentManager())
                        .setListener(new DateTimeListener() {
                            @Override
                            public void onDateTimeSet(Date date) {
                                scheduledDateValue = date;
                                scheduledDateText.setText(DateUtils.formatDateTime(scheduledDateValue));
                            }
                        })
                        .setInitialDate(new Date())
                        .build()
                        .show();
            }
        });

        // Opens the signature capture screen with the level, feature id and job JSON; request code
        // 1011 is the code onActivityResult checks for.
        signatureContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SignatureModalActivity.class);
                new IntentBuilder(intent)
                        .put("level", level)
                        .put("feature_id", featureId)
                        .put("item", job.toString())
                        .build();
                startActivityForResult(intent, 1011);
            }
        });

        // submit checks every field and then asks for confirmation before anything is sent.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

    }

    @Override
    public void applyTheme() {
        // Background, submit button, fixed-section cards, input styles and dividers all take their
        // colors from the inherited theme.
        theme.styleBackground(rootContainer);
        theme.styleButtons(Arrays.asList(submitButton));

        // Each fixed section is styled as a card with its label as the only title text and an
        // empty list of other texts.
        theme.styleCard(customerNameContainer,Arrays.asList(customerNameLabel),new ArrayList<TextView>());
        theme.styleCard(customerEmailContainer,Arrays.asList(customerEmailLabel),new ArrayList<TextView>());
        theme.styleCard(customerPhoneContainer,Arrays.asList(customerPhoneLabel),new ArrayList<TextView>());
        theme.styleCard(locationContainer,Arrays.asList(locationLabel),new ArrayList<TextView>());
        theme.styleCard(amountContainer,Arrays.asList(amountLabel),new ArrayList<TextView>());
        theme.styleCard(signatureContainer,Arrays.asList(signatureLabel),new ArrayList<TextView>());
        theme.styleCard(descriptionContainer,Arrays.asList(descriptionLabel),new ArrayList<TextView>());
        theme.styleCard(scheduledDateContainer,Arrays.asList(scheduledDateLabel),new ArrayList<TextView>());

        theme.applyInputStyle(Arrays.asList(locationEdit, scheduledDateText));
        theme.applyInputStyle(Arrays.asList(customerEmailEdit, customerNameEdit, customerPhoneEdit, descriptionEdit, amountEdit));

        // Fixed-section dividers use the theme text color at one tenth opacity, whereas
        // bindFieldView colors field dividers with the plain text color.
        int borderColor = ImageUtils.withAlpha(theme.getTextColor(), 0.1f);
        customerNameDivider.setBackgroundColor(borderColor);
        customerEmailDivider.setBackgroundColor(borderColor);
        customerPhoneDivider.setBackgroundColor(borderColor);
        locationDivider.setBackgroundColor(borderColor);
        amountDivider.setBackgroundColor(borderColor);
        signatureDivider.setBackgroundColor(borderColor);
    }

    private void populateForm() {

        // A non-blank translation of the submit label wins; otherwise the button shows the
        // transition's name.
        String submitLabel = localizer.translate("job_form.labels.submit");
        submitButton.setText(StringUtils.isBlank(submitLabel) ? jobTransition.getName() : submitLabel);
        // Every fixed section starts hidden, so a section appears only when some rule turns it on,
        // and with an empty rule list none of them do.
        customerNameContainer.setVisibility(View.GONE);
        customerNameDivider.setVisibility(View.GONE);
        customerEmailContainer.setVisibility(View.GONE);
        customerEmailDivider.setVisibility(View.GONE);
        customerPhoneContainer.setVisibility(View.GONE);
        customerPhoneDivider.setVisibility(View.GONE);
        locationContainer.setVisibility(View.GONE);
        locationDivider.setVisibility(View.GONE);
        amountContainer.setVisibility(View.GONE);
        amountDivider.setVisibility(View.GONE);
        descriptionContainer.setVisibility(View.GONE);
        descriptionDivider.setVisibility(View.GONE);
        scheduledDateContainer.setVisibility(View.GONE);
        scheduledDateDivider.setVisibility(View.GONE);
        signatureContainer.setVisibility(View.GONE);
        signatureDivider.setVisibility(View.GONE);

        // Rules are applied in turn and several rules may turn on the same section; this loop only
        // ever makes stars visible, so a star shows if any rule that turns on its section is
        // required.
        for (CustomerFieldConfig fieldRule : fieldRules) {
            if (fieldRule.hasCustomerEmail()) {
                customerEmailContainer.setVisibility(View.VISIBLE);
                customerEmailDivider.setVisibility(View.VISIBLE);
                // Labels are set only for sections a rule turns on; hidden sections keep the label
                // text from the layout.
                customerEmailLabel.setText(localizer.translate("job.labels.customer_email"));
                if (fieldRule.isRequired()) {
                    customerEmailStar.setVisibility(View.VISIBLE);
                }
            }
            if (fieldRule.hasCustomerPhone()) {
                customerPhoneContainer.setVisibility(View.VISIBLE);
                customerPhoneDivider.setVisibility(View.VISIBLE);
                customerPhoneLabel.setText(localizer.translate("job.labels.customer_phone"));
                if (fieldRule.isRequired()) {
                    customerPhoneStar.setVisibility(View.VISIBLE);
                }
            }
            if (fieldRule.hasCustomerName()) {
                customerNameContainer.setVisibility(View.VISIBLE);
                customerNameDivider.setVisibility(View.VISIBLE);
                customerNameLabel.setText(localizer.translate("job.labels.customer_name"));
                if (fieldRule.isRequired()) {
                    customerNameStar.setVisibility(View.VISIBLE);
                }
            }
            if (fieldRule.hasSignature()) {
                signatureContainer.setVisibility(View.VISIBLE);
                signatureDivider.setVisibility(View.VISIBLE);
                signatureLabel.setText(localizer.translate("job.labels.customer_signature"));
                signatureLabel.setText(localizer.translate("job.labels.customer_signature"));
                if (fieldRule.isRequired()) {
                    signatureStar.setVisibility(View.VISIBLE);
                }
            }
            if (fieldRule.hasLocation()) {
                locationContainer.setVisibility(View.VISIBLE);
                locationDivider.setVisibility(View.VISIBLE);
                locationLabel.setText(localizer.translate("job.labels.customer_location"));
                if (fieldRule.isRequired()) {
                    locationStar.setVisibility(View.VISIBLE);
                }
            }
            if (fieldRule.hasAmount()) {
                amountContainer.setVisibility(View.VISIBLE);
                amountDivider.setVisibility(View.VISIBLE);
                amountLabel.setText(localizer.translate("job.labels.amount"));
                if (fieldRule.isRequired()) {
                    amountStar.setVisibility(View.VISIBLE);
                }
            }
            // Scheduled time and description get no star here even when their rule is required,
            // although submit still checks them in that case.
            if (fieldRule.hasScheduledTime()) {
                scheduledDateContainer.setVisibility(View.VISIBLE);
                scheduledDateDivider.setVisibility(View.VISIBLE);
                scheduledDateLabel.setText(localizer.translate("job.labels.scheduled_time"));
            }
            if (fieldRule.hasDescription()) {
                descriptionContainer.setVisibility(View.VISIBLE);
                descriptionDivider.setVisibility(View.VISIBLE);
                descriptionLabel.setText(localizer.translate("job.labels.description"));
            }
        }

        // Fixed inputs are filled from the job even when their section is hidden, and submit
        // writes name, email and phone back from these inputs either way.
        customerNameEdit.setText(job.getCustomerName());
        customerPhoneEdit.setText(job.getCustomerPhone());
        customerEmailEdit.setText(job.getCustomerEmail());
        locationEdit.setText(job.getLocation());
        // A missing amount shows as empty text; otherwise its string form is shown, so an amount
        // of 12.5 appears as "12.5".
        amountEdit.setText(job.getAmount() == null ? "" : String.valueOf(job.getAmount()));

        descriptionEdit.setText(job.getDescription());
        // If the job has no scheduled time, scheduledDateValue becomes null until the picker sets
        // one, and a required scheduled-time rule then stops submit.
        scheduledDateValue = job.getScheduledTime();
        scheduledDateText.setText(DateUtils.formatDateTime(job.getScheduledTime()));

        // A signature captured in this session takes priority; its file is decoded only if it
        // still exists, and otherwise a non-blank signature URL on the job is loaded with Picasso.
        if (signaturePath != null) {
            if (new File(signaturePath).exists()) {
                signatureImage.setImageBitmap(BitmapFactory.decodeFile(signaturePath));
            }
        } else if (StringUtils.isNotBlank(job.getSignatureUrl())) {
            Picasso.get().load(job.getSignatureUrl()).into(signatureImage);
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Ungrouped fields come first: for index i the view is inflated by field type, filled with
        // the job's stored value, stored at fieldViews index i and appended to the container.
        if (!fields.isEmpty()) {
            for (int i = 0; i < fields.size(); i++) {
                View fieldView = createFieldView(inflater, fields.get(i));
                final String value = job.getFieldValue(fields.get(i).getKey());
                bindFieldView(fields, i, fieldView, value);
                fieldViews.add(fieldView);
                fieldContainer.addView(fieldView);
            }
        }

        // Group headers and their fields follow the ungrouped fields; each header is added by
        // addFieldGroup and its field views are appended directly beneath it.
        if (!fieldGroups.isEmpty()) {
            for (FieldGroup fieldGroup : fieldGroups) {

                // This local list hides the member of the same name and holds only the current
                // group's fields for the worker or customer side.
                JobFieldList fields = new JobFieldList();

                if (!isCustomer) {
                    fields = fieldGroup.getFields(jobTransition);
                } else {
                    fields = fieldGroup.getCustomerFields(jobTransition);
                }

                addFieldGroup(inflater, fieldGroup, fields);

                ArrayList<View> views = new ArrayList<>();

                for (int i = 0; i < fields.size(); i++) {
                    View fieldView = createFieldView(inflater, fields.get(i));
                    final String value = job.getFieldValue(fields.get(i).getKey());
                    bindFieldView(fields, i, fieldView, value);
                    views.add(fieldView);
                    fieldContainer.addView(fieldView);
                }
                // submit looks these views up by group id and reads them by the same index as the
                // group's field list, so the two must stay in step.
                groupFieldViews.put(fieldGroup.getId(), views);
            }
        }
    }

    /**
     * Type tests run in a fixed order and the first match decides the layout, so a field that
     * reports more than one type gets the earlier one; user-property and plain single selects
     * share one layout and any unmatched type falls back to free text.
     */
    private View createFieldView(LayoutInflater inflater, JobField field) {
        if (field.isMultiSelect()) {
            return inflater.inflate(R.layout.user_multi_select_field, null, false);
        } else if (field.isUserPropertySelect()) {
            return inflater.inflate(R.layout.user_single_select_field, null, false);
        } else if (field.isSingleSelect()) {
            return inflater.inflate(R.layout.user_single_select_field, null, false);
        } else if (field.isRange()) {
            return inflater.inflate(R.layout.user_range_field, null, false);
        } else if (field.isNumeric()) {
            return inflater.inflate(R.layout.user_numeric_field, null, false);
        } else if (field.isDate()) {
            return inflater.inflate(R.layout.user_date_field, null, false);
        } else if (field.isLocation()) {
            return inflater.inflate(R.layout.user_location_field, null, false);
        } else {
            return inflater.inflate(R.layout.user_free_text_field, null, false);
        }
    }

    /**
     * Builds one group header, records it and its collapse flag under the group id, hides the
     * filled count, star and expand icon, names it, and appends it to the container ahead of the
     * group's fields.
     */
    private void addFieldGroup(LayoutInflater inflater, FieldGroup fieldGroup, JobFieldList fields) {
        View groupView = inflater.inflate(R.layout.user_field_group, null, false);
        groupViews.put(fieldGroup.getId(), groupView);
        groupCollapsed.put(fieldGroup.getId(), false);
        ImageView exapandCollapse = (ImageView) groupView.findViewById(R.id.exapand_collapse_icon);
        TextView groupName = (TextView) groupView.findViewById(R.id.group_name);
        TextView groupFilled = (TextView) groupView.findViewById(R.id.group_filled);
        TextView star = (TextView) groupView.findViewById(R.id.star);
        groupFilled.setVisibility(View.GONE);
        star.setVisibility(View.GONE);
        exapandCollapse.setVisibility(View.GONE);
        // Group names and filled counts use the theme header color rather than the field label
        // styling.
        groupName.setTextColor(theme.getHeaderColor());
        groupFilled.setTextColor(theme.getHeaderColor());

        groupName.setText(fieldGroup.getName());
        fieldContainer.addView(groupView);

        // The star reflects the job's stored values when the form is built; typing into a field
        // later does not hide it.
        if (hasRequiredField(fields)) {
            star.setVisibility(View.VISIBLE);
        }
    }

    // True when a required field in the list has no value yet.
    private boolean hasRequiredField(JobFieldList fieldList) {
        for (JobField field : fieldList) {
            if (!StringUtils.isNotBlank(job.getFieldValue(field.getKey())) && field.isRequired()) {
                return true;
            }
        }
        // Reached when the list is empty or every required field already has a non-blank stored
        // value on the job.
        return false;
    }

    /**
     * Configures one inflated field view for the field at the given position: card style, label,
     * star, a type-specific editor filled from the stored value, and finally the divider color.
     */
    private void bindFieldView(JobFieldList fields, int position, View fieldView, final String value) {
        final JobField field = fields.get(position);
        TextView label = (TextView) fieldView.findViewById(R.id.label);
        View divider = fieldView.findViewById(R.id.divider);
        theme.styleCard(fieldView, Arrays.asList(label), new ArrayList<TextView>());
        label.setText(field.getLabel());
        if (!field.isRequired()) {
            // INVISIBLE hides the star but keeps its space in the row.
            fieldView.findViewById(R.id.star).setVisibility(View.INVISIBLE);
        }
        if (field.isMultiSelect()) {
            final MultiSpinner fieldEdit = (MultiSpinner) fieldView.findViewById(R.id.label_edit);
            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
            for (NamedItem item : field.getOptions()) {
                arrayAdapter.add(item.getName());
            }

            // One flag per option; the stored value is a comma-separated list of option ids, so
            // with options a, b, c and value "a,c" the flags become true, false, true.
            final boolean[] selected = new boolean[field.getOptions().size()];
            List<String> list = Arrays.asList(value.split(Pattern.quote(",")));
            if (value.split(Pattern.quote(",")).length > 0) {
                for (int i = 0; i < field.getOptions().size(); i++) {
                    selected[i] = list.contains(field.getOptions().get(i).getId());
                }
            }

            // The selection is read back through getSelected in submit rather than through this
            // listener.
            fieldEdit.setAdapter(arrayAdapter, false, new MultiSpinner.MultiSpinnerListener() {
                @Override
                public void onItemsSelected(boolean[] selected) {
                    field.isSingleSelect();
                }
            });
            // The preselection is applied after the adapter is set so it refers to the options
            // just added.
            fieldEdit.setSelected(selected);

            theme.applyInputStyle(Arrays.asList(fieldEdit));
        } else if (field.isUserPropertySelect()) {
            // The choices come from the field's user property, narrowed to the ids listed
            // comma-separated in the current user's own value for that property key; with a user
            // value "x,y" and options x, y, z the spinner shows x and y.
            final User user = new AttendeeStore(getActivity(), level).getCurrentUser();
            final SingleSpinner fieldEdit = (SingleSpinner) fieldView.findViewById(R.id.label_edit);

            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);

            // Pattern.quote makes the comma literal; submit splits on a plain "," which gives the
            // same pieces, since a comma has no special meaning in a regular expression.
            final String[] ids = user.getAdditionalField(field.getUserProperty().getKey()).split(Pattern.quote(","));

            // submit rebuilds this same filtered list to turn the chosen index back into an id, so
            // both filters must keep the same rule and order.
            List<NamedItem> propertyList = ListUtils.filter(field.getUserProperty().getOptions(), new ListFilter<NamedItem>() {
                @Override
                public boolean accept(NamedItem item) {
                    for (String id : ids) {
                        if (item.getId().equals(id)) {
                            return true;
                        }
                    }
                    return false;
                }
            });

            for (NamedItem item : propertyList) {
                arrayAdapter.add(item.getName());
            }

            fieldEdit.setAdapter(arrayAdapter, new SingleSpinner.SingleSpinnerListener() {
                @Override
                public void onItemSelected(int selected) {

                }
            });

            // The stored id is looked up in the filtered list, and its index there is selected; an
            // id that is not among the user's choices leaves the spinner without a selection.
            if (StringUtils.isNotBlank(value)) {
                for (int i = 0; i < propertyList.size(); i++) {
                    if (value.equals(propertyList.get(i).getId())) {
                        fieldEdit.setSelected(i);
                        break;
                    }
                }
            }

            theme.applyInputStyle(Arrays.asList(fieldEdit));
        } else if (field.isSingleSelect()) {
            // Adapter positions match option positions one to one, which lets submit map a
            // selected index straight to options.get(index).
            SingleSpinner fieldEdit = (SingleSpinner) fieldView.findViewById(R.id.label_edit);
            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
            for (NamedItem item : field.getOptions()) {
                arrayAdapter.add(item.getName());
            }

            fieldEdit.setAdapter(arrayAdapter, new SingleSpinner.SingleSpinnerListener() {
                @Override
                public void onItemSelected(int selected) {

                }
            });

            // The first option whose id equals the stored value is selected; a blank or unknown
            // value leaves nothing selected, which submit reads as an empty value.
            if (StringUtils.isNotBlank(value)) {
                for (int i = 0; i < field.getOptions().size(); i++) {
                    if (value.equals(field.getOptions().get(i).getId())) {
                        fieldEdit.setSelected(i);
                        break;
                    }
                }
            }

            theme.applyInputStyle(Arrays.asList(fieldEdit));

        } else if (field.isRange()) {
            // Backdrop fill and stroke use the theme text color at full opacity, and the thumb
            // image is tinted with the accent color.
            final DiscreteSlider slider = (DiscreteSlider) fieldView.findViewById(R.id.label_edit);
            slider.setBackdropFillColor(ImageUtils.withAlpha(theme.getTextColor(), 1));
            slider.setBackdropStrokeColor(ImageUtils.withAlpha(theme.getTextColor(), 1));
            slider.setThumb(new BitmapDrawable(getResources(), ImageUtils.tintBitmap(getActivity(), ImageUtils.decodeResource(getResources(), R.drawable.default_thumb), theme.getAccentColor())));

            // One tick per value from min to max (positions 0..max - min), set before the position.
            slider.setTickMarkCount(field.getMax() - field.getMin() + 1);

            // The stored value is min plus the position, as submit saves it.
            if (StringUtils.isNotBlank(value)) {
                slider.setPosition(Integer.parseInt(value) - field.getMin());
            }

            // Positions the user picks are set back on the slider; submit reads the final one
            // through getPosition.
            slider.setOnDiscreteSliderChangeListener(new DiscreteSlider.DiscreteSliderListener() {
                @Override
                public void onPositionChanged(int position) {
                    slider.setPosition(position);
                }
            });
        } else if (field.isDate()) {
            // The placeholder "Select Date" is shown when nothing is stored, and submit compares
            // against that exact text to treat the field as empty.
            final TextView dateText = (TextView) fieldView.findViewById(R.id.label_edit);
            theme.applyInputStyle(Arrays.asList(dateText));

            if (StringUtils.isNotBlank(value)) {
                dateText.setText(value);
            } else {
                dateText.setText("Select Date");
            }

            dateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Date currentDate = new Date();

                    // The picker opens at the value stored when the form was built, since value is
                    // captured here, not at a date picked later in this session; the text is read
                    // as day/month/year, so day 7 and month 11 give the Date constructor day 7 and
                    // zero-based month 10, and the year is passed minus 1900.
                    if (StringUtils.isNotBlank(value)) {
                        String[] dateParts = value.split("/");
                        currentDate = new Date(Integer.parseInt(dateParts[2]) - 1900, Integer.parseInt(dateParts[1]) - 1, Integer.parseInt(dateParts[0]));
                    }

                    new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                            // The picker's month is zero-based, so one is added back; day and
                            // month are padded to two digits and the year is not, giving the same
                            // day/month/year shape the parser above reads.
                            dateText.setText(String.format("%02d/%02d/%d", selectedDay, selectedMonth+1, selectedYear));
                        }
                    }, currentDate.getYear() + 1900, currentDate.getMonth(), currentDate.getDate()).show();
                }
            });
        } else if (field.isNumeric()) {
            // Integer.MIN_VALUE and Integer.MAX_VALUE stand for no lower or upper bound; when at
            // least one bound is set, the hint lists the set bounds, so min 0 with no max gives
            // the translated min label followed by "0 ".
            EditText fieldEdit = (EditText) fieldView.findViewById(R.id.label_edit);
            TextView formatLabel = (TextView) fieldView.findViewById(R.id.hint_label);

            if (field.getMin() == Integer.MIN_VALUE && field.getMax() == Integer.MAX_VALUE) {

            } else {
                formatLabel.setVisibility(View.VISIBLE);
                String format = "";
                if (field.getMin() != Integer.MIN_VALUE) {
                    format += String.format("%s %d ", localizer.translate("job_form.labels.min"), field.getMin());
                }

                if (field.getMax() != Integer.MAX_VALUE) {
                    format += String.format("%s %d ", localizer.translate("job_form.labels.max"), field.getMax());
                }
                formatLabel.setText(format);
            }

            // The numeric input keeps its text as typed; the bounds shown here are enforced only
            // when submit runs.
            theme.applyInputStyle(Arrays.asList(fieldEdit));
            fieldEdit.setText(value);
        } else if (field.isLocation()) {
            // The placeholder "Select Location" is shown when nothing is stored, and submit
            // compares against that exact text to treat the field as empty.
            final TextView fieldEdit = (TextView) fieldView.findViewById(R.id.label_edit);
            final ProgressBar bar = (ProgressBar) fieldView.findViewById(R.id.location_fetch_indicator);
            theme.applyInputStyle(Arrays.asList(fieldEdit));

            if (StringUtils.isNotBlank(value)) {
                fieldEdit.setText(value);
            } else {
                fieldEdit.setText("Select Location");
            }

            fieldEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fine location permission is requested through Dexter on every tap, and the
                    // GPS request starts only once it is granted.
                    Dexter.checkPermission(new PermissionListener() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            // The progress bar shows while GPS updates are requested at most every
                            // 5000 ms and 10 m of movement.
                            final LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                            bar.setVisibility(View.VISIBLE);
                            locationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER, 5000, 10, new LocationListener() {
                                        {
                                            // Kept for onDestroy, which removes it.
                                            locationListeners.add(this);
                                        }

                                        @Override
                                        public void onLocationChanged(Location loc) {
                                            // The first fix writes longitude then latitude,
                                            // separated by a comma, stops this listener and hides
                                            // the bar; the isActive test keeps a fix that arrives
                                            // after the fragment is gone from touching its views.
                                            if (isActive() && fieldEdit != null) {
                                                fieldEdit.setText(loc.getLongitude() + "," + loc.getLatitude());
                                                locationManager.removeUpdates(this);
                                                bar.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        public void onProviderDisabled(String provider) {
                                            // When GPS is switched off the user is told to enable
                                            // it, updates stop and the bar hides, so the user has
                                            // to tap again.
                                            ToastUtils.show(getActivity(), "Enable GPS to get location");
                                            locationManager.removeUpdates(this);
                                            bar.setVisibility(View.GONE);

                                        }

                                        @Override
                                        public void onProviderEnabled(String provider) {
                                        }

                                        @Override
                                        public void onStatusChanged(String provider, int status, Bundle extras) {

                                        }
                                    });
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            // A denial that is not permanent does nothing; a permanent one shows a
                            // snackbar whose Settings action opens this app's details screen.
                            if (response.isPermanentlyDenied() == false) {
                            } else {
                                Snackbar.make(getView(), localizer.translate("global.message.location_permission"), Snackbar.LENGTH_LONG).setAction("Settings", settingsListener)
                                        .show();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // The request carries on without first showing an explanation to the
                            // user.
                            token.continuePermissionRequest();
                        }

                        // Created together with the permission listener and used only by the
                        // permanent-denial snackbar.
                        View.OnClickListener settingsListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + getActivity().getApplicationContext().getPackageName()));
                                startActivity(intent);
                            }
                        };

                    }, Manifest.permission.ACCESS_FINE_LOCATION);
                }
            });
        } else {
            // Any type not matched above is a plain text input filled with the stored value.
            EditText fieldEdit = (EditText) fieldView.findViewById(R.id.label_edit);

            theme.applyInputStyle(Arrays.asList(fieldEdit));
            fieldEdit.setText(value);
        }

        // Field dividers take the full theme text color.
        divider.setBackgroundColor(theme.getTextColor());
    }

    /**
     * Reads and checks ungrouped fields, then grouped fields, then required fixed sections; the
     * first failing check shows an error and returns, so nothing is saved, and only when every
     * check passes are the updated job and the confirm dialog built.
     */
    public void submit() {
        JsonBuilder formData = new JsonBuilder();

        // Values are collected into formData under each field's key and merged into the job's
        // additional fields further down.
        if (!fields.isEmpty()) {
            for (int i = 0; i < fields.size(); i++) {
                // Relies on populateForm having added one view per field in the same order; the
                // views are matched by index, not by key.
                View fieldView = fieldViews.get(i);

                String value = "";

                View editView = fieldView.findViewById(R.id.label_edit);

                JobField field = fields.get(i);
                FieldOptionList options = field.getOptions();

                // Selected option ids are joined with commas in option order, so flags true,
                // false, true over ids a, b, c give "a,c", and no selection gives an empty value.
                if (field.isMultiSelect()) {
                    boolean[] selected = ((MultiSpinner) editView).getSelected();
                    value = "";
                    for (int j = 0; j < options.size(); j++) {
                        if (selected[j]) {
                            if (StringUtils.isBlank(value)) {
                                value = options.get(j).getId();
                            } else {
                                value += "," + options.get(j).getId();
                            }
                        }
                    }
                } else if (field.isUserPropertySelect()) {
                    // The user's allowed ids are read again from the current user so the index
                    // maps into the same filtered list the spinner was built from.
                    Integer index = ((SingleSpinner) editView).getSelected();
                    final String[] ids = new AttendeeStore(getActivity(), level).getCurrentUser().getAdditionalField(field.getUserProperty().getKey()).split(",");

                    List<NamedItem> propertyList = ListUtils.filter(field.getUserProperty().getOptions(), new ListFilter<NamedItem>() {
                        @Override
                        public boolean accept(NamedItem item) {
                            for (String id : ids) {
                                if (item.getId().equals(id)) {
                                    return true;
                                }
                            }
                            return false;
                        }
                    });

                    if (index != null) {
                        value = propertyList.get(index).getId();
                    }

                } else if (field.isSingleSelect()) {
                    // A null index means nothing was chosen, and the value stays empty.
                    Integer index = ((SingleSpinner) editView).getSelected();
                    if (index != null) {
                        value = options.get(index).getId();
                    }
                } else if (field.isRange()) {
                    // The stored number is min plus the slider position, so with min 1 and
                    // position 3 the value is "4"; a range field therefore never comes out blank.
                    int position = ((DiscreteSlider) editView).getPosition();
                    value = String.valueOf(field.getMin() + position);
                } else if (field.isDate()) {
                    String selectedDate = String.valueOf(((TextView) editView).getText());
                    // The placeholder text counts as no date, leaving the value empty.
                    if (!selectedDate.equals("Select Date")) {
                        value = selectedDate;
                    }
                } else if (field.isLocation()) {
                    String selectedLocation = String.valueOf(((TextView) editView).getText());
                    if (!selectedLocation.equals("Select Location")) {
                        value = selectedLocation;
                    }
                } else {
                    value = ((EditText) editView).getText().toString();
                }

                // Bounds are inclusive and compared as doubles, so with min 1 and max 10 a value
                // of 10 passes and 10.5 fails; a blank value skips this check.
                if (field.isNumeric() && StringUtils.isNotBlank(value)) {
                    double val = Double.parseDouble(value);
                    if (val < field.getMin() || val > field.getMax()) {
                        ToastUtils.showError(getActivity(), field.getLabel() + " " + localizer.translate("job_form.message.invalid"));
                        return;
                    }
                }

                // The required check runs after the range check, so a field that is both numeric
                // and required reports the bound error first.
                if (field.isRequired() && StringUtils.isBlank(value)) {
                    ToastUtils.showError(getActivity(), field.getLabel() + " " + localizer.translate("profile.message.empty"));
                    return;
                }

                formData.put(field.getKey(), value);
            }
        }

        // Groups are read in the same order and with the same per-type rules as the ungrouped
        // fields above.
        if (!fieldGroups.isEmpty()) {
            for (FieldGroup fieldGroup : fieldGroups) {
                View view = groupViews.get(fieldGroup.getId());
                // The tinted collapse arrow and the header's icon are fetched per group but used
                // only when a required field in the group is blank.
                Bitmap collapsed = ImageUtils.getTintedBitmap(getActivity(), R.drawable.collapse_arrow, theme.getHeaderColor());
                ImageView arrow = (ImageView) view.findViewById(R.id.exapand_collapse_icon);

                // The field list is recomputed the same way populateForm computed it, so its
                // indices line up with the stored views for the group.
                JobFieldList fields = new JobFieldList();
                if (!isCustomer) {
                    fields = fieldGroup.getFields(jobTransition);
                } else {
                    fields = fieldGroup.getCustomerFields(jobTransition);
                }

                // This local list hides the member of the same name and holds the current group's
                // views.
                ArrayList<View> fieldViews = groupFieldViews.get(fieldGroup.getId());
                for (int i = 0; i < fields.size(); i++) {
                    View fieldView = fieldViews.get(i);

                    String value = "";

                    View editView = fieldView.findViewById(R.id.label_edit);

                    JobField field = fields.get(i);

                    if (field.isMultiSelect()) {
                        boolean[] selected = ((MultiSpinner) editView).getSelected();
                        value = "";
                        for (int j = 0; j < field.getOptions().size(); j++) {
                            if (selected[j]) {
                                if (StringUtils.isBlank(value)) {
                                    value = field.getOptions().get(j).getId();
                                } else {
                                    value += "," + field.getOptions().get(j).getId();
                                }
                            }
                        }
                    } else if (field.isUserPropertySelect()) {
                        Integer index = ((SingleSpinner) editView).getSelected();
                        final String[] ids = new AttendeeStore(getActivity(), level).getCurrentUser().getAdditionalField(field.getUserProperty().getKey()).split(",");

                        List<NamedItem> propertyList = ListUtils.filter(field.getUserProperty().getOptions(), new ListFilter<NamedItem>() {
                            @Override
                            public boolean accept(NamedItem item) {
                                for (String id : ids) {
                                    if (item.getId().equals(id)) {
                                        return true;
                                    }
                                }
                                return false;
                            }
                        });

                        if (index != null) {
                            value = propertyList.get(index).getId();
                        }

                    } else if (field.isSingleSelect()) {
                        Integer index = ((SingleSpinner) editView).getSelected();
                        if (index != null) {
                            value = field.getOptions().get(index).getId();
                        }
                    } else if (field.isRange()) {
                        // Same rule as for ungrouped ranges: min plus position, so the value is
                        // never blank.
                        Integer position = ((DiscreteSlider) editView).getPosition();
                        value = String.valueOf(field.getMin() + position);
                    } else if (field.isDate()) {
                        String selectedDate = String.valueOf(((TextView) editView).getText());
                        if (!selectedDate.equals("Select Date")) {
                            value = selectedDate;
                        }
                    } else if (field.isLocation()) {
                        String selectedLocation = String.valueOf(((TextView) editView).getText());
                        if (!selectedLocation.equals("Select Location")) {
                            value = selectedLocation;
                        }
                    } else {
                        value = ((EditText) editView).getText().toString();
                    }

                    // Same inclusive bound check as for ungrouped fields, reported with the
                    // field's label.
                    if (field.isNumeric() && StringUtils.isNotBlank(value)) {
                        double val = Double.parseDouble(value);
                        if (val < field.getMin() || val > field.getMax()) {
                            ToastUtils.showError(getActivity(), field.getLabel() + " " + localizer.translate("job_form.message.invalid"));
                            return;
                        }
                    }

                    // For a blank required grouped field the error is shown, and if the group's
                    // flag is false it is set to true, its arrow image replaced and every field
                    // view in the group made visible before submit returns.
                    if (field.isRequired() && StringUtils.isBlank(value)) {
                        ToastUtils.showError(getActivity(), field.getLabel() + " " + localizer.translate("profile.message.empty"));
                        if (!groupCollapsed.get(fieldGroup.getId())) {
                            groupCollapsed.remove(fieldGroup.getId());
                            groupCollapsed.put(fieldGroup.getId(), true);
                            arrow.setImageBitmap(collapsed);
                            for (View groupFieldView : fieldViews) {
                                groupFieldView.setVisibility(View.VISIBLE);
                            }
                        }
                        return;
                    }

                    // A grouped field's value joins formData in the same object as the ungrouped
                    // values.
                    formData.put(field.getKey(), value);
                }
            }
        }

        // A section is checked for blank text when a rule that turns it on is required (the same
        // isRequired that shows its star in populateForm). Scheduled time is only checked for null.
        for (CustomerFieldConfig configOption : fieldRules) {
            // Rules are checked in order, so the first rule that requires a section left with
            // blank (trimmed) text decides which message is shown.
            if (configOption.hasCustomerEmail() && configOption.isRequired()) {
                if (customerEmailEdit.getText().toString().trim().isEmpty()) {
                    ToastUtils.showError(getActivity(), localizer.translate("jobs.message.email_empty"));
                    return;
                }
            }

            if (configOption.hasCustomerPhone() && configOption.isRequired()) {
                if (customerPhoneEdit.getText().toString().trim().isEmpty()) {
                    ToastUtils.showError(getActivity(), localizer.translate("jobs.message.phone_empty"));
                    return;
                }
            }

            if (configOption.hasCustomerName() && configOption.isRequired()) {
                if (customerNameEdit.getText().toString().trim().isEmpty()) {
                    ToastUtils.showError(getActivity(), localizer.translate("jobs.message.name_empty"));
                    return;
                }
            }

            if (configOption.hasLocation() && configOption.isRequired()) {
                if (locationEdit.getText().toString().trim().isEmpty()) {
                    ToastUtils.showError(getActivity(), localizer.translate("jobs.message.location_empty"));
                    return;
                }
            }

            if (configOption.hasAmount() && configOption.isRequired()) {
                if (amountEdit.getText().toString().trim().isEmpty()) {
                    ToastUtils.showError(getActivity(), localizer.translate("jobs.message.amount_empty"));
                    return;
                }
            }
            if (configOption.hasDescription() && configOption.isRequired()) {
                if (descriptionEdit.getText().toString().trim().isEmpty()) {
                    ToastUtils.showError(getActivity(), localizer.translate("jobs.message.description_empty"));
                    return;
                }
            }
            if (configOption.hasScheduledTime() && configOption.isRequired()) {
                // Scheduled time has no text to check; it fails only when no time came from the
                // job and none was picked.
                if (scheduledDateValue == null) {
                    ToastUtils.showError(getActivity(), localizer.translate("jobs.message.scheduled_time_empty"));
                    return;
                }
            }
        }

        // The updated job starts from the current job's JSON text parsed again, and the form
        // values are written over it.
        final JSONObject current = JsonUtils.parse(job.toString());

        // A blank amount becomes null; otherwise the trimmed text is parsed, so " 12.50 " becomes
        // 12.5.
        Double amount = amountEdit.getText().toString().trim().equals("") ? null : Double.parseDouble(amountEdit.getText().toString().trim());

        // The description goes under localised_description as default_ln, the scheduled time is
        // formatted for the server, and the additional fields are the job's existing ones merged
        // with the values read above.
        final Job updatedJob = new Job(
                new JsonBuilder(current).
                        put("localised_description", new JsonBuilder()
                                .put("default_ln", descriptionEdit.getText().toString())
                                .build()
                        )
                        .put("scheduled_time", DateUtils.formatForServer(scheduledDateValue))
                        .put("customer_name", customerNameEdit.getText().toString())
                        .put("customer_email", customerEmailEdit.getText().toString())
                        .put("customer_phone", customerPhoneEdit.getText().toString())
                        .put("additional_fields", job.mergeAdditionalFields(formData.build()))
                        .put("amount", amount)
                        .build());

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());

        // Customers see the customer confirm message; a blank message falls back to "Confirm "
        // followed by the transition name.
        String title = jobTransition.getConfirmMessage();
        if (isCustomer) {
            title = jobTransition.getCustomerConfirmMessage();
        }

        builder
                .setMessage(StringUtils.isBlank(title) ? "Confirm " + jobTransition.getName() : title)
                .setTitle("Confirm");

        // Only Continue sends anything; the overlay covers the form while the sync runs.
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        loadingOverlay.setVisibility(View.VISIBLE);
                        CustomerJobsData customerJobsData = configLoader.getData();
                        JSONObject currentUpdated = JsonUtils.parse(updatedJob.toString());
                        // The target state is looked up by the transition's to-state id and put on
                        // the job JSON as job_state.
                        new JsonBuilder(currentUpdated).put(
                                "job_state",
                                JsonUtils.parse(customerJobsData.getStates().findById(jobTransition.getToStateId()).toString())
                        );

                        // The request carries the updated job, the transition, the captured
                        // signature path (null if none was captured this session) and the original
                        // job id.
                        JSONObject criteria = new JsonBuilder()
                                .put("job", currentUpdated)
                                .put("job_transition", JsonUtils.parse(jobTransition.toString()))
                                .put("signature_path", signaturePath)
                                .put("item_id", job.getId())
                                .build();

                        // The syncer gets the negation of isCustomer as its last argument, so
                        // worker and customer submissions are told apart.
                        JobSyncer jobSyncer = new JobSyncer(getActivity(), featureId, level, !isCustomer);
                        // With offline mode the job is saved and synced in the background while
                        // the screen updates the job, posts it on the EventBus and finishes at
                        // once; the callback later shows success or a saved-locally message only
                        // if the fragment is still active.
                        if (syncState.isOfflineEnabled()) {
                            jobSyncer.saveAndSync(new JobSyncRequest(criteria), new ResultCallback<String>() {
                                @Override
                                public void onResult(boolean success, String result) {
                                    if (isActive()) {
                                        if (success) {
                                            ToastUtils.showSuccess(getActivity(), jobTransition.getName() + " Successful!");
                                        } else {
                                            ToastUtils.showError(getActivity(), jobTransition.getName() + " Failed to Sync, It is saved locally!");
                                        }
                                    }
                                }
                            });
                            job = new Job(currentUpdated);
                            EventBus.getDefault().post(new PostEvent(job.toString(), "JOB"));
                            getActivity().finish();
                        } else {
                            // Without offline mode the screen waits: success replaces the job with
                            // the server's result, posts it, shows success and finishes, while
                            // failure hides the overlay and shows an error so the user can try
                            // again.
                            jobSyncer.sync(new JobSyncRequest(criteria), new ResultCallback<String>() {
                                @Override
                                public void onResult(boolean success, String result) {
                                    if (isActive()) {
                                        if (success) {
                                            job = new Job(JsonUtils.parse(result));
                                            EventBus.getDefault().post(new PostEvent(job.toString(), "JOB"));
                                            ToastUtils.showSuccess(getActivity(), jobTransition.getName() + " Successful!");
                                            getActivity().finish();
                                        } else {
                                            loadingOverlay.setVisibility(View.GONE);
                                            ToastUtils.showError(getActivity(), localizer.translate("job_form.messages.error"));
                                        }
                                    }
                                }
                            });
                        }

                    }
                }
        );

        // Cancel only closes the dialog; the form keeps what was typed.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        builder.create().show();
    }

    /**
     * A location request still waiting for a fix ends with the screen.
     */
    @Override
    public void onDestroy() {
        // Every listener a location field ever registered is removed, including those that already
        // removed themselves after a fix or a disabled provider.
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        for (LocationListener listener : locationListeners) {
            locationManager.removeUpdates(listener);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is used. The activity returns the signature file path under the
        // "data" extra, and the new image is shown (building the form again would add every field a
        // second time and drop what was typed).
        if (requestCode == 1011 && resultCode == Activity.RESULT_OK) {
            // The returned path is kept for the next form build and for the sync request, and the
            // image is replaced straight away.
            signaturePath = data.getExtras().getString("data");
            signatureImage.setImageBitmap(BitmapFactory.decodeFile(signaturePath));
        }
    }

    /**
     * The form is built once, when its view is made; showing the screen again keeps what was typed.
     */
    @Override
    public void refresh() {
    }

    @Override
    protected void loadContent() {
        // populateForm appends views to the container, and onContentLoaded is called only once
        // every field view is in place.
        populateForm();
        onContentLoaded();
    }

}
