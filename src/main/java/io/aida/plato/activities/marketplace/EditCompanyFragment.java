/*
 * Edit form for one company record. It reads a company JSON argument, fills text fields, logo,
 * cover, product and document lists, category pills and a map, and on Save sends the trimmed
 * fields to CompanyRepository.create or update, choosing by whether the company has an id. Picked
 * images are written to a cache file, cropped with UCrop, and the crop result is routed by three
 * boolean flags to the logo, the cover, or an immediate product image upload. A picked place sets
 * the address and coordinates, and a picked PDF is uploaded straight away. After every successful
 * repository call the returned company replaces the field and populateForm redraws the whole form.
 */
package io.aida.plato.activities.marketplace;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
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

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.exhibitors.DocumentListAdapter;
import io.aida.plato.activities.exhibitors.ProductListAdapter;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.components.events.ComponentEvent;
import io.aida.plato.model.Album;
import io.aida.plato.model.Category;
import io.aida.plato.model.CategoryCollection;
import io.aida.plato.model.Company;
import io.aida.plato.model.DocumentCollection;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.CompanyRepository;
import io.aida.plato.repository.MarketRepository;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.AccessChecker;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoadCallback;
import io.aida.plato.util.PathUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class EditCompanyFragment extends BaseFragment {

    /**
     * Both repositories are built in onCreate with the level inherited from BaseFragment, so
     * neither can be used before then.
     */
    private CompanyRepository companyRepository;
    private MarketRepository marketRepository;

    /**
     * Kept when the "company" argument is blank. populateForm and the Save handler then branch on
     * its blank id and treat it as a company not yet created.
     */
    private Company company = new Company(new JsonBuilder().build());
    /**
     * Set only after a successful logo crop and passed to create or update on Save. It is not
     * cleared after Save, so a later Save passes the same file again.
     */
    private File logoFile;
    /**
     * Same lifecycle as logoFile, but for the 16:9 cover crop.
     */
    private File coverFile;
    /**
     * Cache file from the product image picker. The upload in onActivityResult reads it after the
     * crop screen returns, so it has to outlive the picker call.
     */
    private File productImageFile;

    /**
     * These three flags record which picker started the pending crop. The crop result is delivered
     * with one shared request code, so the flags are the only way to tell a logo, cover or product
     * crop apart. All three are reset after any crop outcome.
     */
    private boolean logoChanged = false;
    private boolean coverChanged = false;
    private boolean productImageChanged = false;

    @BindView(R.id.save)
    Button save;

    @BindView(R.id.title)
    EditText title;

    @BindView(R.id.about)
    EditText about;

    @BindView(R.id.email)
    EditText email;

    @BindView(R.id.email_image)
    ImageView emailImage;

    @BindView(R.id.phone)
    EditText phone;

    @BindView(R.id.web)
    EditText web;

    @BindView(R.id.address)
    EditText address;

    @BindView(R.id.logo)
    ImageView logo;

    @BindView(R.id.new_product)
    ImageView newProduct;

    @BindView(R.id.new_document)
    ImageView newDocument;

    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.products_list)
    RecyclerView productsList;

    @BindView(R.id.documents_list)
    RecyclerView documentsList;

    @BindView(R.id.cover)
    CoverImageView cover;

    @BindView(R.id.about_label)
    TextView aboutLabel;

    @BindView(R.id.phone_label)
    TextView phoneLabel;

    @BindView(R.id.email_label)
    TextView emailLabel;

    @BindView(R.id.web_label)
    TextView webLabel;

    @BindView(R.id.category_label)
    TextView categoryLabel;

    @BindView(R.id.select_location_label)
    TextView selectLocationLabel;

    @BindView(R.id.products_label)
    TextView productsLabel;

    @BindView(R.id.documents_label)
    TextView documentsLabel;

    @BindView(R.id.phone_image)
    ImageView phoneImage;

    @BindView(R.id.web_image)
    ImageView webImage;

    @BindView(R.id.loading_indicator)
    ProgressBar loadingIndicator;

    @BindView(R.id.card)
    View card;

    @BindView(R.id.phone_card)
    View phoneCard;

    @BindView(R.id.email_card)
    View emailCard;

    @BindView(R.id.web_card)
    View webCard;

    @BindView(R.id.about_card)
    View aboutCard;

    @BindView(R.id.location_card)
    View locationCard;

    @BindView(R.id.categories_card)
    View categoriesCard;

    @BindView(R.id.products_card)
    View productsCard;

    @BindView(R.id.documents_card)
    View documentsCard;

    @BindView(R.id.separator_about)
    View separatorAbout;

    @BindView(R.id.separator_email)
    View separatorEmail;

    @BindView(R.id.separator_phone)
    View separatorPhone;

    @BindView(R.id.separator_web)
    View separatorWeb;

    @BindView(R.id.separator_products)
    View separatorProducts;

    @BindView(R.id.separator_location)
    View separatorLocation;

    @BindView(R.id.map_container)
    View mapContainer;


    @BindView(R.id.categories_container)
    View categoriesContainer;


    @BindView(R.id.categories_list)
    FlexboxLayout categoriesList;

    @BindView(R.id.location_container)
    View locationContainer;

    /**
     * Map shown inside map_container. findViews either finds it in the child fragment manager or
     * creates it, and showLocation draws on it through getMapAsync.
     */
    private SupportMapFragment mapFragment;

    /**
     * Boxed Doubles, so null means no location. They are passed unchanged to create and update.
     * populateForm loads them from the company, and a place pick (request 1003) overwrites them.
     */
    private Double latitude;
    private Double longitude;

    /**
     * Last place returned by the place picker. Only its coordinates are used, and they are copied
     * into latitude and longitude.
     */
    private Place place = null;

    /**
     * Taken from the host activity in onCreate. showCategories uses it to inflate one pill layout
     * per category.
     */
    private LayoutInflater inflater;

    /**
     * Replaced with the company's categories in populateForm. Only update takes categories; create
     * is called without them.
     */
    private CategoryCollection categories = new CategoryCollection();

    /**
     * getArguments() is dereferenced directly, so the fragment must be given an arguments bundle.
     * The "company" entry in it may be missing or blank.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String companyJson = getArguments().getString("company");
        if (StringUtils.isNotBlank(companyJson)) {
            // The JSON is parsed into a fresh Company. If it carries an id, loadContent fetches
            // the server copy and replaces it.
            this.company = new Company(JsonUtils.parse(companyJson));
        }
        this.companyRepository = new CompanyRepository(getActivity(), level);
        this.marketRepository = new MarketRepository(getActivity(), level);
        this.inflater = getActivity().getLayoutInflater();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.edit_company;
    }

    @Override
    public void findViews() {
        // The views are bound here, so findViews must run after the fragment has a view and before
        // any method that touches the bound fields, populateForm included.
        ButterKnife.bind(this, getView());
        FragmentManager fragmentManager = getChildFragmentManager();
        // A child fragment already in map_container is reused. This happens, for example, when the
        // child fragment manager restores it after recreation, and reusing it avoids adding a
        // second map on top.
        mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map_container);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            // commit() schedules the transaction and does not run it at once, so the new map
            // fragment is not attached when this method returns.
            fragmentManager.beginTransaction().replace(R.id.map_container, mapFragment).commit();
        }
    }

    @Override
    protected void loadContent() {
        // With an id the company is fetched fresh. On failure only a toast is shown, and
        // onContentLoaded is not called.
        if (StringUtils.isNotBlank(company.getId())) {
            // The callback checks isActive() first, so a reply that arrives after the fragment has
            // gone touches no views.
            companyRepository.fetch(company.getId(), new ResultCallback<Company>() {
                @Override
                public void onResult(boolean success, Company result) {
                    if (isActive()) {
                        if (success) {
                            // The fetched copy replaces the parsed argument. The form therefore
                            // shows server values, not the possibly stale JSON it was opened with.
                            company = result;
                            populateForm();
                            onContentLoaded();
                        } else {
                            ToastUtils.showError(getActivity(), "Unable to fetch company");
                        }
                    }
                }
            });
        } else {
            populateForm();
            onContentLoaded();
        }
    }

    @Override
    public void bindListeners() {
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is dimmed and disabled at once, so repeated taps cannot start a
                // second save. The paths below that reach a result set it back to full alpha and
                // enabled.
                save.setAlpha(0.5f);
                save.setEnabled(false);
                // Validation and the repository call both run inside AccessChecker's onLoaded
                // callback, so nothing is sent until that callback fires.
                AccessChecker.checkAccess(getActivity(), level, new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        // Every field is trimmed. A title of three spaces becomes empty, fails the
                        // blank check below and shows the warning without calling the repository.
                        String titleStr = title.getText().toString().trim();
                        String aboutStr = about.getText().toString().trim();
                        String emailStr = email.getText().toString().trim();
                        String phoneStr = phone.getText().toString().trim();
                        String webStr = web.getText().toString().trim();
                        String addressStr = address.getText().toString().trim();
                        if (StringUtils.isBlank(titleStr)) {
                            ToastUtils.showWarning(getActivity(), "Name is mandatory");
                            save.setAlpha(1.0f);
                            save.setEnabled(true);
                        } else {
                            // A blank id means the company does not exist yet, so create is used.
                            // Create takes no categories, so the category card stays hidden until
                            // an id exists.
                            if (StringUtils.isBlank(company.getId())) {
                                companyRepository.create(titleStr, emailStr, phoneStr, webStr, aboutStr, latitude, longitude, addressStr, logoFile, coverFile, new ResultCallback<Company>() {
                                    @Override
                                    public void onResult(boolean success, Company result) {
                                        // The button is re-enabled only inside isActive(). If the
                                        // fragment is no longer active when the reply arrives,
                                        // nothing else changes either.
                                        if (isActive()) {
                                            if (success) {
                                                ToastUtils.showSuccess(getActivity(), "Company Created");
                                                // The created company now has an id. The
                                                // populateForm call below shows the products,
                                                // documents and categories cards, and the next Save
                                                // takes the update branch.
                                                company = result;
                                                populateForm();
                                            } else {
                                                ToastUtils.showError(getActivity(), "Creating Company Failed");
                                            }
                                            save.setAlpha(1.0f);
                                            save.setEnabled(true);
                                        }

                                    }
                                });
                            } else {
                                // Update sends the categories field, which populateForm last
                                // copied from the company, together with the current coordinates
                                // and any cropped logo or cover files.
                                companyRepository.update(company.getId(), titleStr, emailStr, phoneStr, webStr, aboutStr, categories, latitude, longitude, addressStr, logoFile, coverFile, new ResultCallback<Company>() {
                                    @Override
                                    public void onResult(boolean success, Company result) {
                                        if (isActive()) {
                                            if (success) {
                                                ToastUtils.showSuccess(getActivity(), "Company Updated");
                                                company = result;
                                                populateForm();
                                            } else {
                                                ToastUtils.showError(getActivity(), "Updating Company Failed");
                                            }
                                            save.setAlpha(1.0f);
                                            save.setEnabled(true);
                                        }

                                    }
                                });
                            }
                        }
                    }
                });
            }
        });

        // Tapping the logo asks for read-storage permission. Once it is granted, a gallery chooser
        // opens with request code 1004, and onActivityResult routes that code to a 1:1 crop.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dexter.checkPermission(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Intent galleryIntent = new Intent();
                        galleryIntent.setType("image/*");
                        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 1004);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // Only a permanent denial shows the snackbar with a Settings action. A
                        // plain denial ends silently, and the next tap asks again.
                        if (response.isPermanentlyDenied()) {
                            Snackbar.make(getView(), translator.translate("global.message.storage_permission"), Snackbar.LENGTH_LONG).setAction("Settings", settingsListener).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // The request continues to the system dialog without any rationale UI of
                        // its own.
                        token.continuePermissionRequest();
                    }

                    // This is a field of the anonymous listener, so it is initialised when the
                    // listener is created, before Dexter can call onPermissionDenied.
                    View.OnClickListener settingsListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The "package:" URI makes the settings intent open this app's own
                            // details page, where the user can grant the permission.
                            intent.setData(Uri.parse("package:" + getActivity().getApplicationContext().getPackageName()));
                            startActivity(intent);
                        }
                    };

                }, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });

        // Same permission flow as the logo, but with request code 1005, which onActivityResult
        // crops at 16:9 for the cover.
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dexter.checkPermission(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Intent galleryIntent = new Intent();
                        galleryIntent.setType("image/*");
                        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 1005);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        if (response.isPermanentlyDenied()) {
                            Snackbar.make(getView(), translator.translate("global.message.storage_permission"), Snackbar.LENGTH_LONG).setAction("Settings", settingsListener).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    View.OnClickListener settingsListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getActivity().getApplicationContext().getPackageName()));
                            startActivity(intent);
                        }
                    };

                }, Manifest.permission.READ_EXTERNAL_STORAGE);

            }
        });


        // Same flow with request code 1006. That crop has no fixed ratio, and its result is
        // uploaded at once through addImage.
        newProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dexter.checkPermission(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Intent galleryIntent = new Intent();
                        galleryIntent.setType("image/*");
                        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 1006);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        if (response.isPermanentlyDenied()) {
                            Snackbar.make(getView(), translator.translate("global.message.storage_permission"), Snackbar.LENGTH_LONG).setAction("Settings", settingsListener).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    View.OnClickListener settingsListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getActivity().getApplicationContext().getPackageName()));
                            startActivity(intent);
                        }
                    };

                }, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });

        // Asks for read-storage permission and then opens a chooser limited to "application/pdf"
        // with request code 1007. The chosen file is uploaded without any crop step.
        newDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dexter.checkPermission(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Intent galleryIntent = new Intent();
                        galleryIntent.setType("application/pdf");
                        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(galleryIntent, "Select PDF document"), 1007);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        if (response.isPermanentlyDenied()) {
                            Snackbar.make(getView(), translator.translate("global.message.storage_permission"), Snackbar.LENGTH_LONG).setAction("Settings", settingsListener).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    View.OnClickListener settingsListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getActivity().getApplicationContext().getPackageName()));
                            startActivity(intent);
                        }
                    };

                }, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });

        // The category picker receives the level, the categories JSON and the company JSON. This
        // is the last loaded or saved company, not the text currently typed in the form.
        categoriesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SelectCompanyCategoriesModalActivity.class);
                new IntentBuilder(intent)
                        .put("level", level)
                        .put("categories", company.getCategories().toString())
                        .put("company", company.toString())
                        .build();
                getActivity().startActivity(intent);
                // The host activity is finished right after the picker starts, so this form closes
                // and any unsaved edits in it are dropped.
                getActivity().finish();
            }
        });


    }

    @OnClick(R.id.location_card)
    void selectLocation() {
        // Skipped while another Dexter request is in progress, so a second tap during the
        // permission dialog does not start a second request.
        if (!Dexter.isRequestOngoing()) {
            Dexter.checkPermission(new PermissionListener() {

                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();
                    try {
                        // The loading indicator is shown before the place picker opens. The 1003
                        // branch of onActivityResult hides it again whatever the result was.
                        loadingIndicator.setVisibility(View.VISIBLE);
                        startActivityForResult(intentBuilder.build(getActivity()), 1003);
                    } catch (GooglePlayServicesRepairableException e) {
                        ToastUtils.showError(getActivity(), "Repair google play services");
                    } catch (GooglePlayServicesNotAvailableException e) {
                        ToastUtils.showError(getActivity(), "Google play services not present");
                    }
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse response) {
                    if (response.isPermanentlyDenied()) {
                        Snackbar.make(getView(), translator.translate("global.message.location_permission"), Snackbar.LENGTH_LONG)
                                .setAction("Settings", settingsListener)
                                .show();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    token.continuePermissionRequest();
                }

                View.OnClickListener settingsListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getActivity().getApplicationContext().getPackageName()));
                        startActivity(intent);
                    }
                };

            }, Manifest.permission.ACCESS_FINE_LOCATION);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 69: result of the UCrop crop screen
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The crop screen writes its output over its own input file, so productImageFile already
            // holds the cropped image; logo and cover take it only now, so a cancelled crop is never
            // sent with Save.
            final Uri resultUri = UCrop.getOutput(data);
            if (logoChanged) {
                logo.setImageURI(resultUri);
                // cropImage builds its output URI with Uri.fromFile, so getPath() gives the
                // file-system path of the cropped file.
                logoFile = new File(resultUri.getPath());
            }
            if (coverChanged) {
                cover.setImageURI(resultUri);
                coverFile = new File(resultUri.getPath());
            }
            if (productImageChanged) {
                // The product image is uploaded as soon as the crop returns, not on Save. The
                // returned company is then redrawn, and the new image appears in the products
                // list.
                companyRepository.addImage(company.getId(), productImageFile, new ResultCallback<Company>() {
                    @Override
                    public void onResult(boolean success, Company result) {
                        if (isActive()) {
                            if (success) {
                                company = result;
                                populateForm();
                                ToastUtils.showSuccess(getActivity(), "Added image");
                            } else {
                                ToastUtils.showError(getActivity(), "Setting image failed");
                            }
                        }

                    }
                });
            }
            // The flags are cleared after the routing above, so the next crop result is not also
            // applied to an earlier target.
            logoChanged = false;
            coverChanged = false;
            productImageChanged = false;
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // 96: UCrop reported a crop error
            ToastUtils.showError(getActivity(), translator.translate("post.message.crop_image_failed"));
            logoChanged = false;
            coverChanged = false;
            productImageChanged = false;
        } else if (resultCode == Activity.RESULT_CANCELED) {
            logoChanged = false;
            coverChanged = false;
            productImageChanged = false;
        }
        // Every result that is not OK, a user cancel included, shows "Error setting place".
        if (requestCode == 1003) {
            loadingIndicator.setVisibility(View.GONE);
            if (resultCode == Activity.RESULT_OK) {
                Place location = PlacePicker.getPlace(getActivity(), data);
                address.setText(location.getAddress());
                address.setVisibility(View.VISIBLE);
                this.place = location;
                // The picked coordinates replace the company's values in the fields and are sent
                // with the next Save. showLocation then moves the map to them.
                latitude = place.getLatLng().latitude;
                longitude = place.getLatLng().longitude;
                showLocation(latitude, longitude);
                address.requestFocus();
            } else {
                ToastUtils.showError(getActivity(), "Error setting place");
            }
        }
        if (requestCode == 1004) {
            // A successful result with null data is treated like a failure and shows the same
            // toast as a cancel.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri imageUri = data.getData();
                try {
                    // The picked content URI is decoded into a Bitmap and written to a file in the
                    // app cache. UCrop is then given a local file path, not the content URI.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
                    File picked = saveToCache(bitmap);
                    cropImage(picked.getAbsolutePath(), "1:1");
                    // The flag is set after cropImage has only launched the crop screen. The crop
                    // result arrives in a later onActivityResult call, which reads this flag.
                    logoChanged = true;
                } catch (IOException ioe) {
                    ToastUtils.showError(getActivity(), translator.translate("global.message.image_setting_failure"));
                    ioe.printStackTrace();
                }
            } else {
                ToastUtils.showError(getActivity(), translator.translate("global.message.image_setting_failure"));
            }
        }
        if (requestCode == 1005) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri imageUri = data.getData();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
                    File picked = saveToCache(bitmap);
                    // Same as the logo branch, but the 16:9 ratio and coverChanged send the crop
                    // result to the cover view and coverFile.
                    cropImage(picked.getAbsolutePath(), "16:9");
                    coverChanged = true;
                } catch (IOException ioe) {
                    ToastUtils.showError(getActivity(), translator.translate("global.message.image_setting_failure"));
                    ioe.printStackTrace();
                }
            } else {
                ToastUtils.showError(getActivity(), translator.translate("global.message.image_setting_failure"));
            }
        }
        if (requestCode == 1006) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri imageUri = data.getData();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
                    // Kept in productImageFile, not in a local variable, because the upload after
                    // the crop reads this same file.
                    productImageFile = saveToCache(bitmap);
                    // No aspect ratio, so this crop is free-form. productImageChanged marks it as a
                    // product image to upload once the crop returns.
                    cropImage(productImageFile.getAbsolutePath(), null);
                    productImageChanged = true;
                } catch (IOException ioe) {
                    ToastUtils.showError(getActivity(), translator.translate("global.message.image_setting_failure"));
                    ioe.printStackTrace();
                }
            } else {
                ToastUtils.showError(getActivity(), translator.translate("global.message.image_setting_failure"));
            }
        }
        if (requestCode == 1007) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri fileUri = data.getData();
                // PathUtils turns the content URI into a file path, and the file is uploaded
                // against the current company id. On a non-OK result the image failure message key
                // is used for documents too.
                companyRepository.addDocument(
                        company.getId(),
                        new File(PathUtils.getPath(getActivity(), fileUri)),
                        new ResultCallback<Company>() {
                    @Override
                    public void onResult(boolean success, Company result) {
                        if (isActive()) {
                            if (success) {
                                company = result;
                                populateForm();
                                ToastUtils.showSuccess(getActivity(), "Added Document");
                            } else {
                                ToastUtils.showError(getActivity(), "Setting document failed");
                            }
                        }
                    }
                });
            } else {
                ToastUtils.showError(getActivity(), translator.translate("global.message.image_setting_failure"));
            }
        }

    }

    /**
     * lat and lng are unboxed into LatLng, so both must be non-null. populateForm checks this
     * before calling, and the place branch passes values read from a LatLng.
     */
    private void showLocation(final Double lat, final Double lng) {
        mapContainer.setVisibility(View.VISIBLE);
        mapContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With lat 12.5 and lng 77.25 the URI ends in "daddr=12.5,77.25". The maps app
                // opens with those coordinates as the destination.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + String.valueOf(lat) + "," + String.valueOf(lng)));
                startActivity(intent);
            }
        });
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                LatLng latLng = new LatLng(lat, lng);
                // The camera is centred first and then zoomed to level 16, as two separate
                // updates.
                map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                map.moveCamera(CameraUpdateFactory.zoomTo(16));
                map.getUiSettings().setMapToolbarEnabled(false);
                map.addMarker(new MarkerOptions().position(latLng));
            }
        });
    }

    /**
     * This only validates the path and launches UCrop. The result is delivered to this fragment's
     * onActivityResult, where the crop flags set by the caller decide where the output goes.
     */
    private void cropImage(String imagePath, String aspectRatio) {
        // A null or missing file shows a toast and returns without launching a crop. The caller
        // still sets its flag afterwards.
        if (imagePath == null || !new File(imagePath).exists()) {
            ToastUtils.showError(getActivity(), translator.translate("post.message.image_not_found"));
            return;
        }
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(theme.getPrimaryColor());
        options.setActiveWidgetColor(theme.getAccentColor());
        options.setStatusBarColor(theme.getPrimaryDarkColor());
        options.setToolbarWidgetColor(theme.getHeaderTextColor());
        // Source and destination are the same file, so a completed crop overwrites the picked
        // image in place.
        UCrop ucrop = UCrop.of(Uri.fromFile(new File(imagePath)), Uri.fromFile(new File(imagePath)));
        // Only "16:9" and "1:1" are recognised. Null, as passed for product images, or any other
        // string leaves the crop free-form.
        if ("16:9".equals(aspectRatio)) {
            ucrop = ucrop.withAspectRatio(16, 9);
        }
        if ("1:1".equals(aspectRatio)) {
            ucrop = ucrop.withAspectRatio(1, 1);
        }
        ucrop.withOptions(options)
                .start(getActivity(), this);
    }

    /**
     * createTempFile puts random digits between the UUID prefix and the suffix "png". The file
     * lands in the app cache directory, and FileUtils.saveBitmap writes the bitmap into it.
     */
    private File saveToCache(Bitmap bitmap) throws IOException {
        File cacheDir = getActivity().getCacheDir();
        File compressedFile = File.createTempFile(
                UUID.randomUUID().toString(), "png", cacheDir
        );
        FileUtils.saveBitmap(bitmap, compressedFile);
        return new File(compressedFile.getPath());
    }

    /**
     * Empty, so onComponentEvent, which only calls refresh, has no effect on this form.
     */
    @Override
    public void refresh() {

    }

    /**
     * Styles cards, inputs, separators and icons with the current theme and sets label texts from
     * marketplace translation keys.
     */
    @Override
    public void applyTheme() {

        theme.styleBackground(getView());
        theme.styleCard(getView(), new ArrayList<TextView>(), new ArrayList<View>());
        // Only the about, products and documents cards pass a label to styleCard. The other cards
        // pass empty lists.
        theme.styleCard(aboutCard, Arrays.asList(aboutLabel), new ArrayList());
        theme.styleCard(productsCard, Arrays.asList(productsLabel), new ArrayList());
        theme.styleCard(documentsCard, Arrays.asList(documentsLabel), new ArrayList());
        theme.styleCard(locationCard, new ArrayList<TextView>(), new ArrayList<View>());
        theme.styleCard(categoriesCard, new ArrayList<TextView>(), new ArrayList<View>());
        theme.applyInputStyle(Arrays.<TextView>asList(title, email, phone, about, web, address));
        emailLabel.setTextColor(theme.getAccentColor());
        webLabel.setTextColor(theme.getAccentColor());
        phoneLabel.setTextColor(theme.getAccentColor());
        categoryLabel.setTextColor(theme.getAccentColor());
        selectLocationLabel.setTextColor(theme.getAccentColor());
        phoneImage.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.phone_black_filled, theme.getAccentColor()));
        emailImage.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.email_black_filled, theme.getAccentColor()));
        webImage.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.open_web_black_filled, theme.getAccentColor()));
        separatorWeb.setBackgroundColor(theme.getSeparatorColor());
        separatorPhone.setBackgroundColor(theme.getSeparatorColor());
        separatorAbout.setBackgroundColor(theme.getSeparatorColor());
        separatorEmail.setBackgroundColor(theme.getSeparatorColor());
        separatorLocation.setBackgroundColor(theme.getSeparatorColor());
        separatorProducts.setBackgroundColor(theme.getSeparatorColor());

        // Both add buttons use the accent colour as background and a plus icon tinted with the
        // button text colour.
        newDocument.setBackgroundColor(theme.getAccentColor());
        newDocument.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.plus_black, theme.getButtonTextColor()));

        newProduct.setBackgroundColor(theme.getAccentColor());
        newProduct.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.plus_black, theme.getButtonTextColor()));

        theme.styleButtons(Arrays.asList(save));

        aboutLabel.setText(translator.translate("marketplace.company.labels.about"));
        productsLabel.setText(translator.translate("marketplace.company.labels.images"));
        documentsLabel.setText(translator.translate("marketplace.company.labels.documents"));
        emailLabel.setText(translator.translate("marketplace.company.labels.email"));
        phoneLabel.setText(translator.translate("marketplace.company.labels.phone"));
        webLabel.setText(translator.translate("marketplace.company.labels.web"));

        categoryLabel.setText(translator.translate("marketplace.company.labels.categories"));
        selectLocationLabel.setText(translator.translate("marketplace.company.labels.location"));
        save.setText(translator.translate("marketplace.company.actions.save"));

    }

    public void onComponentEvent(ComponentEvent componentEvent) {
        refresh();
    }


    /**
     * Redraws the form from the company field. It is called after load, create, update and each
     * image or document upload, so it must cope with being run many times.
     */
    private void populateForm() {
        // The title is set unconditionally. The optional fields below are set only when not blank,
        // so a blank server value leaves whatever text the field already holds.
        title.setText(company.getName());

        // The cover view is made visible only when there are images. This method never hides it
        // again.
        if (company.getCover().getImages().size() > 0) {
            cover.setVisibility(View.VISIBLE);
            cover.setCover(company.getCover());
        }
        if (StringUtils.isNotBlank(company.getLogoUrl())) {
            Picasso.get().load(company.getLogoUrl()).into(logo);
        }
        if (StringUtils.isNotBlank(company.getAbout())) {
            about.setText(company.getAbout());
        }
        if (StringUtils.isNotBlank(company.getEmail())) {
            email.setText(company.getEmail());
        }
        if (StringUtils.isNotBlank(company.getPhone())) {
            phone.setText(company.getPhone());
        }
        if (StringUtils.isNotBlank(company.getWebsite())) {
            web.setText(company.getWebsite());
        }

        // These four labels are set from global keys, replacing the marketplace keys set in
        // applyTheme whenever this runs later.
        aboutLabel.setText(translator.translate("global.labels.about"));
        emailLabel.setText(translator.translate("global.labels.email"));
        phoneLabel.setText(translator.translate("global.labels.phone"));
        webLabel.setText(translator.translate("global.labels.web"));

        // All three cards follow the same rule: hidden while the company has no id, shown with
        // fresh contents once it has one.
        if (StringUtils.isBlank(company.getId())) {
            productsCard.setVisibility(View.GONE);
        } else {
            productsCard.setVisibility(View.VISIBLE);
            showProducts(company.getProducts());
        }

        if (StringUtils.isBlank(company.getId())) {
            documentsCard.setVisibility(View.GONE);
        } else {
            documentsCard.setVisibility(View.VISIBLE);
            showDocuments(company.getDocuments());
        }

        if (StringUtils.isBlank(company.getId())) {
            categoriesCard.setVisibility(View.GONE);
        } else {
            categoriesCard.setVisibility(View.VISIBLE);
            showCategories(company.getCategories());
        }

        // The coordinates and categories are reloaded from the company. Any place picked but not
        // yet saved is replaced by the saved values.
        this.latitude = company.getLatitude();
        this.longitude = company.getLongitude();
        this.categories = company.getCategories();

        if (StringUtils.isNotBlank(company.getAddress())) {
            address.setVisibility(View.VISIBLE);
            address.setText(company.getAddress());
        }

        if (company.getLatitude() != null && company.getLongitude() != null) {
            // Give the map fragment time to attach before showing the location
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // isActive() is checked again because the fragment may have gone during the
                    // delay. The coordinates are read from company when the runnable runs, not
                    // when it was posted.
                    if (isActive()) {
                        showLocation(company.getLatitude(), company.getLongitude());
                    }
                }
            }, 1000);
        } else {
            // With either coordinate null the map is hidden, which also keeps showLocation from
            // unboxing a null.
            mapContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Each call builds a new horizontal adapter from the current album and wraps it with
     * wrapAdapter from the base class, replacing the previous list contents.
     */
    private void showProducts(Album album) {
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        ProductListAdapter productListAdapter = new ProductListAdapter(getActivity(), album, level);
        productsList.setLayoutManager(layoutManager);
        productsList.setAdapter(wrapAdapter(productListAdapter));
    }

    private void showDocuments(DocumentCollection documents) {
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        DocumentListAdapter documentListAdapter = new DocumentListAdapter(getActivity(), documents, level);
        documentsList.setLayoutManager(layoutManager);
        documentsList.setAdapter(wrapAdapter(documentListAdapter));
    }

    /**
     * removeAllViews runs first, so repeated populateForm calls replace the pills instead of
     * adding duplicates.
     */
    private void showCategories(CategoryCollection categories) {
        categoriesList.removeAllViews();
        for (Category category : categories) {
            // Each pill is inflated with no parent and added to the flexbox one by one. Its name
            // and card colours come from the theme.
            View view = inflater.inflate(R.layout.category_pills_item, null, false);
            TextView name = (TextView) view.findViewById(R.id.name);
            ((GradientDrawable) view.findViewById(R.id.card).getBackground()).setColor(theme.getAccentColor());
            name.setTextColor(theme.getButtonTextColor());
            name.setText(category.getTitle());
            categoriesList.addView(view);
        }
    }
}
