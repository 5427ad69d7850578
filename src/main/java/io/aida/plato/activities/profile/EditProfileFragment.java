/*
 * Edits the signed-in user's profile: built-in fields such as names, phone, date of birth, regions
 * and home location, plus extra fields and field groups described by the app config. onCreate
 * loads the current user and config. findViews must run before bindListeners, applyTheme and
 * populateProfile, because all three use the widgets it looks up. populateProfile inflates one
 * view per extra field and records it by key in fieldViews, while single-select choices are kept
 * in fieldValues and decide which conditional fields are shown. A photo from the gallery or camera
 * is cropped square into imageFile, and saveProfile reads every widget back, validates it and
 * sends it all through AttendeeStore.updateProfile.
 */
package io.aida.plato.activities.profile;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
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
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;

import io.aida.plato.LoginHelper;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.ProfileSaveHandler;
import io.aida.plato.activities.common.Translator;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.activities.splash.SplashRouter;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.components.dialogpinners.MultiSpinner;
import io.aida.plato.components.dialogpinners.SingleSpinner;
import io.aida.plato.components.slider.DiscreteSlider;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.Location;
import io.aida.plato.model.NamedItem;
import io.aida.plato.model.ProfileField;
import io.aida.plato.model.ProfileFieldList;
import io.aida.plato.model.ProfileFieldSettings;
import io.aida.plato.model.UserSegmentList;
import io.aida.plato.model.User;
import io.aida.plato.model.UserSegment;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As the ProfileSaveHandler, the save is started from outside through saveProfile. The outcome
 * goes to the given callback: false on any failed check or failed request, true once the update
 * reports success.
 */
public class EditProfileFragment extends BaseFragment implements ProfileSaveHandler {

    /**
     * Tapping it opens the gallery/camera sheet. It first shows the stored photo or a placeholder,
     * and after a crop it shows the cropped file.
     */
    private ImageView profileImage;

    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private EditText companyEdit;
    private EditText statusEdit;
    private EditText designationEdit;
    private EditText aboutMeEdit;
    private EditText phoneEdit;
    /**
     * A TextView rather than an EditText, because the date only changes through the picker dialog.
     * dateOfBirth, not this text, is what saveProfile checks and sends.
     */
    private TextView dobEdit;

    /**
     * Holds one checkbox per entry of profileConfig.getLocations(), in that order; saveProfile
     * maps selection index i back to the location at index i.
     */
    private MultiSpinner regionsEdit;
    private TextView firstNameLabel;
    private TextView lastNameLabel;
    private TextView phoneLabel;
    private TextView aboutMeLabel;
    private TextView dobLabel;
    private TextView regionsLabel;
    private TextView designationLabel;
    private TextView companyLabel;
    private TextView statusLabel;
    private TextView lastNameStar;
    private TextView phoneStar;
    private TextView companyStar;
    private TextView statusStar;
    private TextView designationStar;
    private TextView aboutMeStar;
    private TextView dobStar;
    private TextView regionsStar;

    private TextView homeLocationStar;
    private TextView homeLocationLabel;
    private EditText homeLocationAddress;
    /**
     * Hidden until showPlaceOnMap makes it visible; once shown, a tap opens the place's
     * coordinates in an external maps viewer.
     */
    private android.view.View mapContainer;
    private SupportMapFragment mapFragment;
    private ProgressBar homeLocationProgress;

    /**
     * The user as loaded in onCreate. It seeds every built-in and extra field, and its stored
     * additional-fields JSON is the starting point that saveProfile puts field values into.
     */
    private User userProfile;
    /**
     * Loaded once in onCreate. It supplies the region list, the per-field settings for the
     * built-in cards, the extra fields and the user segments.
     */
    private AppConfig profileConfig;
    /**
     * Starts as the stored date and is replaced by each date picked. Null means no date, which
     * fails the check in saveProfile when date of birth is mandatory.
     */
    private Date dateOfBirth;

    /**
     * Set from a stored home location that has both coordinates, or from the place picker.
     * saveProfile builds a location object only while this is non-null.
     */
    private Place selectedPlace = null;

    private AttendeeStore profileService;
    private Translator localizedStrings;
    private LinearLayout defaultFields;
    private android.view.View firstNameCard;
    private android.view.View lastNameCard;
    private android.view.View phoneCard;
    private android.view.View companyCard;
    private android.view.View statusCard;
    private android.view.View designationCard;
    private android.view.View aboutMeCard;
    private android.view.View homeLocationCard;
    private android.view.View regionsCard;
    private android.view.View dobCard;
    private android.view.View profileCard;

    /**
     * Extra-field views keyed by field key, filled in populateProfile for top-level and segment
     * fields alike. If two fields share a key, the later view replaces the earlier one here, and
     * saveProfile reads both fields from it.
     */
    private HashMap<String, android.view.View> fieldViews = new HashMap<>();
    /**
     * The current option id of each single-select field, written when a stored value matches an
     * option and on every new choice. Conditional fields are matched against this map alone, so
     * only single-select fields affect visibility.
     */
    private HashMap<String, String> fieldValues = new HashMap<>();
    /**
     * Every extra field in the order its view was added: top-level fields first, then each
     * segment's fields. updateAllFieldVisibility and updateDependentFields walk this list.
     */
    private ArrayList<ProfileField> profileFields = new ArrayList<>();



    /**
     * Header view per segment id, built by createFieldGroupView and looked up again by
     * saveProfile.
     */
    private HashMap<String, android.view.View> groupViews = new HashMap<>();
    /**
     * Each segment is entered as expanded when its header is built.
     */
    private HashMap<String, Boolean> groupExpanded = new HashMap<>();

    private BottomSheetLayout bottomSheetLayout;
    /**
     * The photo file handed to updateProfile. It stays null until a camera capture or gallery pick
     * sets it, and it is the file the crop step writes over.
     */
    private File imageFile = null;
    /** The image to upload before the camera was opened; restored if the capture is cancelled. */
    private File previousImageFile = null;

    /**
     * Read from the fragment arguments. True sends the user home after a successful save; false
     * goes back instead.
     */
    private boolean postLogin;
    private android.view.View container;
    private android.view.View profileContainer;
    private android.view.View aboutMeContainer;
    private android.view.View statusContainer;
    private android.view.View statusDivider;
    private NestedScrollView defaultProfileFields;
    /**
     * Shown while the update request runs, and hidden when its callback returns to a fragment that
     * still has its activity and view.
     */
    private android.view.View overlay;

