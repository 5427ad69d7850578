/*
 * Shows one marketplace company's detail screen: it starts from the company JSON passed in the
 * fragment arguments, fetches a fresh copy through CompanyRepository, and fills the bound views
 * from it in bindCompany, hiding cards whose data is empty. findViews binds the views with
 * ButterKnife, builds the two tinted bookmark bitmaps and makes sure a child SupportMapFragment
 * exists. bindCompany and the click listeners depend on all of these, so findViews must run before
 * either. The click listeners read the shared company field when they fire, so they act on
 * whatever copy that field holds at that moment. Favouriting, messaging and adding a rating first
 * go through AccessChecker, and coordinates, when present, are put on the map after a one second
 * delay.
 */
package io.aida.plato.activities.marketplace;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import io.aida.plato.LoginHelper;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.exhibitors.DocumentListAdapter;
import io.aida.plato.activities.exhibitors.ProductListAdapter;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.util.AccessChecker;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoadCallback;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastUtils;
import io.aida.plato.model.Album;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.CategoryCollection;
import io.aida.plato.model.Company;
import io.aida.plato.model.CompanyLink;
import io.aida.plato.model.DocumentCollection;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.repository.CompanyRepository;
import io.aida.plato.repository.FavouriteRepository;
import io.aida.plato.repository.ResultCallback;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class CompanyFragment extends BaseFragment {

    @BindView(R.id.cover)
    CoverImageView cover;

    @BindView(R.id.companyCard)
    View card;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.logo)
    ImageView logo;

    /**
     * Bound to the region view id, but bindCompany writes the company rating into it and
     * applyTheme gives it accent background with button text colour, matching ratingDetailText.
     */
    @BindView(R.id.region)
    TextView ratingText;

    @BindView(R.id.email)
    TextView email;

    @BindView(R.id.emailCard)
    View emailCard;

    @BindView(R.id.emailLabel)
    TextView emailLabel;

    @BindView(R.id.emailImage)
    ImageView emailImage;

    @BindView(R.id.phoneCard)
    View phoneCard;

    @BindView(R.id.phone)
    TextView phone;

    @BindView(R.id.aboutCard)
    View aboutCard;

    @BindView(R.id.about)
    TextView about;

    @BindView(R.id.webCard)
    View webCard;

    @BindView(R.id.web)
    TextView web;

    @BindView(R.id.productsCard)
    View productsCard;

    @BindView(R.id.productList)
    RecyclerView productsList;

    @BindView(R.id.documentsCard)
    View documentsCard;

    @BindView(R.id.documentList)
    RecyclerView documentsList;

    @BindView(R.id.locationCard)
    View locationCard;

    @BindView(R.id.locationContainer)
    View locationContainer;

    @BindView(R.id.address)
    TextView address;

    @BindView(R.id.phoneLabel)
    TextView phoneLabel;

    @BindView(R.id.phoneImage)
    ImageView phoneImage;

    @BindView(R.id.aboutLabel)
    TextView aboutLabel;

    @BindView(R.id.productsLabel)
    TextView productsLabel;

    @BindView(R.id.documentsLabel)
    TextView documentsLabel;

    @BindView(R.id.webLabel)
    TextView webLabel;

    @BindView(R.id.webImage)
    ImageView webImage;

    @BindView(R.id.separatorAbout)
    View separatorAbout;

    @BindView(R.id.separatorProducts)
    View separatorProducts;

    @BindView(R.id.separatorPhone)
    View separatorPhone;

    @BindView(R.id.separatorEmail)
    View separatorEmail;

    @BindView(R.id.separatorWeb)
    View separatorWeb;

    @BindView(R.id.categoryLabel)
    TextView categoryLabel;

    @BindView(R.id.selectLocationLabel)
    TextView selectLocationLabel;

    @BindView(R.id.mapContainer)
    View mapContainer;

    @BindView(R.id.categoriesCard)
    View categoriesCard;

    @BindView(R.id.categoriesContainer)
    View categoriesContainer;

    @BindView(R.id.categoriesList)
    RecyclerView categoriesList;

    @BindView(R.id.ratingText)
    TextView ratingDetailText;

    @BindView(R.id.ratingCallout)
    TextView ratingDetailCallout;

    @BindView(R.id.ratingSubCallout)
    TextView ratingDetailSubCallout;

    @BindView(R.id.seeReviews)
    TextView seeReviews;

    @BindView(R.id.separatorRatingDetail)
    View separatorRatingDetail;

    @BindView(R.id.separatorRatingDetailInside)
    View separatorRatingDetailInside;

    @BindView(R.id.ratingDetailCard)
    View ratingDetailCard;

    @BindView(R.id.ratingDetailDescription)
    TextView ratingDetailDescription;

    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.sendMessage)
    Button sendMessage;

    @BindView(R.id.addRating)
    Button addRating;

    @BindView(R.id.showRatings)
    View showRatings;

    /**
     * Starts as the copy parsed from the arguments in onCreate and is replaced by each successful
     * fetch; every listener and bindCompany read it at the time they run.
     */
    private Company company;

    private CompanyRepository companyRepository;

    /**
     * Outline bookmark tinted with the accent colour, built in findViews and shown when the
     * company is not in the favourite store.
     */
    private Bitmap bookmark;

    @BindView(R.id.favourite)
    ImageView favourite;

    private AppConfig settings;

    /**
     * Child map fragment found or created in findViews; showLocationMap calls getMapAsync on it,
     * so it must not be null by then.
     */
    private SupportMapFragment mapFragment;

    /**
     * Filled counterpart of bookmark, shown when favouriteStore holds a link for this company.
     */
    private Bitmap filledBookmark;

    private FavouriteRepository favouriteStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields set below use the inherited level, and the repositories and config loader
        // built here are reused for the fragment's lifetime.
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // The arguments must hold the company as a JSON string under the key company; only its id
        // is needed to fetch, but the parsed copy is also what the listeners use until a fetch
        // succeeds.
        company = new Company(JsonUtils.parse(bundle.getString("company")));
        favouriteStore = new FavouriteRepository(getActivity(), level);
        companyRepository = new CompanyRepository(getActivity(), level);
        // Loaded once here; bindCompany reads its default logo when the company has no logo URL.
        settings = new AppConfigLoader(getActivity(), level).load();
    }

    /**
     * Asks the repository for the company by the id of the current copy; the callback may arrive
     * after the user has left the screen.
     */
    public void loadCompany() {
        companyRepository.fetch(company.getId(), new ResultCallback<Company>() {
            @Override
            public void onResult(boolean success, Company updatedCompany) {
                // Returns early when the fragment is no longer active, so no views or toasts are
                // touched on a detached screen.
                if (!isActive())
                    return;
                if (success) {
                    // The fetched company replaces the field before binding, so bindCompany and
                    // every later click see the new data.
                    company = updatedCompany;
                    bindCompany();
                    onContentLoaded();
                } else {
                    // On failure the old copy stays in place and the screen keeps whatever it
                    // showed before.
                    ToastUtils.showError(getActivity(), "Unable to fetch company");
                }
            }
        });
    }

    @Override
    public void findViews() {
        // Needs the fragment's view to exist already; every @BindView field is filled here, and
        // bindCompany and the listeners use them.
        ButterKnife.bind(this, getView());

        // Both bookmark bitmaps are built once here so the favourite toggle can swap them without
        // re-tinting on every click.
        bookmark = ImageUtils.getTintedBitmap(getActivity(), R.drawable.bookmark, theme.getAccentColor());
        filledBookmark = ImageUtils.getTintedBitmap(getActivity(), R.drawable.bookmark_filled, theme.getAccentColor());

        FragmentManager fragmentManager = getChildFragmentManager();
        // The child fragment manager keeps the map fragment across recreation, so an existing one
        // is reused instead of adding a second map.
        mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map_container);

        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            // replace into map_container adds the new map; commit only schedules the transaction,
            // which is why the map is used later through getMapAsync.
            fragmentManager.beginTransaction().replace(R.id.map_container, mapFragment).commit();
        }

        // The list view is hidden from the start; nothing else in this class makes it visible.
        list.setVisibility(View.GONE);
    }

    @Override
    public void bindListeners() {
        phoneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call; the number is read from the company at click time.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + company.getPhone()));
                getActivity().startActivity(intent);
            }
        });
        emailCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a send intent with a mailto URI, the rfc822 mail type, the address as a
                // one-element EXTRA_EMAIL array and empty subject and body, then hands it to the
                // activity.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setData(Uri.parse("mailto:" + company.getEmail()));
                intent.setType("message/rfc822");
                new IntentBuilder(intent)
                        .put(Intent.EXTRA_EMAIL, new String[]{company.getEmail()})
                        .put(Intent.EXTRA_SUBJECT, "").
                        put(Intent.EXTRA_TEXT, "").build();

                getActivity().startActivity(intent);
            }
        });
        webCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String website = "";
                if (company.getWebsite() == null || !(company.getWebsite().startsWith("http://") || company.getWebsite().startsWith("https://"))) {
                    website = "http://" + company.getWebsite();
                } else {
                    website = company.getWebsite();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
                startActivity(intent);
            }
        });
        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle runs inside the callback passed to checkAccess, the same pattern
                // bindCompany uses to show the initial bookmark state.
                AccessChecker.checkAccess(getActivity(), level, new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        // The local store decides the direction of the toggle: a stored link for
                        // this company id means remove, none means add.
                        CompanyLink link = favouriteStore.find(company.getId());
                        if (link != null) {
                            favouriteStore.remove(link, new ResultCallback<String>() {
                                @Override
                                public void onResult(boolean success, String result) {
                                    // The icon changes only when the store reports success; on
                                    // failure icon and store stay as they were and no message is
                                    // shown.
                                    if (success) {
                                        ToastUtils.show(getActivity(), "Removed from Favourites");
                                        favourite.setImageBitmap(bookmark);
                                    }
                                }
                            });
                        } else {
                            // A new link carries the company id and the logged-in user id for this
                            // level as its JSON parameters.
                            JSONObject params = new JsonBuilder().put("company_id", company.getId()).put("user_id", LoginHelper.getUserId(getActivity(), level)).build();
                            favouriteStore.add(new CompanyLink(params), new ResultCallback<String>() {
                                @Override
                                public void onResult(boolean success, String result) {
                                    if (success) {
                                        favourite.setImageBitmap(filledBookmark);
                                        ToastUtils.show(getActivity(), "Marked as Favourite");
                                    }
                                }
                            });
                        }
                    }
                });

            }
        });
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessChecker.checkAccess(getActivity(), level, new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        // Opens the message modal with level and the company's toString text under
                        // the keys level and company.
                        Intent intent = new Intent(getActivity(), CompanyMessagesModalActivity.class);
                        new IntentBuilder(intent).put("level", level).put("company", company.toString()).build();
                        getActivity().startActivity(intent);
                    }
                });
            }
        });
        addRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessChecker.checkAccess(getActivity(), level, new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        // Same extras as the message modal, passed to the new-rating modal, again
                        // only after the access check.
                        Intent intent = new Intent(getActivity(), NewCompanyRatingModalActivity.class);
                        new IntentBuilder(intent).put("level", level).put("company", company.toString()).build();
                        getActivity().startActivity(intent);
                    }
                });
            }
        });
        showRatings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing ratings opens its modal directly, without the AccessChecker step that
                // sending a message or adding a rating needs.
                Intent intent = new Intent(getActivity(), CompanyRatingsModalActivity.class);
                new IntentBuilder(intent).put("level", level).put("company", company.toString()).build();
                getActivity().startActivity(intent);
            }
        });


    }

    @Override
    public void applyTheme() {
        theme.styleBackground(getView());

        // Each card is styled with the text views listed for it and an empty second list; the
        // categories card passes no text views.
        theme.styleCard(card, Arrays.asList(title), new ArrayList());
        theme.styleCard(emailCard, Arrays.asList(email), new ArrayList());
        theme.styleCard(phoneCard, Arrays.asList(phone), new ArrayList());
        theme.styleCard(aboutCard, Arrays.asList(aboutLabel, about), new ArrayList());
        theme.styleCard(webCard, Arrays.asList(web), new ArrayList());
        theme.styleCard(productsCard, Arrays.asList(productsLabel), new ArrayList());
        theme.styleCard(documentsCard, Arrays.asList(documentsLabel), new ArrayList());
        theme.styleCard(locationCard, Arrays.asList(address), new ArrayList());
        theme.styleCard(categoriesCard, new ArrayList<TextView>(), new ArrayList());
        theme.styleCard(ratingDetailCard, Arrays.asList(ratingDetailText, ratingDetailDescription, ratingDetailCallout, ratingDetailSubCallout, seeReviews), new ArrayList());

        theme.styleTexts(Arrays.asList(categoryLabel, selectLocationLabel));

        theme.styleButtons(Arrays.asList(sendMessage, addRating));

        emailLabel.setTextColor(theme.getAccentColor());
        webLabel.setTextColor(theme.getAccentColor());
        phoneLabel.setTextColor(theme.getAccentColor());

        phoneImage.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.phone_black_filled, theme.getAccentColor()));
        emailImage.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.email_black_filled, theme.getAccentColor()));
        webImage.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.open_web_black_filled, theme.getAccentColor()));

        separatorWeb.setBackgroundColor(theme.getSeparatorColor());
        separatorPhone.setBackgroundColor(theme.getSeparatorColor());
        separatorAbout.setBackgroundColor(theme.getSeparatorColor());
        separatorEmail.setBackgroundColor(theme.getSeparatorColor());
        separatorProducts.setBackgroundColor(theme.getSeparatorColor());
        separatorRatingDetail.setBackgroundColor(theme.getSeparatorColor());
        separatorRatingDetailInside.setBackgroundColor(theme.getSeparatorColor());

        seeReviews.setTextColor(theme.getAccentColor());

        // The two rating badges use the accent colour as background and the button text colour on
        // top, so the rating reads like a button.
        ratingText.setBackgroundColor(theme.getAccentColor());
        ratingText.setTextColor(theme.getButtonTextColor());
        ratingDetailText.setBackgroundColor(theme.getAccentColor());
        ratingDetailText.setTextColor(theme.getButtonTextColor());

        // The about, email, phone and web labels set here are set again from global.labels keys in
        // bindCompany, so whichever of the two runs last decides their text.
        aboutLabel.setText(translator.translate("marketplace.company.labels.about"));
        productsLabel.setText(translator.translate("marketplace.company.labels.images"));
        documentsLabel.setText(translator.translate("marketplace.company.labels.documents"));
        emailLabel.setText(translator.translate("marketplace.company.labels.email"));
        phoneLabel.setText(translator.translate("marketplace.company.labels.phone"));
        webLabel.setText(translator.translate("marketplace.company.labels.web"));
        categoryLabel.setText(translator.translate("marketplace.company.labels.categories"));
        selectLocationLabel.setText(translator.translate("marketplace.company.labels.location"));
        seeReviews.setText(translator.translate("marketplace.company.actions.see_reviews"));
        ratingDetailCallout.setText(translator.translate("marketplace.company.labels.rating_details_callout"));
        ratingDetailSubCallout.setText(translator.translate("marketplace.company.labels.rating_details_sub_callout"));
        sendMessage.setText(translator.translate("marketplace.company.actions.send_message"));
        addRating.setText(translator.translate("marketplace.company.actions.add_rating"));
    }

    private void setupProductsList(Album album) {
        // Horizontal, not reversed; a new layout manager and adapter are made on every call, so a
        // refetch replaces the previous list contents.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        ProductListAdapter productListAdapter = new ProductListAdapter(getActivity(), album, level);
        productsList.setLayoutManager(layoutManager);
        // The adapter is passed through the inherited wrapAdapter before being attached, as in the
        // other two list setups.
        productsList.setAdapter(wrapAdapter(productListAdapter));
    }

    private void setupDocumentsList(DocumentCollection documentCollection) {
        // Same horizontal setup as the products list, fed from the company's document collection.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        DocumentListAdapter documentListAdapter = new DocumentListAdapter(getActivity(), documentCollection, level);
        documentsList.setLayoutManager(layoutManager);
        documentsList.setAdapter(wrapAdapter(documentListAdapter));
    }

    private void setupCategoriesList(CategoryCollection categoryCollection) {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager();
        // With wrapping enabled the category items flow into several rows instead of one scrolling
        // line.
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        CategoryListAdapter categoryListAdapter = new CategoryListAdapter(getActivity(), categoryCollection, level, false);
        categoriesList.setLayoutManager(layoutManager);
        categoriesList.setAdapter(wrapAdapter(categoryListAdapter));
    }

    @Override
    protected int getLayoutResId() {
        // The layout must contain every id bound with @BindView above, or ButterKnife.bind in
        // findViews fails for the missing ones.
        return R.layout.company;
    }

    /**
     * The company is fetched again on every load of the screen.
     */
    @Override
    protected void loadContent() {
        loadCompany();
    }


    /**
     * Fills the screen from the company field; it touches views directly, so it runs only after
     * findViews and, through loadCompany, only while the fragment is active.
     */
    private void bindCompany() {
        title.setText(company.getName());
        ratingText.setText(company.getRating());
        ratingDetailText.setText(company.getRating());
        ratingDetailDescription.setText(company.getDescription());

        // The cover shows only when the gallery has at least one image; an empty gallery hides it.
        boolean hasImages = company.getGallery().getImages().size() > 0;
        if (hasImages) {
            cover.setVisibility(View.VISIBLE);
            cover.setCover(company.getGallery());
        } else {
            cover.setVisibility(View.GONE);
        }

        // Picasso loads the logo asynchronously; with no logo URL the default logo from the app
        // configuration is loaded instead.
        if (StringUtils.isNotEmpty(company.getLogoUrl())) {
            Picasso.get().load(company.getLogoUrl()).into(logo);
        } else {
            Picasso.get().load(settings.getDefaultLogo().getUrl()).into(logo);
        }

        // The about, email, phone and web cards are only ever hidden here; a later bind with that
        // field filled sets its text but does not set the card back to visible.
        if (StringUtils.isNotEmpty(company.getAbout())) {
            about.setText(company.getAbout());
        } else {
            aboutCard.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(company.getEmail())) {
            emailCard.setVisibility(View.GONE);
        } else {
            email.setText(company.getEmail());
        }
        if (StringUtils.isEmpty(company.getPhone())) {
            phoneCard.setVisibility(View.GONE);
        } else {
            phone.setText(company.getPhone());
        }
        if (StringUtils.isEmpty(company.getWebsite())) {
            webCard.setVisibility(View.GONE);
        } else {
            web.setText(company.getWebsite());
        }

        aboutLabel.setText(translator.translate("global.labels.about"));
        emailLabel.setText(translator.translate("global.labels.email"));
        phoneLabel.setText(translator.translate("global.labels.phone"));
        webLabel.setText(translator.translate("global.labels.web"));

        // The bookmark state comes from the local favourite store. It is set inside the
        // AccessChecker.checkAccess callback, not directly.
        AccessChecker.checkAccess(getActivity(), level, new LoadCallback() {
            @Override
            public void onLoaded() {
                CompanyLink link = favouriteStore.find(company.getId());
                if (link != null) {
                    favourite.setImageBitmap(filledBookmark);
                } else {
                    favourite.setImageBitmap(bookmark);
                }
            }
        });

        // Products, documents and categories set visibility both ways, so these cards follow each
        // rebind: an empty collection hides the card, a non-empty one shows it and rebuilds its
        // list.
        if (company.getProducts().getGalleryItems().size() == 0) {
            productsCard.setVisibility(View.GONE);
        } else {
            productsCard.setVisibility(View.VISIBLE);
            setupProductsList(company.getProducts());
        }

        if (company.getDocuments().size() == 0) {
            documentsCard.setVisibility(View.GONE);
        } else {
            documentsCard.setVisibility(View.VISIBLE);
            setupDocumentsList(company.getDocuments());
        }

        if (company.getCategories().size() == 0) {
            categoriesCard.setVisibility(View.GONE);
        } else {
            categoriesCard.setVisibility(View.VISIBLE);
            setupCategoriesList(company.getCategories());
        }

        // The location card starts hidden and is shown by either an address or a full pair of
        // coordinates; with an address only, the map container is hidden, and with coordinates
        // only, the address view's visibility is left as the layout has it.
        locationCard.setVisibility(View.GONE);
        if (StringUtils.isNotEmpty(company.getAddress())) {
            locationCard.setVisibility(View.VISIBLE);
            address.setVisibility(View.VISIBLE);
            address.setText(company.getAddress());
        }
        // Both latitude and longitude must be non-null; one without the other hides the map just
        // as none does.
        if (company.getLatitude() != null && company.getLongitude() != null) {
            locationCard.setVisibility(View.VISIBLE);
            // The no-argument Handler posts to the looper of the thread running bindCompany; the
            // company field is read when the runnable runs, so a refetch within that second means
            // the newer coordinates are shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delay can outlive the screen, so the map is set up only if the fragment
                    // is still active when the second has passed.
                    if (isActive()) {
                        showLocationMap(company.getLatitude(), company.getLongitude());
                    }
                }
            }, 1000);
        } else {
            mapContainer.setVisibility(View.GONE);
        }
    }

    private void showLocationMap(final Double latitude, final Double longitude) {
        // The container becomes visible and clickable before the map itself is ready, since
        // getMapAsync delivers the map later.
        mapContainer.setVisibility(View.VISIBLE);
        mapContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a maps directions URL with the destination as latitude,longitude; for
                // example 12.5 and 77.25 give daddr=12.5,77.25.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + String.valueOf(latitude) + "," + String.valueOf(longitude)));
                startActivity(intent);
            }
        });
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The camera is centred first and then zoomed to level 16, which keeps that
                // centre.
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
                googleMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                // The built-in map toolbar is turned off, and a marker is added at the same point;
                // each call of this method adds one more marker.
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(new LatLng(latitude, longitude)));
            }
        });
    }
}
