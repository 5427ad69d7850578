/*
 * Builds and submits a form for requesting a new job. loadContent refreshes the job configuration
 * through ConfigLoader. applyConfiguration then hides every built-in field row and shows only the
 * rows that the current request config's customer field rules name. It also inflates one view per
 * additional field and prefills job types and the current user's contact details. A place comes
 * back from the place picker through onActivityResult and is drawn on the embedded map, and a date
 * comes from the slide picker. requestJob dims the button and calls submitJob, which validates,
 * collects additional field values into JSON and calls JobRepository.createJob; each failing path
 * calls resetRequestButton.
 */
package io.aida.plato.activities.workforce;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.Translator;
import io.aida.plato.components.dialogpinners.MultiSpinner;
import io.aida.plato.components.dialogpinners.SingleSpinner;
import io.aida.plato.components.slideDateTimePicker.DateTimeListener;
import io.aida.plato.components.slideDateTimePicker.SlideDateTimePicker;
import io.aida.plato.components.slider.DiscreteSlider;
import io.aida.plato.util.AccessChecker;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.LoadCallback;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastUtils;
import io.aida.plato.model.CustomerFieldConfig;
import io.aida.plato.model.CustomerFieldConfigList;
import io.aida.plato.model.CustomerJobsData;
import io.aida.plato.model.Job;
import io.aida.plato.model.JobField;
import io.aida.plato.model.JobFieldList;
import io.aida.plato.model.JobLocation;
import io.aida.plato.model.JobRequestConfig;
import io.aida.plato.model.JobTypeOption;
import io.aida.plato.model.NamedItem;
import io.aida.plato.model.User;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.ConfigLoader;
import io.aida.plato.repository.JobRepository;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class NewJobFragment extends BaseFragment {

    @BindView(R.id.top_card) View topCard;

    @BindView(R.id.name_label) TextView nameLabel;
    @BindView(R.id.name_edit) EditText name;
    @BindView(R.id.name_card) View nameContainer;
    @BindView(R.id.name_star) TextView nameStar;
    @BindView(R.id.customer_details_divider) View customerDetailsDivider;

    @BindView(R.id.email_label) TextView emailLabel;
    @BindView(R.id.email_edit) EditText email;
    @BindView(R.id.email_card) View emailContainer;
    @BindView(R.id.email_star) TextView emailStar;
    @BindView(R.id.email_divider) View emailDivider;
    @BindView(R.id.customer_details_card) View customerDetailsCard;

    @BindView(R.id.phone_label) TextView phoneLabel;
    @BindView(R.id.phone_edit) EditText phone;
    @BindView(R.id.phone_card) View phoneContainer;
    @BindView(R.id.phone_star) TextView phoneStar;
    @BindView(R.id.phone_divider) View phoneDivider;

    @BindView(R.id.selected_location_address) EditText selectLocationAddress;
    @BindView(R.id.map_container) View mapContainer;
    @BindView(R.id.select_location_label) TextView selectLocationLabel;
    @BindView(R.id.select_location_container) View locationContainer;

    @BindView(R.id.job_type_star) TextView jobTypeStar;
    @BindView(R.id.job_type) SingleSpinner jobType;
    @BindView(R.id.job_type_label) TextView jobTypeLabel;
    @BindView(R.id.job_type_card) View jobTypeCard;
    @BindView(R.id.job_type_divider) View jobTypeDivider;
    @BindView(R.id.location_card) View locationCard;

    /**
     * Child map fragment inside map_container; findViews either finds a restored one or creates
     * it, and showSelectedLocation draws the picked place on it.
     */
    private SupportMapFragment mapFragment;

    @BindView(R.id.request) Button request;
    @BindView(R.id.location_progress_wheel) ProgressBar loadingIndicator;

    @BindView(R.id.scheduled_date_star) TextView scheduledDateStar;
    @BindView(R.id.scheduled_time_divider) View scheduledTimeDivider;
    @BindView(R.id.scheduled_date_label) TextView scheduledDateLabel;
    @BindView(R.id.scheduled_date) TextView scheduledDate;
    @BindView(R.id.scheduled_date_card) View scheduledDateContainer;

    @BindView(R.id.description_edit) EditText description;
    @BindView(R.id.description_label) TextView descriptionLabel;
    @BindView(R.id.description_card) View descriptionContainer;
    @BindView(R.id.description_star) TextView descriptionStar;
    @BindView(R.id.description_divider) View descriptionDivider;

    /**
     * Starts as the moment the fragment is created; pickDate replaces it, and applyConfiguration
     * shows it formatted in the scheduled date row.
     */
    private Date selectedDate = new Date();
    /**
     * Stays null until the place picker returns RESULT_OK; submitJob reads its coordinates when
     * the current request config requires a location.
     */
    private Place selectedPlace = null;

    /**
     * One inflated view per additional field, in the same order as getAdditionalFields();
     * submitJob pairs view i with field i. applyConfiguration fills it only while it is empty.
     */
    private ArrayList<View> additionalFieldViews = new ArrayList<>();

    /**
     * Starts from an empty JSON object so its getters can be called before the first load; a
     * successful refresh replaces it.
     */
    private CustomerJobsData jobConfig = new CustomerJobsData(new JSONObject());

    @BindView(R.id.additional_fields_card) LinearLayout additionalFieldsCard;

    /**
     * Read from the fragment arguments and passed to both ConfigLoader and JobRepository, so
     * configuration and new jobs belong to the same feature.
     */
    private String featureId;
    private ConfigLoader configLoader;
    Translator translator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle; getArguments() returning null
        // would throw here.
        featureId = getArguments().getString("feature_id");
        translator = new Translator(getActivity(), level);
        // Built once per fragment; loadContent and applyConfiguration both read through this same
        // loader.
        configLoader = new ConfigLoader(getActivity(), featureId, level, false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.new_job;
    }

    @Override
    public void loadContent() {

        // A load is skipped while the fragment is not active, leaving the form as it is.
        if (!isActive())
            return;

        // The callback checks isActive again because the fragment's state may have changed by the
        // time the result arrives; UI work is done only while it is still active.
        configLoader.refresh(new ResultCallback<CustomerJobsData>() {
            @Override
            public void onResult(boolean success, CustomerJobsData config) {
                if(success && isActive()) {
                    // Stored before applyConfiguration runs, because getAdditionalFields and the
                    // job type list read jobConfig.
                    jobConfig = config;
                    applyConfiguration();
                    // Tells the base class the content is ready only after the form has been built
                    // from the new configuration.
                    onContentLoaded();
                } else if (isActive()) {
                    // A failed refresh keeps the previous jobConfig and form as they are; only a
                    // toast is shown.
                    ToastUtils.showError(getActivity(), "Unable to load configuration");
                }
            }
        });
    }

    @Override
    public void findViews() {
        // Binds every @BindView field to the inflated layout; any code that touches those fields
        // must run after this.
        ButterKnife.bind(this, getView());
        FragmentManager childFragmentManager = getChildFragmentManager();
        mapFragment = (SupportMapFragment) childFragmentManager.findFragmentById(R.id.map_container);
        // Create the map fragment only if it is not restored already
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            // replace puts the new map into map_container; on a restored fragment the lookup above
            // finds the existing one, so no second map is added.
            childFragmentManager.beginTransaction().replace(R.id.map_container, mapFragment).commit();
        }
    }

    // Asks for the location permission, then opens the place picker
    @OnClick(R.id.location_card) void selectLocation() {

        // A tap while a permission request is already pending is ignored, so only one request is
        // active at a time.
        if (!Dexter.isRequestOngoing()) {
            Dexter.checkPermission(new PermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {

                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();

                    try {
                        // The indicator is shown before the picker opens; onActivityResult hides
                        // it when request 1003 returns, whatever its result code.
                        loadingIndicator.setVisibility(View.VISIBLE);
                        // 1003 is the request code onActivityResult matches to recognise the
                        // picker's reply.
                        startActivityForResult(builder.build(getActivity()), 1003);
                    } catch (GooglePlayServicesRepairableException e) {
                        ToastUtils.showError(getActivity(), "Repair google play services");
                    } catch (GooglePlayServicesNotAvailableException e) {
                        ToastUtils.showError(getActivity(), "Google play services not present");
                    }

                }

                // Opens this app's system details page, where the user can grant the location
                // permission by hand; used only by the snackbar for a permanent denial.
                View.OnClickListener settingsClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getActivity().getApplicationContext().getPackageName()));
                        startActivity(intent);
                    }
                };


                @Override
                public void onPermissionDenied(PermissionDeniedResponse response) {

                    // Only a permanent denial gets feedback, a snackbar with a Settings action; a
                    // plain denial does nothing, and the user can tap the card again.
                    if (response.isPermanentlyDenied()) {

                        Snackbar.make(getView(), translator.translate("global.message.location_permission"), Snackbar.LENGTH_LONG)
                                .setAction("Settings", settingsClickListener)
                                .show();

                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    // Continues without a custom rationale screen, so the system permission dialog
                    // is shown again.
                    token.continuePermissionRequest();
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Disables and dims the button before submitting so repeated taps cannot start a second
     * request; submitJob restores it on each validation failure and on a failed create, and
     * finishes the activity on success.
     */
    @OnClick(R.id.request) void requestJob() {
        request.setEnabled(false);
        request.setAlpha(0.7f);
        submitJob();
    }

    /**
     * The picker opens at the current time rather than at selectedDate; a confirmed choice
     * replaces selectedDate and the row's text.
     */
    @OnClick(R.id.scheduled_date) void pickDate() {

        DateTimeListener listener = new DateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                selectedDate = date;
                scheduledDate.setText(DateUtils.formatDateTime(selectedDate));
            }
        };

        new SlideDateTimePicker.SlideDateTimePickerBuilder(getChildFragmentManager())
                .setListener(listener)
                .setInitialDate(new Date())
                .build()
                .show();



    }


    /**
     * Validation stops at the first problem: a warning is shown, the field is focused where
     * possible, the button is re-enabled and nothing is sent. Only when every check passes is
     * createJob called.
     */
    private void submitJob() {

        // A new repository is made per submission for this feature and level.
        JobRepository repo = new JobRepository(getActivity(), featureId, level);

        String name = this.name.getText().toString();
        String email = this.email.getText().toString();
        String phone = this.phone.getText().toString();
        String description = this.description.getText().toString();

        // Empty means no job type was chosen; otherwise the spinner index maps directly into
        // getJobTypes(), which applyConfiguration used to fill the spinner in the same order.
        String selectedJobType = "";
        Integer jobTypeIdx = jobType.getSelected();
        if (jobTypeIdx != null) {
            selectedJobType = jobConfig.getJobTypes().get(jobTypeIdx).getId();
        }

        // When no current request config exists, the built-in field checks below are all skipped.
        JobRequestConfig selectedRequestConfig = jobConfig.getRequestConfigs().getCurrent();
        if (selectedRequestConfig != null) {

            // Built-in checks run in a fixed order: name, phone, email, location, description, job
            // type, scheduled time; the first failing one decides the message shown.
            if (jobConfig.getRequirements().isNameRequired(selectedRequestConfig) && StringUtils.isEmpty(name)) {
                this.name.requestFocus();
                ToastUtils.showWarning(getActivity(), translator.translate("jobs.message.name_empty"));
                resetRequestButton();
                return;
            }

            if (jobConfig.getRequirements().isPhoneRequired(selectedRequestConfig) && StringUtils.isEmpty(phone)) {
                this.phone.requestFocus();
                ToastUtils.showWarning(getActivity(), translator.translate("jobs.message.phone_empty"));
                resetRequestButton();
                return;
            }

            if (jobConfig.getRequirements().isEmailRequired(selectedRequestConfig) && StringUtils.isEmpty(email)) {
                this.email.requestFocus();
                ToastUtils.showWarning(getActivity(), translator.translate("jobs.message.email_empty"));
                resetRequestButton();
                return;
            }

            if (jobConfig.getRequirements().isLocationRequired(selectedRequestConfig)) {
                // Both a picked place and non-empty address text are needed, so clearing the
                // address field blocks submission even after a place was picked. No field is
                // focused for this case.
                if (selectedPlace == null || StringUtils.isEmpty(selectLocationAddress.getText().toString())) {
                    ToastUtils.showWarning(getActivity(), translator.translate("jobs.message.location_empty"));
                    resetRequestButton();
                    return;
                }
            }

            if (jobConfig.getRequirements().isDescriptionRequired(selectedRequestConfig) && StringUtils.isEmpty(description)) {
                this.description.requestFocus();
                ToastUtils.showWarning(getActivity(), translator.translate("jobs.message.description_empty"));
                resetRequestButton();
                return;
            }

            if (jobConfig.getRequirements().isJobTypeRequired(selectedRequestConfig) && StringUtils.isEmpty(selectedJobType)) {
                this.jobType.requestFocus();
                ToastUtils.showWarning(getActivity(), translator.translate("jobs.message.job_type_empty"));
                resetRequestButton();
                return;
            }

            // selectedDate starts non-null and pickDate only replaces it with the picker's result,
            // so this check depends on what that picker delivers.
            if (jobConfig.getRequirements().isScheduledTimeRequired(selectedRequestConfig) && selectedDate == null) {
                this.scheduledDate.requestFocus();
                ToastUtils.showWarning(getActivity(), translator.translate("jobs.message.scheduled_time_empty"));
                resetRequestButton();
                return;
            }


        }

        // Re-read from the current config; the loop relies on this list matching
        // additionalFieldViews in length and order.
        JobFieldList additionalFields = getAdditionalFields();

        JsonBuilder jsonBuilder = new JsonBuilder();

        if (!additionalFields.isEmpty()) {

            for (int i = 0; i < additionalFields.size(); i++) {
                View fieldView = additionalFieldViews.get(i);
                String fieldValue = "";
                // Every additional field layout uses label_edit for its input; its concrete type
                // depends on the field kind, as chosen in createFieldView.
                View fieldInput = fieldView.findViewById(R.id.label_edit);

                JobField field = additionalFields.get(i);
                // Joins the ids of checked options with commas in option order. For example,
                // options with ids a, b, c and selections [true, false, true] give "a,c"; no
                // selection gives "".
                if (field.isMultiSelect()) {
                    MultiSpinner fieldInputSpinner = (MultiSpinner)fieldInput;
                    boolean[] selectedResults = fieldInputSpinner.getSelected();
                    for (int j = 0; j < field.getOptions().size(); j++) {
                        if (selectedResults[j]) {
                            if (StringUtils.isEmpty(fieldValue)) {
                                fieldValue = field.getOptions().get(j).getId();
                            } else {
                                fieldValue = fieldValue + "," + field.getOptions().get(j).getId();
                            }
                        }
                    }
                } else if (field.isSingleSelect()) {
                    SingleSpinner fieldInputSpinner = (SingleSpinner)fieldInput;
                    Integer selectedResult = fieldInputSpinner.getSelected();
                    if (selectedResult != null) {
                        // The selected index maps straight into field.getOptions(), since
                        // bindFieldValue filled the spinner from that list in the same order.
                        fieldValue = field.getOptions().get(selectedResult).getId();
                    }
                } else if(field.isRange()) {
                    DiscreteSlider fieldInputSlider = (DiscreteSlider)fieldInput;
                    int position = fieldInputSlider.getPosition();
                    // The slider position counts from zero, so the stored value is min plus
                    // position. For example, min 1 and position 3 give "4".
                    fieldValue = String.valueOf(field.getMin()+position);
                } else if(field.isDate()) {
                    String dateFieldContent = String.valueOf(((TextView) fieldInput).getText());
                    // "Select Date" is the placeholder bindFieldValue writes into an empty date
                    // field; it is sent as an empty value.
                    if(dateFieldContent.equals("Select Date")) {
                        fieldValue = "";
                    } else {
                        fieldValue = dateFieldContent;
                    }
                } else {
                    EditText fieldInputText = (EditText)fieldInput;
                    fieldValue = fieldInputText.getText().toString();
                }

                // Only fields that are both required and editable block submission; a required
                // field that is not editable is sent even when empty. Values already put into
                // jsonBuilder are dropped when this returns.
                if (field.isRequired() && field.isEditable() && StringUtils.isEmpty(fieldValue)) {
                    ToastUtils.showWarning(getActivity(), field.getLabel() + " " + translator.translate("profile.message.empty"));
                    fieldInput.requestFocus();
                    resetRequestButton();
                    return;
                }

                // Each value goes under the field's key, and all values together form the JSON
                // passed to createJob.
                jsonBuilder.put(field.getKey(), fieldValue);
            }

        }

        JobLocation selectedLocation;
        // The location is sent only when it is required, as lat, lng and the address text; a place
        // picked while the location is optional is not sent.
        if (jobConfig.getRequirements().isLocationRequired(selectedRequestConfig)) {
            selectedLocation = new JobLocation(new JsonBuilder().put("lat", selectedPlace.getLatLng().latitude)
                    .put("lng", selectedPlace.getLatLng().longitude)
                    .put("address", selectLocationAddress.getText().toString()).build());
        } else {
            selectedLocation = null;
        }

        // On success a toast is shown, the keyboard is hidden and the hosting activity is
        // finished; on failure the button is re-enabled so the user can retry with the same
        // entries.
        repo.createJob(name, phone, email, description, selectedDate, selectedJobType,
            selectedLocation, jsonBuilder.build(),
                new ResultCallback<Job>() {
                    @Override
                    public void onResult(boolean success, Job job) {
                        if (success) {
                            ToastUtils.showSuccess(getActivity(), "New Request Sent");
                            ImageUtils.hideKeyboard(getActivity());
                            getActivity().finish();
                        }  else {
                        resetRequestButton();
                        ToastUtils.showError(getActivity(), "Creating Request Failed, Please Try Again");
                    }
                    }
                });
    }

    /**
     * Reverses the disabled and dimmed state that requestJob sets.
     */
    private void resetRequestButton() {
        request.setEnabled(true);
        request.setAlpha(1);
    }

    @Override
    public void applyTheme() {
        // Only the fixed parts of the form are styled here; additional field views get their
        // styling in bindFieldValue when they are created.
        theme.styleContainer(topCard);
        theme.styleContainer(customerDetailsCard);
        theme.styleContainer(locationCard);
        theme.styleButtons(Arrays.asList(request));
        theme.applyInputStyle(Arrays.asList(name, email, phone, jobType, scheduledDate, description, selectLocationAddress));
        theme.styleTexts(Arrays.asList(jobTypeLabel, descriptionLabel, scheduledDateLabel, nameLabel, emailLabel, phoneLabel));
        selectLocationLabel.setTextColor(theme.getAccentColor());


        emailDivider.setBackgroundColor(theme.getSeparatorColor());
        phoneDivider.setBackgroundColor(theme.getSeparatorColor());
        jobTypeDivider.setBackgroundColor(theme.getSeparatorColor());
        descriptionDivider.setBackgroundColor(theme.getSeparatorColor());
        customerDetailsDivider.setBackgroundColor(theme.getSeparatorColor());
        scheduledTimeDivider.setBackgroundColor(theme.getSeparatorColor());
    }

    @Override
    public void refresh() {
        // Runs the whole configuration refresh again, which leads back into applyConfiguration.
        loadContent();
    }

    /**
     * Reads configLoader.getData() for the field rules, while job types and additional fields come
     * from jobConfig. Every built-in row is hidden first, so a row whose rule disappears after a
     * refresh is hidden again. Stars are only ever turned on in this method.
     */
    private void applyConfiguration() {

        CustomerJobsData config = configLoader.getData();
        // Customer field rules are chosen for the current request config, the same config
        // submitJob uses for its required checks.
        CustomerFieldConfigList fieldRules = config.getCustomerFieldRules((config.getRequestConfigs().getCurrent()));

        emailContainer.setVisibility(View.GONE);
        emailDivider.setVisibility(View.GONE);

        phoneContainer.setVisibility(View.GONE);
        phoneDivider.setVisibility(View.GONE);

        nameContainer.setVisibility(View.GONE);
        customerDetailsDivider.setVisibility(View.GONE);

        jobTypeCard.setVisibility(View.GONE);
        jobTypeDivider.setVisibility(View.GONE);

        descriptionContainer.setVisibility(View.GONE);
        descriptionDivider.setVisibility(View.GONE);

        locationContainer.setVisibility(View.GONE);

        scheduledDateContainer.setVisibility(View.GONE);
        scheduledTimeDivider.setVisibility(View.GONE);

        // Each rule can switch on several rows, and a row is shown if any rule names it. A
        // required rule shows the star of every row it names; the location row has no star.
        for (CustomerFieldConfig cfg: fieldRules) {

            if (cfg.hasCustomerEmail()) {
                emailContainer.setVisibility(View.VISIBLE);
                emailDivider.setVisibility(View.VISIBLE);
                emailLabel.setText(translator.translate("job.labels.customer_email"));
                if (cfg.isRequired()) {
                    emailStar.setVisibility(View.VISIBLE);
                }
            }

            if (cfg.hasCustomerPhone()) {
                phoneContainer.setVisibility(View.VISIBLE);
                phoneDivider.setVisibility(View.VISIBLE);
                phoneLabel.setText(translator.translate("job.labels.customer_phone"));
                if (cfg.isRequired()) {
                    phoneStar.setVisibility(View.VISIBLE);
                }
            }

            if (cfg.hasCustomerName()) {
                nameContainer.setVisibility(View.VISIBLE);
                customerDetailsDivider.setVisibility(View.VISIBLE);
                nameLabel.setText(translator.translate("job.labels.customer_name"));
                if (cfg.isRequired()) {
                    nameStar.setVisibility(View.VISIBLE);
                }
            }

            if(cfg.hasLocation()) {
                locationContainer.setVisibility(View.VISIBLE);
                selectLocationLabel.setText(translator.translate("job.labels.select_location"));
            }

            if (cfg.hasJobType()) {
                jobTypeCard.setVisibility(View.VISIBLE);
                jobTypeDivider.setVisibility(View.VISIBLE);
                jobTypeLabel.setText(translator.translate("job.labels.job_type"));
                if (cfg.isRequired()) {
                    jobTypeStar.setVisibility(View.VISIBLE);
                }
            }

            if(cfg.hasDescription()) {
                descriptionContainer.setVisibility(View.VISIBLE);
                descriptionDivider.setVisibility(View.VISIBLE);
                descriptionLabel.setText(translator.translate("job.labels.description"));
                if (cfg.isRequired()) {
                    descriptionStar.setVisibility(View.VISIBLE);
                }
            }

            if(cfg.hasScheduledTime()) {
                scheduledDateContainer.setVisibility(View.VISIBLE);
                scheduledTimeDivider.setVisibility(View.VISIBLE);
                scheduledDateLabel.setText(translator.translate("job.labels.scheduled_time"));
                // The scheduled row shows selectedDate, which starts at the fragment's creation
                // time until the user picks another.
                scheduledDate.setText(DateUtils.formatDateTime(selectedDate));
                if (cfg.isRequired()) {
                    scheduledDateStar.setVisibility(View.VISIBLE);
                }
            }

        }

        JobFieldList additionalFields = getAdditionalFields();
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Views are built only while the list is empty, so a refresh neither duplicates them nor
        // clears what the user typed. Each starts with an empty value.
        if (!additionalFields.isEmpty() && additionalFieldViews.size() == 0) {

            for (int i = 0; i < additionalFields.size(); i++) {
                View view = createFieldView(inflater, additionalFields.get(i));
                // An empty value leaves inputs unset: no options checked, no slider position set,
                // the date placeholder shown and empty text.
                bindFieldValue(additionalFields, i, view, "");
                additionalFieldViews.add(view);
                additionalFieldsCard.addView(view);
            }
        }

        // Job types and contact are set up once: a refresh (the modal shown again, e.g. after the
        // place picker) keeps what the user entered.
        if (jobType.getSelected() != null) return;
        // Names are added in getJobTypes() order, so a spinner index is also an index into that
        // list when submitJob reads it.
        ArrayAdapter<String> jobTypesAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        for (JobTypeOption jobTypeOption: jobConfig.getJobTypes()) {
            jobTypesAdapter.add(jobTypeOption.getName());
        }

        // The listener does nothing; submitJob reads the selection with getSelected() when the
        // form is sent.
        jobType.setAdapter(jobTypesAdapter, new SingleSpinner.SingleSpinnerListener() {
            @Override
            public void onItemSelected(int position) {

            }
        });

        // Once the access check loads, the first job type is selected and name, email and phone
        // are prefilled from the current user; the user can still edit them before submitting.
        AccessChecker.checkAccess(getActivity(), level, new LoadCallback() {
            @Override
            public void onLoaded() {
                User user = new AttendeeStore(getActivity(), level).getCurrentUser();
                jobType.setSelected(0);
                name.setText(user.getFullName());
                email.setText(user.getEmail());
                phone.setText(user.getPhone());
            }
        });

    }

    /**
     * Shows the map area, makes a tap on it open the location in an external maps app, and centres
     * the embedded map on the place with a marker.
     */
    private void showSelectedLocation(Place place) {

        Double selectedLat = place.getLatLng().latitude;
        Double selectedLng = place.getLatLng().longitude;

        mapContainer.setVisibility(View.VISIBLE);
        // The listener captures these coordinates, so a later pick replaces it with a new one for
        // the newer place.
        mapContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?daddr="+String.valueOf(selectedLat)+","+String.valueOf(selectedLng)));
                startActivity(intent);
            }
        });

        // Map setup waits until the map is ready; the camera moves to the place first and then
        // zooms to level 16.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(selectedLat, selectedLng)));
                googleMap.moveCamera(CameraUpdateFactory.zoomTo(16.0f));
                // The map toolbar is turned off, so taps reach the container listener above rather
                // than the map's own buttons.
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(selectedLat, selectedLng)));
            }
        });
    }

    private JobFieldList getAdditionalFields() {
        // Both applyConfiguration and submitJob use this, so the views they build and the values
        // they read line up by index.
        return jobConfig.getAdditionalFields(jobConfig.getRequestConfigs().getCurrent());
    }

    private View createFieldView(LayoutInflater inflater, JobField field) {
        // The checks run in the same order as in submitJob and bindFieldValue (multi, single,
        // range, date, then free text), so the input under label_edit always has the type those
        // methods cast it to.
        if (field.isMultiSelect()) {
            // Inflated without a parent; applyConfiguration adds the view to additionalFieldsCard.
            return inflater.inflate(R.layout.user_multi_select_field, null, false);
        }
        else if (field.isSingleSelect()) {
            return inflater.inflate(R.layout.user_single_select_field, null, false);
        }
        else if(field.isRange()) {
            return inflater.inflate(R.layout.user_range_field, null, false);
        } else if(field.isDate()) {
            return inflater.inflate(R.layout.user_date_field, null, false);
        } else {
            return inflater.inflate(R.layout.user_free_text_field, null, false);
        }

    }

    /**
     * Sets the label, hides the star for optional fields and fills the input from value, which
     * uses the same format submitJob produces: comma-joined option ids, one option id, a number, a
     * date text or plain text.
     */
    private void bindFieldValue(JobFieldList additionalFields, int index, View fieldView, String value) {

        JobField field = additionalFields.get(index);
        TextView label = fieldView.findViewById(R.id.label);

        List<TextView> views = new ArrayList<>();
        views.add(label);
        theme.styleViews(fieldView, views, new ArrayList<View>());
        label.setText(field.getLabel());
        if (!field.isRequired()) {
            // The layout shows the star by default; it is hidden only when the field is not
            // required.
            fieldView.findViewById(R.id.star).setVisibility(View.GONE);
        }

        if (field.isMultiSelect()) {
            MultiSpinner multiSelectSpinner = fieldView.findViewById(R.id.label_edit);
            ArrayAdapter<String> multiSelectAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
            for (NamedItem item : field.getOptions()) {
                multiSelectAdapter.add(item.getName());
            }

            boolean[] selectedOptions = new boolean[field.getOptions().size()];

            // Splits value on a literal comma; Pattern.quote keeps the comma from being read as a
            // regex. For example, "a,c" selects the options whose ids are a and c.
            List<String> valuesList = Arrays.asList(value.split(Pattern.quote(",")));
            String[] values = value.split(Pattern.quote(","));

            if (values.length > 0) {
                for (int i = 0; i < field.getOptions().size(); i++) {

                    NamedItem option = field.getOptions().get(i);

                    // Each option is checked by id membership, so the order of ids in value does
                    // not matter and unknown ids are ignored.
                    if (valuesList.contains(option.getId())) {
                        selectedOptions[i] = true;
                    } else {
                        selectedOptions[i] = false;
                    }
                }
            }

            multiSelectSpinner.setAdapter(multiSelectAdapter, false, new MultiSpinner.MultiSpinnerListener() {
                @Override
                public void onItemsSelected(boolean[] selected) {
                    if (field.isSingleSelect()) {
                    }
                }
            });

            // The computed checks are applied after the adapter is set, so they line up with the
            // option list just added.
            multiSelectSpinner.setSelected(selectedOptions);
            List<TextView> textViews = new ArrayList<>();
            textViews.add(multiSelectSpinner);
            theme.applyInputStyle(textViews);

        } else if (field.isSingleSelect()) {
            SingleSpinner singleSelectSpinner = fieldView.findViewById(R.id.label_edit);
            ArrayAdapter<String> singleSelectAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
            for (NamedItem item : field.getOptions()) {
                singleSelectAdapter.add(item.getName());
            }

            singleSelectSpinner.setAdapter(singleSelectAdapter, new SingleSpinner.SingleSpinnerListener() {
                @Override
                public void onItemSelected(int position) {
                }
            });

            // The first option whose id equals value is selected; when none matches, the spinner
            // stays unselected.
            if (StringUtils.isNotEmpty(value)) {
                for (int i = 0; i < field.getOptions().size(); i++) {
                    NamedItem option = field.getOptions().get(i);
                    if (value.equals(option.getId())) {
                        singleSelectSpinner.setSelected(i);
                        break;
                    }
                }
            }

            List<TextView> textViews = new ArrayList<>();
            textViews.add(singleSelectSpinner);
            theme.applyInputStyle(textViews);

        } else if(field.isRange()) {
            final DiscreteSlider slider = fieldView.findViewById(R.id.label_edit);

            // Both the fill and the stroke of the slider track use the theme's separator colour at
            // full opacity.
            slider.setBackdropFillColor(ImageUtils.withAlpha(theme.getSeparatorColor(), 1f));
            slider.setBackdropStrokeColor(ImageUtils.withAlpha(theme.getSeparatorColor(), 1f));

            Bitmap rateThumb = ImageUtils.decodeResource(getResources(), R.drawable.default_thumb);
            // The default thumb image is tinted with the accent colour and used as the slider
            // thumb.
            slider.setThumb(new BitmapDrawable(getResources(), ImageUtils.tintBitmap(getActivity(), rateThumb, theme.getAccentColor())));

            // One tick for each value min..max (positions 0..count-1), set before the position;
            // the stored value is min + position.
            slider.setTickMarkCount(field.getMax()-field.getMin()+1);
            if(StringUtils.isNotEmpty(value)) {
                // The inverse of the conversion in submitJob: position is the value minus min. For
                // example, min 1 and value "4" give position 3.
                slider.setPosition(Integer.parseInt(value)-field.getMin());
            }


            slider.setOnDiscreteSliderChangeListener(new DiscreteSlider.DiscreteSliderListener() {
                @Override
                public void onPositionChanged(int position) {
                    // Writes the reported position back so the slider rests on the chosen tick.
                    slider.setPosition(position);
                }
            });

        } else if(field.isDate()) {
            final TextView fieldText = fieldView.findViewById(R.id.label_edit);
            List<TextView> textView = new ArrayList<>();
            textView.add(fieldText);
            theme.applyInputStyle(textView);
            // A non-empty value is shown as is and no click listener is set, so it cannot be
            // changed here; an empty one shows the placeholder and opens a date picker on tap.
            if(StringUtils.isNotEmpty(value)) {
                fieldText.setText(value);
            } else {
                fieldText.setText("Select Date");
                fieldText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picker opens on today; getYear counts from 1900 and getMonth is
                        // zero-based, which matches what DatePickerDialog expects.
                        final Date date = new Date();
                        DatePickerDialog.OnDateSetListener listener =
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                        // Formats as day/month/year with zero padding; month is
                                        // zero-based, hence +1, so day 5 and month 2 give "05/03/"
                                        // followed by the year.
                                        fieldText.setText(String.format("%02d/%02d/%d",day,month+1,year));
                                    }
                                };
                        new DatePickerDialog(
                                getActivity(),
                                listener,
                                date.getYear()+1900,
                                date.getMonth(),
                                date.getDate()).show();
                    }
                });
            }


        } else {
            EditText textField = fieldView.findViewById(R.id.label_edit);
            List<TextView> textView = new ArrayList<>();
            textView.add(textField);
            theme.applyInputStyle(textView);
            textField.setText(value);
            // Only a free text field at index 0 takes focus, so the first additional field is
            // ready for typing.
            if (index == 0) {
                textField.requestFocus();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1003 is the place picker request
        if (isActive() && requestCode == 1003) {

            // Hides the indicator that selectLocation showed, whether the picker succeeded or was
            // cancelled.
            loadingIndicator.setVisibility(View.GONE);

            if (resultCode == Activity.RESULT_OK) {

                // The place is read from the picker's result intent.
                Place place = PlacePicker.getPlace(getActivity(), data);

                selectLocationAddress.setText(place.getAddress());
                selectLocationAddress.setVisibility(View.VISIBLE);
                // The address field is shown and the map is drawn before the place is stored, and
                // submitJob later reads both.
                showSelectedLocation(place);

                this.selectedPlace = place;

                selectLocationAddress.requestFocus();

            } else {
                // Any result other than RESULT_OK, including a cancel, shows this error and keeps
                // any earlier selection.
                ToastUtils.showError(getActivity(), "Error setting place");
            }
        }
    }

    public void onPostSetup() {
    }
}