    /**
     * Requires a non-null arguments bundle; a missing post_login key reads as false.
     * getCurrentUser must return a user, since its date of birth is read right away, and
     * everything here is loaded before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.postLogin = getArguments().getBoolean("post_login");
        this.profileService = new AttendeeStore(getActivity(), level);
        // The config is loaded synchronously for this level; the view methods read it without
        // further checks.
        this.profileConfig = level.openStore(getActivity()).load();
        this.localizedStrings = new Translator(getActivity(), level);
        this.userProfile = profileService.getCurrentUser();
        this.dateOfBirth = userProfile.getDateOfBirth();
    }

    /**
     * Looks up every widget in the inflated layout. getView() must already be non-null, so this
     * has to run after the view is created.
     */
    @Override
    public void findViews() {
        defaultProfileFields = (NestedScrollView) getView().findViewById(R.id.default_profile_fields);
        container = getView().findViewById(R.id.container);
        profileContainer = getView().findViewById(R.id.profile_container);
        overlay = getView().findViewById(R.id.overlay);
        bottomSheetLayout = (BottomSheetLayout) getView().findViewById(R.id.bottomsheet);
        profileImage = (ImageView) getView().findViewById(R.id.profile_image);
        firstNameLabel = (TextView) getView().findViewById(R.id.first_name_label);
        statusLabel = (TextView) getView().findViewById(R.id.status_label);
        lastNameLabel = (TextView) getView().findViewById(R.id.last_name_label);
        phoneLabel = (TextView) getView().findViewById(R.id.phone_label);
        companyLabel= (TextView) getView().findViewById(R.id.company_label);
        designationLabel = (TextView) getView().findViewById(R.id.designation_label);
        aboutMeLabel = (TextView) getView().findViewById(R.id.about_me_label);
        dobLabel = (TextView) getView().findViewById(R.id.dob_label);
        regionsLabel = (TextView) getView().findViewById(R.id.regions_label);

        lastNameStar = (TextView) getView().findViewById(R.id.last_name_star);
        phoneStar = (TextView) getView().findViewById(R.id.phone_star);
        companyStar= (TextView) getView().findViewById(R.id.company_star);
        designationStar = (TextView) getView().findViewById(R.id.designation_star);
        statusStar = (TextView) getView().findViewById(R.id.status_star);
        aboutMeStar = (TextView) getView().findViewById(R.id.about_me_star);
        dobStar = (TextView) getView().findViewById(R.id.dob_star);
        regionsStar = (TextView) getView().findViewById(R.id.regions_star);

        firstNameEdit = (EditText) getView().findViewById(R.id.first_name_edit);
        lastNameEdit = (EditText) getView().findViewById(R.id.last_name_edit);
        phoneEdit = (EditText) getView().findViewById(R.id.phone_edit);
        statusEdit = (EditText) getView().findViewById(R.id.status_edit);
        aboutMeEdit = (EditText) getView().findViewById(R.id.about_me_edit);
        companyEdit = (EditText) getView().findViewById(R.id.company_edit);
        designationEdit = (EditText) getView().findViewById(R.id.designation_edit);
        dobEdit = (TextView) getView().findViewById(R.id.dob_edit);
        regionsEdit = (MultiSpinner) getView().findViewById(R.id.regions_edit);
        defaultFields = (LinearLayout) getView().findViewById(R.id.default_fields);
        aboutMeContainer = getView().findViewById(R.id.about_me_container);
        statusContainer =  getView().findViewById(R.id.status_container);
        statusDivider =  getView().findViewById(R.id.status_divider);

        profileCard = getView().findViewById(R.id.profile_card);
        statusCard = getView().findViewById(R.id.status_card);
        firstNameCard = getView().findViewById(R.id.first_name_card);
        lastNameCard = getView().findViewById(R.id.last_name_card);
        phoneCard = getView().findViewById(R.id.phone_card);
        companyCard = getView().findViewById(R.id.company_card);
        designationCard = getView().findViewById(R.id.designation_card);
        aboutMeCard = getView().findViewById(R.id.about_me_card);
        dobCard = getView().findViewById(R.id.dob_card);
        regionsCard = getView().findViewById(R.id.regions_card);
        homeLocationCard = getView().findViewById(R.id.home_location_card);

        homeLocationAddress = (EditText) getView().findViewById(R.id.home_location_address);
        homeLocationProgress = (ProgressBar) getView().findViewById(R.id.home_location_progress_wheel);
        mapContainer =  getView().findViewById(R.id.map_container);
        homeLocationLabel = (TextView) getView().findViewById(R.id.home_location_label);
        homeLocationStar  = (TextView) getView().findViewById(R.id.home_location_star);

        FragmentManager fm = getChildFragmentManager();

        // Reuses a map fragment that the child manager already holds under this container, as
        // after a restore, so a second one is not stacked on top.
        mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map_container);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map_container, mapFragment).commit();
        }

    }



    /**
     * Wires the photo, date and home-location clicks, fills the region selector from the config,
     * and puts a stored home location back on the map.
     */
    @Override
    public void bindListeners() {

        profileImage.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                showPhotoOptions();
            }
        });

        dobEdit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                // Opens on the date picked last, else the stored one; without either, on today.
                final Date date = new Date();

                if (dateOfBirth != null) {
                    date.setTime(dateOfBirth.getTime());
                }

                DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Shows day/month/year with a two-digit day and month. Picking 5 March
                        // 1990 arrives as month 2 and displays as 05/03/1990.
                        dobEdit.setText(String.format("%02d/%02d/%d", dayOfMonth, month + 1, year));
                        // The deprecated Date constructor takes years since 1900 and a zero-based
                        // month, so the date 1990, month 2, day 5 becomes new Date(90, 2, 5).
                        dateOfBirth = new Date(year - 1900, month, dayOfMonth);
                    }
                }, date.getYear() + 1900, date.getMonth(), date.getDate());
                pickerDialog.show();
            }
        });

        // Initial text is the stored date, or else a translated placeholder that is display text
        // only and never parsed.
        if (dateOfBirth != null) {
            dobEdit.setText(DateUtils.formatDate(dateOfBirth));
        } else {
            dobEdit.setText(localizedStrings.translate("edit_profile.labels.dob_placeholder"));
        }

        ArrayAdapter regionArrayAdapter
                = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);


        // Adapter rows follow config order, which is the same order the selection array below and
        // saveProfile use.
        for (Location location : profileConfig.getLocations()) {
            regionArrayAdapter.add(location.getName());
        }

        // Each config location is marked selected when the user's list contains it, using
        // Location.equals. For example, config [A, B, C] and user [C] give [false, false, true].
        boolean[] selected = new boolean[profileConfig.getLocations().size()];

        for (int i=0; i < profileConfig.getLocations().size(); i++) {
            if (userProfile.getLocations().contains(profileConfig.getLocations().get(i))) {
                selected[i] = true;
            }else {
                selected[i] = false;
            }
        }

        regionsEdit.setAdapter(regionArrayAdapter, false, new MultiSpinner.MultiSpinnerListener()  {
            @Override
            public void onItemsSelected(boolean[] selected) {

            }
        });

        regionsEdit.setSelected(selected);

        // Tapping the card runs the location permission check and then opens the place picker.
        homeLocationCard.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                pickPlace();
            }
        });

        final Location homeLocation = userProfile.getHomeLocation();

        // A stored location is restored only when it has both coordinates. One with an address
        // alone shows nothing and leaves selectedPlace null.
        if (homeLocation != null && homeLocation.getLatitude() != null && homeLocation.getLongitude() != null) {
            // Wraps the stored coordinates as a Place, so showPlaceOnMap and saveProfile treat
            // stored and picked locations alike. Only getLatLng carries data; the address sent
            // comes from the text field.
            selectedPlace = new Place() {
                @Override
                public CharSequence getAddress() {
                    return null;
                }

                @Override
                public CharSequence getName() {
                    return null;
                }

                @Override
                public LatLng getLatLng() {
                    return new LatLng(homeLocation.getLatitude(), homeLocation.getLongitude());
                }
            };

            homeLocationAddress.setText(homeLocation.getAddress());
            showPlaceOnMap(selectedPlace);
            homeLocationAddress.setVisibility(android.view.View.VISIBLE);
        }

    }

    /**
     * Asks for fine location through Dexter and then opens the place picker, whose result returns
     * to onActivityResult under request code 1003. A tap while another Dexter request is pending
     * does nothing.
     */
    void pickPlace(){

        if (!Dexter.isRequestOngoing()) {

            Dexter.checkPermission(new PermissionListener() {

                // Opens this app's system settings page; the snackbar offers it only after a
                // permanent denial.
                View.OnClickListener settingsClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + getActivity().getApplicationContext().getPackageName());
                        intent.setData(uri);
                        startActivity(intent);
                    }
                };

                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();

                    try {
                        // The picker is built first, so a missing picker leaves no spinner behind.
                        Intent pickerIntent = builder.build(getActivity());
                        homeLocationProgress.setVisibility(android.view.View.VISIBLE);
                        startActivityForResult(pickerIntent, 1003);
                    } catch (GooglePlayServicesRepairableException e) {
                        // Both Play services failures only show a toast, and no picker is started.
                        ToastUtils.show(getActivity(), "Repair google play services");
                    } catch (GooglePlayServicesNotAvailableException e) {
                        ToastUtils.show(getActivity(), "Google play services not present");
                    }
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse response) {
                    // A denial that is not permanent shows nothing at all.
                    if (response.isPermanentlyDenied()) {
                        Snackbar.make(getView(), localizedStrings.translate("global.message.location_permission"), Snackbar.LENGTH_LONG).
                                setAction("Settings", settingsClickListener).
                                show();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                    // Continues straight to the system prompt without showing an explanation
                    // first.
                    token.continuePermissionRequest();
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION);

        }
    }


    /**
     * Shows the map container, points the map at the place and makes a tap open those coordinates
     * externally. The map itself is drawn asynchronously once it is ready.
     */
    private void showPlaceOnMap(final Place place) {

        // The coordinates are copied into finals so the click listener and the map callback can
        // still use them after this method returns.
        final Double lat = place.getLatLng().latitude;
        final Double lng = place.getLatLng().longitude;

        mapContainer.setVisibility(android.view.View.VISIBLE);

        mapContainer.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        android.net.Uri.parse("http://maps.google.com/maps?daddr=" + String.valueOf(lat) + "," + String.valueOf(lng)));
                startActivity(intent);
            }
        });

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                // Centres on the place first, then zooms to street level at 16. The map toolbar is
                // turned off so a tap on the marker does not bring up its shortcuts.
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
                googleMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(lat, lng));
                googleMap.addMarker(markerOptions);

            }
        });

    }

    /**
     * Styles the container, labels and inputs from the theme and sets the translated label texts;
     * the home location label gets a trailing arrow.
     */
    @Override
    public void applyTheme() {

        theme.styleBackground(container);

        theme.styleViews(profileContainer, Arrays.asList(
                firstNameLabel, lastNameLabel, phoneLabel, statusLabel,
                aboutMeLabel, designationLabel, companyLabel, dobLabel,
                regionsLabel, homeLocationLabel),
                new ArrayList<TextView>());

        profileCard.setBackgroundColor(theme.getCardColor());

        theme.applyInputStyle(Arrays.asList(firstNameEdit, lastNameEdit,
                phoneEdit, statusEdit, aboutMeEdit, designationEdit, companyEdit,  dobEdit,
                regionsEdit, homeLocationAddress));

        statusLabel.setText(localizedStrings.translate("edit_profile.labels.status"));
        firstNameLabel.setText(localizedStrings.translate("edit_profile.labels.first_name"));
        lastNameLabel.setText(localizedStrings.translate("edit_profile.labels.last_name"));
        phoneLabel.setText(localizedStrings.translate("edit_profile.labels.phone"));
        designationLabel.setText(localizedStrings.translate("edit_profile.labels.designation"));
        aboutMeLabel.setText(localizedStrings.translate("edit_profile.labels.about_me"));
        companyLabel.setText(localizedStrings.translate("edit_profile.labels.company"));
        dobLabel.setText(localizedStrings.translate("edit_profile.labels.date_of_birth"));
        regionsLabel.setText(localizedStrings.translate("edit_profile.labels.locations"));
        homeLocationLabel.setText(localizedStrings.translate("edit_profile.labels.select_location") + " >");
        homeLocationAddress.setHint(localizedStrings.translate("edit_profile.labels.address_placeholder"));

    }

    /**
     * Fills the built-in fields from userProfile, applies the config's per-field settings and
     * loads the photo. It then inflates the extra fields and segment groups into defaultFields.
     */
    private void populateProfile() {
        User profile = userProfile;
        firstNameEdit.setText(profile.getFirstName());
        lastNameEdit.setText(profile.getLastName());
        statusEdit.setText(profile.getStatus());
        aboutMeEdit.setText(profile.getAbout());
        companyEdit.setText(profile.getCompany());
        phoneEdit.setText(profile.getPhone());
        designationEdit.setText(profile.getDesignation());

        // Every built-in card starts hidden and comes back only if some settings entry marks it
        // visible, so a field with no settings entry stays hidden.
        profileCard.setVisibility(android.view.View.GONE);
        statusCard.setVisibility(android.view.View.GONE);
        firstNameCard.setVisibility(android.view.View.GONE);
        lastNameCard.setVisibility(android.view.View.GONE);
        phoneCard.setVisibility(android.view.View.GONE);
        companyCard.setVisibility(android.view.View.GONE);
        designationCard.setVisibility(android.view.View.GONE);
        aboutMeCard.setVisibility(android.view.View.GONE);
        homeLocationCard.setVisibility(android.view.View.GONE);
        regionsCard.setVisibility(android.view.View.GONE);
        dobCard.setVisibility(android.view.View.GONE);

        // Each settings entry is tested against every field kind independently. For each kind, a
        // mandatory flag shows its star, a visible flag shows its card, and a non-editable flag
        // removes keyboard input and paints the input and card in the card colour.
        for (ProfileFieldSettings settings : profileConfig.getFieldSettings()) {

            if (settings.isPhone()) {
                if (settings.isMandatory()) {
                    phoneStar.setVisibility(android.view.View.VISIBLE);
                }

                if (settings.isVisible()) {
                    phoneCard.setVisibility(android.view.View.VISIBLE);
                }

                if (!settings.isEditable()) {
                    // A null key listener stops typing while the current text stays on screen.
                    phoneEdit.setKeyListener(null);
                    phoneEdit.setBackgroundColor(theme.getCardColor());
                    phoneCard.setBackgroundColor(theme.getCardColor());
                }
            }

            if (settings.isDateOfBirth()) {
                if (settings.isMandatory()) {
                    dobStar.setVisibility(android.view.View.VISIBLE);
                }

                if (settings.isVisible()) {
                    dobCard.setVisibility(android.view.View.VISIBLE);
                }

                if (!settings.isEditable()) {
                    // The date picker opens on click, so the field is disabled as well.
                    dobEdit.setEnabled(false);
                    dobEdit.setKeyListener(null);
                    dobEdit.setBackgroundColor(theme.getCardColor());
                    dobCard.setBackgroundColor(theme.getCardColor());
                }
            }


            // First name has no star handling here; saveProfile requires it whatever the settings
            // say.
            if (settings.isFirstName()) {

                if (settings.isVisible()) {
                    firstNameCard.setVisibility(android.view.View.VISIBLE);
                }

                if (!settings.isEditable()) {
                    firstNameEdit.setKeyListener(null);
                    firstNameEdit.setBackgroundColor(theme.getCardColor());
                    firstNameCard.setBackgroundColor(theme.getCardColor());
                }
            }


            if (settings.isLastName()) {
                if (settings.isMandatory()) {
                    lastNameStar.setVisibility(android.view.View.VISIBLE);
                }
                if (settings.isVisible()) {
                    lastNameCard.setVisibility(android.view.View.VISIBLE);
                }

                if (!settings.isEditable()) {
                    lastNameEdit.setKeyListener(null);
                    lastNameEdit.setBackgroundColor(theme.getCardColor());
                    lastNameCard.setBackgroundColor(theme.getCardColor());
                }
            }


            if (settings.isCompany()) {
                if (settings.isMandatory()) {
                    companyStar.setVisibility(android.view.View.VISIBLE);
                }

                if (settings.isVisible()) {
                    companyCard.setVisibility(android.view.View.VISIBLE);
                }

                if (!settings.isEditable()) {
                    companyEdit.setKeyListener(null);
                    companyEdit.setBackgroundColor(theme.getCardColor());
                    companyCard.setBackgroundColor(theme.getCardColor());
                }
            }


            if (settings.isDesignation()) {
                if (settings.isMandatory()) {
                    designationStar.setVisibility(android.view.View.VISIBLE);
                }

                if (settings.isVisible()) {
                    designationCard.setVisibility(android.view.View.VISIBLE);
                }

                if (!settings.isEditable()) {
                    designationEdit.setKeyListener(null);
                    designationEdit.setBackgroundColor(theme.getCardColor());
                    designationCard.setBackgroundColor(theme.getCardColor());
                }
            }



            if (settings.isStatus()) {
                if (settings.isMandatory()) {
                    statusStar.setVisibility(android.view.View.VISIBLE);
                }

                if (settings.isVisible()) {
                    statusCard.setVisibility(android.view.View.VISIBLE);
                }

                if (!settings.isEditable()) {
                    statusEdit.setKeyListener(null);
                    statusEdit.setBackgroundColor(theme.getCardColor());
                    statusCard.setBackgroundColor(theme.getCardColor());
                }
            }



            if (settings.isAboutMe()) {

                if (settings.isMandatory()) {
                    aboutMeStar.setVisibility(android.view.View.VISIBLE);
                }

                if (settings.isVisible()) {
                    aboutMeCard.setVisibility(android.view.View.VISIBLE);
                }

                if (!settings.isEditable()) {
                    aboutMeEdit.setKeyListener(null);
                    aboutMeEdit.setBackgroundColor(theme.getCardColor());
                    aboutMeCard.setBackgroundColor(theme.getCardColor());
                }
            }

            if (settings.isLocations()) {

                if (settings.isMandatory()) {
                    regionsStar.setVisibility(android.view.View.VISIBLE);
                }

                if (settings.isVisible()) {
                    regionsCard.setVisibility(android.view.View.VISIBLE);
                }

                if (!settings.isEditable()) {
                    // The selection dialog opens on click, so the field is disabled as well.
                    regionsEdit.setEnabled(false);
                    regionsEdit.setKeyListener(null);
                    regionsEdit.setBackgroundColor(theme.getCardColor());
                    regionsCard.setBackgroundColor(theme.getCardColor());
                }
            }


            if (settings.isHomeLocation()) {

                if (settings.isMandatory()) {
                    homeLocationStar.setVisibility(android.view.View.VISIBLE);
                }
                if (settings.isVisible()) {
                    homeLocationCard.setVisibility(android.view.View.VISIBLE);
                }

                if (!settings.isEditable()) {
                    // The home location card opens the picker through a click listener, so the
                    // card is disabled to stop picking.
                    homeLocationCard.setEnabled(false);
                    homeLocationLabel.setKeyListener(null);
                    homeLocationCard.setBackgroundColor(theme.getCardColor());
                }
            }

            // The photo card has only a visibility setting; it has no mandatory or editable
            // handling.
            if (settings.isProfileImage()) {
                if (settings.isVisible()) {
                    profileCard.setVisibility(android.view.View.VISIBLE);
                }
            }

        }

        // RGB_565 stores 2 bytes per pixel instead of 4, which halves the decoded image's memory
        // at the cost of transparency.
        if (StringUtils.isNotEmpty(profile.getPhotoUrl())) {
            Picasso.get().load(profile.getPhotoUrl()).config(Bitmap.Config.RGB_565).into(profileImage);
        } else {
            Picasso.get().load(R.drawable.profile_with_camera).config(Bitmap.Config.RGB_565).into(profileImage);
        }

        ProfileFieldList profileFields = profileConfig.getProfileFields();
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // For each top-level extra field: read its stored value, inflate a view by type, bind the
        // value into it, register it in fieldViews and profileFields, then append it.
        if (!profileFields.isEmpty()) {

            for (int i = 0; i < profileFields.size(); i++) {

                final ProfileField profileField = profileFields.get(i);
                String value = profile.getAdditionalField(profileField.getKey());

                android.view.View view = createFieldView(inflater, profileField);
                bindFieldValue(profileFields, i, view, value);
                fieldViews.put(profileField.getKey(), view);
                defaultFields.addView(view);
                this.profileFields.add(profileField);

            }
        }

        // Each segment adds its header first and then its fields to the same defaultFields layout,
        // so a group's fields sit under its header.
        UserSegmentList userSegments = profileConfig.getUserSegments();

        if (!userSegments.isEmpty()) {

            for (UserSegment segment : userSegments) {

                createFieldGroupView(inflater, segment);

                ProfileFieldList fields = segment.getUserFields();

                ArrayList<android.view.View> views = new ArrayList<>();

                for (int i = 0; i < fields.size(); i++) {

                    final ProfileField profileField = fields.get(i);
                    String value = profile.getAdditionalField(profileField.getKey());

                    android.view.View view = createFieldView(inflater, profileField);

                    bindFieldValue(fields, i, view, value);

                    views.add(view);
                    defaultFields.addView(view);
                    this.profileFields.add(profileField);
                    fieldViews.put(profileField.getKey(), view);
                }
            }
        }

        // Runs only after every extra field has a view, because a dependent field may come before
        // the field it depends on. The initial single-select values decide what starts visible.
        updateAllFieldVisibility();

    }



    /**
     * Chooses the layout from the field's type, tested in the order multi-select, single-select,
     * range, date, so a field flagged as more than one type gets the first match. Anything else
     * gets free text. The view has no parent yet; the caller adds it.
     */
    private android.view.View createFieldView(LayoutInflater inflater, ProfileField profileField) {

        final android.view.View view;

        if (profileField.isMultiSelect()) {

            view = inflater.inflate(R.layout.user_multi_select_field, null, false);

        } else if (profileField.isSingleSelect()) {

            view = inflater.inflate(R.layout.user_single_select_field, null, false);

        } else if (profileField.isRange()) {

            view = inflater.inflate(R.layout.user_range_field, null, false);

        } else if (profileField.isDate()) {

            view = inflater.inflate(R.layout.user_date_field, null, false);
        }
        else {

            view = inflater.inflate(R.layout.user_free_text_field, null, false);
        }

        return view;
    }


    /**
     * Builds and appends a segment header, registers it in groupViews, and shows its star when a
     * mandatory field of the segment has no stored value. The star reflects stored values at build
     * time and does not change while the user edits.
     */
    private void createFieldGroupView(LayoutInflater inflater, UserSegment segment) {

        android.view.View view = inflater.inflate(R.layout.user_field_group, null, false);

        groupViews.put(segment.getId(), view);
        groupExpanded.put(segment.getId(), true);

        TextView groupName = (TextView) view.findViewById(R.id.group_name);
        TextView groupFilled = (TextView) view.findViewById(R.id.group_filled);
        TextView star  = (TextView) view.findViewById(R.id.star);
        star.setVisibility(android.view.View.GONE);

        ImageView expandCollapse = (ImageView) view.findViewById(R.id.exapand_collapse_icon);
        groupName.setTextColor(theme.getSectionTextColor());
        groupFilled.setTextColor(theme.getSectionTextColor());

        groupName.setText(segment.getName());
        defaultFields.addView(view);

        // Both arrows are tinted with the section text colour so they match the header text.
        Bitmap expandBitmap = ImageUtils.getTintedBitmap(getActivity(), R.drawable.expand_arrow, theme.getSectionTextColor());
        Bitmap collapseBitmap = ImageUtils.getTintedBitmap(getActivity(), R.drawable.collapse_arrow, theme.getSectionTextColor());

        expandCollapse.setImageBitmap(expandBitmap);

        int groupCountFilled = countFilledFields(segment.getUserFields());

        groupFilled.setVisibility(android.view.View.GONE);

        if (hasMissingRequiredValue(segment.getUserFields())) {
            star.setVisibility(android.view.View.VISIBLE);
        }

        view.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
            }
        });
    }



    // True when a mandatory field of the group has no value yet.
    private boolean hasMissingRequiredValue(ProfileFieldList fields) {



        // Returns at the first mandatory field whose stored value is empty. For example, [a
        // optional and empty, b mandatory with 'x', c mandatory and empty] returns true when it
        // reaches c.
        for (final ProfileField field: fields) {

            String value = userProfile.getAdditionalField(field.getKey());

            if (!StringUtils.isNotEmpty(value)) {
                if (field.isMandatory()) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Counts fields whose stored value is non-empty, using the same test as the star check. For
     * example, stored a='x' and b='' give 1.
     */
    private int countFilledFields(ProfileFieldList fields) {
        int count = 0;

        for (final ProfileField field: fields) {
            String value = userProfile.getAdditionalField(field.getKey());
            if (StringUtils.isNotEmpty(value)) {
                count++;
            }

        }
        return count;
    }


    /**
     * Labels the field view, hides its star when the field is optional, then sets up the input by
     * type and loads value into it. Single-select fields also seed fieldValues here, so this must
     * run before updateAllFieldVisibility.
     */
    private void bindFieldValue(ProfileFieldList profileFieldList, int index, android.view.View view, String value){

        final ProfileField profileField = profileFieldList.get(index);

        TextView fieldLabel = (TextView) view.findViewById(R.id.label);
        RelativeLayout userFieldContainer = (RelativeLayout) view.findViewById(R.id.user_field_container);

        theme.styleViews(view, java.util.Arrays.asList(fieldLabel), new ArrayList<TextView>());

        fieldLabel.setText(profileField.getLabel());

        // INVISIBLE rather than GONE keeps the star's space in the layout.
        if (!profileField.isMandatory()) {
            view.findViewById(R.id.star).setVisibility(android.view.View.INVISIBLE);
        }

        if (profileField.isMultiSelect()) {

            final MultiSpinner labelEdit = (MultiSpinner) view.findViewById(R.id.label_edit);

            ArrayAdapter arrayAdapter
                    = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);


            for (NamedItem item : profileField.getOptions()) {
                arrayAdapter.add(item.getName());
            }

            boolean[] selected = new boolean[profileField.getOptions().size()];


            // The stored value is a comma-separated list of option ids and must not be null here,
            // because it is split directly. Pattern.quote makes the comma a literal.
            List<String> valuesList = Arrays.asList(value.split(Pattern.quote(",")));

            // For value "b,c" and options a, b, c, the array becomes [false, true, true]. An empty
            // value splits into one empty element, which matches no option unless an option id is
            // empty.
            if (value.split(Pattern.quote(",")).length > 0 ) {

                for (int k = 0; k < profileField.getOptions().size(); k++) {

                    if (valuesList.contains(profileField.getOptions().get(k).getId())) {
                        selected[k] =  true;
                    }else {
                        selected[k] =  false;
                    }
                }
            }


                labelEdit.setAdapter(arrayAdapter, false, new MultiSpinner.MultiSpinnerListener() {

                    @Override
                    public void onItemsSelected(boolean[] selected) {

                        if (profileField.isSingleSelect()) {
                        }
                    }
                });

                labelEdit.setSelected(selected);

                theme.applyInputStyle(Arrays.asList(labelEdit));
            }

        else if (profileField.isSingleSelect()){


            // Choosing an option records its id in fieldValues and then re-evaluates the fields
            // that depend on this one.
            final SingleSpinner labelEdit = (SingleSpinner) view.findViewById(R.id.label_edit);

            ArrayAdapter arrayAdapter
                    = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);


            for (NamedItem item : profileField.getOptions()) {
                arrayAdapter.add(item.getName());
            }

            labelEdit.setAdapter(arrayAdapter, new SingleSpinner.SingleSpinnerListener() {
                @Override
                public void onItemSelected(int index) {
                    String value = profileField.getOptions().get(index).getId();
                    fieldValues.put(profileField.getKey(), value);
                    updateDependentFields(profileField);
                }
            });

            // Selects the option whose id equals the stored value and records it. A stored value
            // that matches no option leaves nothing selected and adds no fieldValues entry.
            if (StringUtils.isNotEmpty(value)){

                for(int k=0; k< profileField.getOptions().size(); k ++) {
                    String optionValue = profileField.getOptions().get(k).getId();
                    if (value.equals(optionValue)) {
                        fieldValues.put(profileField.getKey(), optionValue);
                        labelEdit.setSelected(Integer.valueOf(k));
                        break;
                    }
                }

            }

            theme.applyInputStyle(Arrays.asList(labelEdit));

        }
        else if(profileField.isRange()){

            final DiscreteSlider slider = (DiscreteSlider) view.findViewById(R.id.label_edit);

            int backgroundTrackColor = ImageUtils.withAlpha(theme.getTrackColor(), 1.0F);

            slider.setBackdropFillColor(backgroundTrackColor);

            slider.setBackdropStrokeColor(backgroundTrackColor);

            // The thumb is the default thumb drawable tinted with the theme's accent colour.
            Bitmap bitmap = ImageUtils.tintBitmap(getActivity(), ImageUtils.decodeResource(getResources(), R.drawable.default_thumb), theme.getAccentColor());

            Drawable thumb = new BitmapDrawable(getResources(), bitmap);
            slider.setThumb(thumb);

            // One tick for each value from min to max; set before the position, which must lie
            // within the ticks.
            slider.setTickMarkCount(profileField.getMax() - profileField.getMin() + 1);

            // With min 1 and max 5 there are 5 ticks at positions 0 to 4, and a stored '3' places
            // the thumb at position 2. The stored value must parse as an integer.
            if (StringUtils.isNotEmpty(value)) {
                // stored values are the field minimum plus the slider position
                slider.setPosition(Integer.parseInt(value) - profileField.getMin());
            }

            // Moves the thumb to the position the user picks; saveProfile reads that position back
            // from the slider.
            slider.setOnDiscreteSliderChangeListener(new DiscreteSlider.DiscreteSliderListener() {
                @Override
                public void onPositionChanged(int position) {
                    slider.setPosition(position);
                }
            });
        }
        else if (profileField.isDate()){
            // Shows the stored text as it is, or the literal Select Date, which saveProfile turns
            // back into an empty value.
            final TextView labelEdit = (TextView) view.findViewById(R.id.label_edit);
            theme.applyInputStyle(Arrays.asList(labelEdit));
            if (StringUtils.isNotEmpty(value)) {
                labelEdit.setText(value);
            }else {
                labelEdit.setText("Select Date");
            }
            labelEdit.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    Date date = new Date();
                    // Opens on the date shown, which is the one picked last or the stored one.
                    String shown = labelEdit.getText().toString();

                    if (StringUtils.isNotEmpty(shown) && !shown.equals("Select Date")) {
                        // Expects the day/month/year form that the dialog writes, with at least
                        // three slash-separated numbers. For example, 07/11/2001 splits into 07,
                        // 11, 2001 and gives new Date(101, 10, 7).
                        String[] dateParts = shown.split("/");
                        date = new Date(Integer.parseInt(dateParts[2]) -1900, Integer.parseInt(dateParts[1]) -1, Integer.parseInt(dateParts[0]));
                    }
                    DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // Written in the same day/month/year form that the click handler
                            // parses back, for example 07/11/2001.
                            labelEdit.setText(String.format("%02d/%02d/%d", dayOfMonth, month + 1, year));
                        }
                    }, date.getYear() + 1900, date.getMonth(), date.getDate());
                    pickerDialog.show();
                }
            });

        }
        else {

            // Free text is the only extra-field type whose editable flag is applied in this
            // method.
            final EditText labelEdit = (EditText) view.findViewById(R.id.label_edit);
            theme.applyInputStyle(Arrays.asList(labelEdit));
            labelEdit.setText(value);

            if (!profileField.isEditable()) {
                labelEdit.setKeyListener(null);
                labelEdit.setBackgroundColor(theme.getCardColor());
                userFieldContainer.setBackgroundColor(theme.getCardColor());
            }

        }

    }


    /**
     * Calls updateDependentFields for each field in turn, so every field that depends on another
     * is shown or hidden from the current fieldValues.
     */
    private void updateAllFieldVisibility() {

        for (final ProfileField field : profileFields) {
            updateDependentFields(field);
        }
    }


    // Shows or hides the fields whose display depends on the given field.
    private void updateDependentFields(final ProfileField updatedField) {

        // Each dependent field is shown when its conditions match fieldValues and hidden
        // otherwise. Its view comes from fieldViews, which has an entry for every key in
        // profileFields because both are filled together.
        for (final ProfileField otherField : profileFields) {

            if (otherField.dependsOn(updatedField)) {

                android.view.View otherView = fieldViews.get(otherField.getKey());

                if (otherField.matchesConditions(fieldValues)) {
                    otherView.setVisibility(android.view.View.VISIBLE);
                } else {
                    otherView.setVisibility(android.view.View.GONE);
                }
            }

        }

    }


    /**
     * Shows a bottom sheet with gallery and camera items. Each item checks its permission through
     * Dexter, then starts the gallery pick (request 1001) or the camera (request 1000), and both
     * end in onActivityResult.
     */
    private void showPhotoOptions() {



        final MenuSheetView sheetView = new MenuSheetView(getActivity(), MenuSheetView.MenuType.LIST, localizedStrings.translate("profile.labels.new_profile_pic"),  new MenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The sheet is closed before any permission prompt or new screen appears.
                if (bottomSheetLayout.isSheetShowing()) {
                    bottomSheetLayout.dismissSheet();
                }

                if (item.getItemId() == R.id.from_gallery) {

                    if (!Dexter.isRequestOngoing()) {

                        Dexter.checkPermission(new PermissionListener() {

                            View.OnClickListener settingsClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.parse("package:" + getActivity().getApplicationContext().getPackageName());
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            };

                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {

                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1001);
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                if (response.isPermanentlyDenied()) {
                                    Snackbar.make(getView(), localizedStrings.translate("global.message.storage_permission"), Snackbar.LENGTH_LONG).
                                            setAction("Settings", settingsClickListener).
                                            show();
                                }

                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }, Manifest.permission.READ_EXTERNAL_STORAGE);


                    }
                } else if (item.getItemId() == R.id.take_photo) {

                    if (!Dexter.isRequestOngoing()) {

                        Dexter.checkPermission(new PermissionListener() {

                            View.OnClickListener settingsClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.parse("package:" + getActivity().getApplicationContext().getPackageName());
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            };

                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                openCamera();
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                if (response.isPermanentlyDenied()) {
                                    Snackbar.make(getView(), localizedStrings.translate("global.message.camera_permission"), Snackbar.LENGTH_LONG).
                                            setAction("Settings", settingsClickListener).
                                            show();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }, Manifest.permission.CAMERA);
                    }
                }

                // Returns true for every item, marking the tap as handled.
                return true;
            }
        });
        // After inflating, the menu titles are replaced with translated text before the sheet is
        // shown.
        sheetView.inflateMenu(R.menu.pick_image);
        Menu menu = sheetView.getMenu();
        MenuItem menuFromGallery = menu.findItem(R.id.from_gallery);
        MenuItem menuTakePhoto = menu.findItem(R.id.take_photo);

        menuFromGallery.setTitle(localizedStrings.translate("timeline.labels.from_gallery"));
        menuTakePhoto.setTitle(localizedStrings.translate("timeline.labels.take_photo"));
        bottomSheetLayout.showWithSheetView(sheetView);
    }



    /**
     * Creates a fresh file in the image directory and asks the camera to write the photo there.
     * onActivityResult, under request 1000, then crops it or, on cancel, restores the previous
     * file. If the directory cannot be had, it shows a toast and leaves imageFile untouched.
     */
    private void openCamera() {

        File imageRoot = null;
        try {
            imageRoot = FileUtils.getImageDirectory(getActivity(), level);
        } catch (IOException e) {
            ToastUtils.show(getActivity(), localizedStrings.translate("global.message.image_setting_failure"));
            return;
        }

        // Kept so a cancelled capture falls back to the earlier choice rather than the new empty
        // file.
        previousImageFile = imageFile;
        imageFile = createImageFile(imageRoot);

        Intent cameraImageIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        final IntentBuilder builder = new IntentBuilder(cameraImageIntent);
        // EXTRA_OUTPUT makes the camera write the full image to imageFile rather than return a
        // small thumbnail in the result.
        builder.put(android.provider.MediaStore.EXTRA_OUTPUT, android.net.Uri.fromFile(imageFile)).build();

        startActivityForResult(cameraImageIntent, 1000);

    }

    /**
     * Names the file with a random UUID so each capture gets its own path, and creates the
     * directory and an empty file first. The File is returned even when creating it throws.
     */
    private File createImageFile(File imageRoot) {

        File imageFile = new File(imageRoot, UUID.randomUUID().toString() + ".png");

        try {
            imageFile.getParentFile().mkdirs();
            imageFile.createNewFile();
        } catch (IOException e) {
        }

        return imageFile;
    }

    /**
     * Routes results by request code: 1003 for the place picker, UCrop's code for the crop, 1001
     * for the gallery and 1000 for the camera. Each branch also checks the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {

        // Results that arrive while isActive() is false are dropped before any view is touched.
        if (!isActive()) {
            return;
        }

        if (requestCode == 1003) {

            // The spinner shown by pickPlace is hidden whether or not a place came back.
            homeLocationProgress.setVisibility(android.view.View.GONE);


            if (resultCode == Activity.RESULT_OK) {

                // The picked place replaces selectedPlace, and its address fills the text field,
                // which the user can still edit before saving.
                Place place = PlacePicker.getPlace(getActivity(), result);
                homeLocationAddress.setText(place.getAddress());
                homeLocationAddress.setVisibility(android.view.View.VISIBLE);
                showPlaceOnMap(place);
                selectedPlace = place;
                homeLocationAddress.requestFocus();

            } else {
                ToastUtils.show(getActivity(), "Error setting place");
            }
        }
        else  if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The crop writes over the file it read, so imageFile already names the cropped image;
            // only the preview changes here.
            final Uri resultUri = UCrop.getOutput(result);
            profileImage.setImageURI(resultUri);

        } else if (requestCode == 1001) {

            if (resultCode == Activity.RESULT_OK && result != null){
                // The gallery image is decoded and saved to a new file, imageFile is pointed at
                // that file, and the file is then cropped to a square in place.
                android.net.Uri selectedImage = result.getData();
                Bitmap bitmap = null;

                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage);
                    saveBitmapToTempFile(bitmap);

                    UCrop.Options uCropOptions = new UCrop.Options();
                    uCropOptions.setToolbarColor(theme.getPrimaryColor());
                    uCropOptions.setActiveWidgetColor(theme.getAccentColor());
                    uCropOptions.setStatusBarColor(theme.getPrimaryDarkColor());
                    uCropOptions.setToolbarWidgetColor(theme.getHeaderTextColor());

                    // Source and destination are the same file, so the crop replaces the copied
                    // image that imageFile names.
                    UCrop.of(android.net.Uri.fromFile(new File(imageFile.getAbsolutePath())), android.net.Uri.fromFile(new File(imageFile.getAbsolutePath())))
                            .withAspectRatio(1, 1).withOptions(uCropOptions).start(getActivity());
                } catch (IOException e) {
                    ToastUtils.show(getActivity(), localizedStrings.translate("global.message.image_setting_failure"));
                    e.printStackTrace();
                }

            } else {

                ToastUtils.show(getActivity(), localizedStrings.translate("global.message.image_setting_failure"));
            }

        }

        if (requestCode == 1000) {

            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The captured file is cropped square in place with theme colours, as in the
                    // gallery path; any exception shows a toast instead of propagating.
                    UCrop.Options uCropOptions = new UCrop.Options();
                    uCropOptions.setToolbarColor(theme.getPrimaryColor());
                    uCropOptions.setActiveWidgetColor(theme.getAccentColor());
                    uCropOptions.setStatusBarColor(theme.getPrimaryDarkColor());
                    uCropOptions.setToolbarWidgetColor(theme.getHeaderTextColor());
                    UCrop.of(android.net.Uri.fromFile(new File(imageFile.getAbsolutePath())), android.net.Uri.fromFile(new File(imageFile.getAbsolutePath())))
                            .withAspectRatio(1, 1)
                            .withOptions(uCropOptions)
                            .start(getActivity());

                } catch (Exception e) {
                    ToastUtils.show(getActivity(), localizedStrings.translate("global.message.image_setting_failure"));
                    e.printStackTrace();
                }
            } else {
                // No capture: drop the empty file made for it, so a later save does not upload it.
                imageFile.delete();
                imageFile = previousImageFile;
                // imageFile now points back at the earlier choice, which may be null if none was
                // made.
                ToastUtils.show(getActivity(), localizedStrings.translate("global.message.image_setting_failure"));
            }
        }
    }

    /**
     * Writes the bitmap to a new UUID-named file in the image directory, points imageFile at it
     * and returns the same bitmap. If the directory cannot be had, it shows a toast and leaves
     * imageFile as it was; an IOException from saving reaches the caller's catch.
     */
    private Bitmap saveBitmapToTempFile(Bitmap bitmap) throws IOException {

        File imageRoot = null;
        try {
            imageRoot = FileUtils.getImageDirectory(getActivity(), level);
        } catch (IOException e) {
            ToastUtils.show(getActivity(), localizedStrings.translate("global.message.image_setting_failure"));
            return bitmap;
        }

        File imageFile = new File(imageRoot, UUID.randomUUID().toString() + ".png");

        FileUtils.saveBitmap(bitmap, imageFile);
        this.imageFile = new File(imageFile.getPath());
        return bitmap;
    }

    /**
     * Reads, validates and sends the whole form. Checks run in a fixed order: first name,
     * top-level extra fields, segment fields, then the built-in mandatory settings. The first
     * failure shows an error, focuses its input and reports false without sending anything.
     */
    @Override
    public void saveProfile(final ResultCallback<Object> callback) {

        ImageUtils.hideKeyboard(getActivity());

       final String firstName = firstNameEdit.getText().toString();

        // First name is required whatever the field settings say.
        if (StringUtils.isEmpty(firstName)) {

            ToastUtils.showError(getActivity(), localizedStrings.translate("profile.message.first_name_empty"));
            firstNameEdit.requestFocus();

            callback.onResult(false, null);
            return;
        }

        String lastName = lastNameEdit.getText().toString();
        String company = companyEdit.getText().toString();
        String designation = designationEdit.getText().toString();
        String status = statusEdit.getText().toString();
        String aboutMe = aboutMeEdit.getText().toString();
        String phone = phoneEdit.getText().toString();

        JSONArray regionsArray = new JSONArray();

        boolean[] locationSelections = regionsEdit.getSelected();

        // Region ids are collected in config order. locationSelections must be at least as long as
        // the location list built in bindListeners.
        for (int i = 0; i < profileConfig.getLocations().size(); i++) {

            // For example, config [A, B, C] with selections [true, false, true] sends the ids of A
            // and C.
            if (locationSelections[i]) {
                regionsArray.put(profileConfig.getLocations().get(i).getId());
            }
        }

        String address = homeLocationAddress.getText().toString();

        JSONObject location = null;

        // The address comes from the text field, so any edit made after picking is what is sent
        // with the coordinates.
        if (selectedPlace != null) {
            location = new JsonBuilder()
                    .put("lat", selectedPlace.getLatLng().latitude)
                    .put("lng", selectedPlace.getLatLng().longitude)
                    .put("address", address)
                    .build();
        }

        ProfileFieldList profileFields = profileConfig.getProfileFields();
        UserSegmentList userSegments = profileConfig.getUserSegments();

        // Field values are put over the stored additional-fields JSON, one key per extra field.
        JsonBuilder jsonBuilder = new JsonBuilder(userProfile.getAdditionalFieldsJson());

        if (!profileFields.isEmpty()) {

            for (int i = 0; i < profileFields.size(); i++) {
                final ProfileField field = profileFields.get(i);
                // Each view is found by field key; every field layout keeps its input under the
                // label_edit id, and the casts below assume the layout that createFieldView chose
                // for that type.
                View fieldView = fieldViews.get(field.getKey());

                View labelEdit = fieldView.findViewById(R.id.label_edit);

                final String fieldValue;

                // Joins the selected option ids in option order: selections [true, false, true]
                // over a, b, c give 'a,c', and no selection gives ''.
                if (field.isMultiSelect()) {
                    boolean[] selections = ((MultiSpinner)labelEdit).getSelected();
                    String data = "";
                    for (int j = 0; j < field.getOptions().size(); j++) {
                        if (selections[j]) {
                            if (StringUtils.isEmpty(data)) {
                                data = field.getOptions().get(j).getId();
                            }else {
                                data = data + "," + field.getOptions().get(j).getId();
                            }
                        }
                    }
                    fieldValue = data;
                }
                else if (field.isSingleSelect()) {
                    SingleSpinner spinner  = (SingleSpinner) labelEdit;
                    Integer selectedIndex = spinner.getSelected();
                    String data = null;
                    // No selection is sent as an empty string.
                    if (selectedIndex == null) {
                        data = "";
                    }else {
                        data = field.getOptions().get(selectedIndex).getId();
                    }
                    fieldValue = data;
                }
                else if(field.isRange()){
                    DiscreteSlider slider  = (DiscreteSlider) labelEdit;
                    Integer selectedIndex = slider.getPosition();
                    // Converts the position back to a value: min 1 and position 2 give '3'.
                    fieldValue = String.valueOf(field.getMin() + selectedIndex);
                }else if(field.isDate()){
                    TextView dateText = (TextView) labelEdit;
                    String dataValue = String.valueOf(dateText.getText());

                    // The placeholder text counts as no date.
                    if (dataValue.equals("Select Date")) {
                        dataValue = "";
                    }

                    fieldValue = dataValue;
                }
                else {

                    EditText textEdit  = (EditText) labelEdit;

                    fieldValue = textEdit.getText().toString();
                }


                if (field.isMandatory()) {
                    // A conditional field must be visible to be required. A mandatory field hidden
                    // by its conditions passes with an empty value, and that value is still put
                    // into the JSON.
                    boolean isVisible = !field.isConditional() || fieldView.getVisibility() == android.view.View.VISIBLE;
                    if (isVisible) {
                        if (StringUtils.isEmpty(fieldValue)) {
                            ToastUtils.showError(getActivity(), field.getLabel() + " " + localizedStrings.translate("profile.message.empty"));
                            labelEdit.requestFocus();
                            callback.onResult(false, null);
                            return;
                        }
                    }
                }

                jsonBuilder.put(field.getKey(), fieldValue);

            }
        }

        // Segment fields are read and checked the same way; a single-select with nothing chosen
        // keeps its initial empty string.
        if (!userSegments.isEmpty()) {

            for (final UserSegment segment : userSegments) {

                View view = groupViews.get(segment.getId());
                Bitmap collapseBitmap = ImageUtils.getTintedBitmap(getActivity(), R.drawable.collapse_arrow, theme.getSectionTextColor());

                ImageView expandCollapse = (ImageView) view.findViewById(R.id.exapand_collapse_icon);

                ProfileFieldList fields = segment.getUserFields();

                for (int i = 0; i < fields.size(); i++) {

                    ProfileField field = fields.get(i);

                    android.view.View fieldView  = fieldViews.get(field.getKey());

                    String fieldValue = "";

                    View labelEdit = fieldView.findViewById(R.id.label_edit);

                    if (field.isMultiSelect()) {

                        boolean[] selections = ((MultiSpinner)labelEdit).getSelected();
                        fieldValue = "";
                        for (int j = 0; j < field.getOptions().size(); j++) {
                            if (selections[j]) {
                                if (StringUtils.isEmpty(fieldValue)) {
                                    fieldValue = field.getOptions().get(j).getId();
                                }else {
                                    fieldValue = fieldValue + "," + field.getOptions().get(j).getId();
                                }
                            }
                        }

                    }else if (field.isSingleSelect()) {
                        SingleSpinner spinner  = (SingleSpinner) labelEdit;
                        Integer selectedIndex = spinner.getSelected();

                        String data = null;

                        if (selectedIndex != null) {
                            data = field.getOptions().get(selectedIndex).getId();
                            fieldValue = data;
                        }
                    }
                    else if(field.isRange()){
                        DiscreteSlider slider  = (DiscreteSlider) labelEdit;
                        Integer selectedIndex = slider.getPosition();
                        fieldValue = String.valueOf(field.getMin() + selectedIndex);
                    }
                    else if(field.isDate()){
                        TextView dateText = (TextView) labelEdit;
                        String dataValue = String.valueOf(dateText.getText());

                        if (dataValue.equals("Select Date")) {
                            dataValue = "";
                        }

                        fieldValue = dataValue;
                    }
                    else {
                        EditText textEdit  = (EditText) labelEdit;
                        fieldValue = textEdit.getText().toString();
                    }


                    if (field.isMandatory()) {
                        boolean isVisible = !field.isConditional() || fieldView.getVisibility() == android.view.View.VISIBLE;
                        if (isVisible) {
                            if (StringUtils.isEmpty(fieldValue)) {
                                ToastUtils.showError(getActivity(), field.getLabel() + " " + localizedStrings.translate("profile.message.empty"));
                                labelEdit.requestFocus();
                                callback.onResult(false, null);
                                return;
                            }
                        }
                    }

                    jsonBuilder.put(field.getKey(), fieldValue);
                }
            }
        }


        // Built-in fields are checked only for the settings that getMandatoryFieldSettings
        // returns, in this fixed order, after all extra fields.
        for (ProfileFieldSettings settings : profileConfig.getMandatoryFieldSettings()) {

            if (settings.isPhone()) {
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.showError(getActivity(), localizedStrings.translate("profile.message.phone_empty"));
                    phoneEdit.requestFocus();

                    callback.onResult(false, null);
                    return;
                }
            }

            if (settings.isDateOfBirth()) {
                // The check uses dateOfBirth rather than the text shown in dobEdit.
                if (dateOfBirth == null) {
                    ToastUtils.showError(getActivity(), localizedStrings.translate("profile.message.dob_empty"));
                    dobEdit.requestFocus();

                    callback.onResult(false, null);
                    return;
                }
            }

            if (settings.isDesignation()) {
                if (StringUtils.isEmpty(designation)) {
                    ToastUtils.showError(getActivity(), localizedStrings.translate("profile.message.designation_empty"));
                    designationEdit.requestFocus();

                    callback.onResult(false, null);
                    return;
                }
            }

            if (settings.isCompany()) {
                if (StringUtils.isEmpty(company)) {
                    ToastUtils.showError(getActivity(), localizedStrings.translate("profile.message.company_empty"));
                    companyEdit.requestFocus();

                    callback.onResult(false, null);
                    return;
                }
            }

            if (settings.isLastName()) {
                if (StringUtils.isEmpty(lastName)) {
                    ToastUtils.showError(getActivity(), localizedStrings.translate("profile.message.last_name_empty"));
                    lastNameEdit.requestFocus();

                    callback.onResult(false, null);
                    return;
                }
            }

            if (settings.isStatus()) {
                if (StringUtils.isEmpty(status)) {
                    ToastUtils.showError(getActivity(), localizedStrings.translate("profile.message.status_empty"));
                    statusEdit.requestFocus();

                    callback.onResult(false, null);
                    return;
                }
            }

            if (settings.isAboutMe()) {
                if (StringUtils.isEmpty(aboutMe)) {
                    ToastUtils.showError(getActivity(), localizedStrings.translate("profile.message.about_empty"));
                    aboutMeEdit.requestFocus();

                    callback.onResult(false, null);
                    return;
                }
            }

            if (settings.isLocations()) {
                if (regionsArray.length() == 0) {
                    ToastUtils.showError(getActivity(), localizedStrings.translate("profile.message.locations_empty"));
                    regionsEdit.requestFocus();

                    callback.onResult(false, null);
                    return;
                }
            }

            if (settings.isHomeLocation()) {
                // Home location needs both picked coordinates and a non-empty address, so clearing
                // the address text fails the check even when a place is chosen.
                if (selectedPlace == null || StringUtils.isEmpty(address)) {
                    ToastUtils.showError(getActivity(), localizedStrings.translate("profile.message.home_location_empty"));
                    homeLocationAddress.requestFocus();

                    callback.onResult(false, null);
                    return;
                }
            }

        }

        // The overlay covers the form until the request's callback runs.
        overlay.setVisibility(android.view.View.VISIBLE);

        // One call carries everything: the built-in values, dateOfBirth, the region ids, the
        // location object or null, the merged extra-field JSON and imageFile.
        profileService.updateProfile(userProfile,
                firstName,
                lastName,
                phone,
                status,
                company,
                designation,
                dateOfBirth,
                regionsArray,
                location,
                aboutMe,
                jsonBuilder.build(),
                imageFile,
                new ResultCallback<User>() {
                    @Override
                    public void onResult(boolean success, User user) {

                        // If the fragment has lost its activity or view, the result is ignored and
                        // the caller's callback is not called.
                        if (getActivity() == null || getView() == null) {
                            return;
                        }

                        overlay.setVisibility(android.view.View.GONE);

                        if (success) {

                            ToastUtils.showSuccess(getActivity(), localizedStrings.translate("edit_profile.message.success"));

                            // After a post-login save, the login state is updated, the user is
                            // routed home a second later and this activity finishes. Otherwise a
                            // PostEvent is posted and the screen goes back after the same delay.
                            if (postLogin) {

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The delayed task checks for an activity again, since the
                                        // fragment may have been detached during that second; an
                                        // IllegalStateException is logged to Crashlytics instead
                                        // of crashing.
                                        if (getActivity() != null) {
                                            try {
                                                LoginHelper.updateLoginState(getActivity(), level, false);
                                                SplashRouter.route(SplashRouter.HOME, getActivity(), level);
                                                getActivity().finish();
                                            } catch (IllegalStateException e) {
                                                Crashlytics.logException(e);
                                            }
                                        }
                                    }
                                }, 1000);

                            } else {

                                EventBus.getDefault().post(new PostEvent("", "Profile"));
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() != null) {
                                            try {

                                                getActivity().onBackPressed();
                                            } catch (IllegalStateException e) {
                                                Crashlytics.logException(e);
                                            }
                                        }
                                    }
                                }, 1000);
                            }

                            // The caller learns of success right away, before the delayed
                            // navigation runs.
                            callback.onResult(true, null);
                        } else {
                            Snackbar.make(getView(), localizedStrings.translate("edit_profile.message.error"), Snackbar.LENGTH_LONG).show();
                            callback.onResult(false, null);
                        }

                    }
                }
        );

    }

    /**
     * Fills the form first, then signals that the content has loaded.
     */
    @Override
    protected void loadContent() {
        populateProfile();
        onContentLoaded();
    }

    /**
     * The layout that findViews reads its widgets from.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.edit_profile;
    }

    @Override
    public void refresh() {

    }

    @Override
    public int getMenuResId() {
        return -1;
    }
}
