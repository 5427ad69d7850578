/*
 * Connects each view field of CompanyFragment to its view in the inflated source, and undoes that
 * in unbind. The constructor looks each id up once; a missing id, or a view of the wrong type,
 * throws an IllegalStateException naming the field from the description string. unbind can run
 * only once. It drops the fragment reference and then nulls every field, so the fragment stops
 * holding views.
 */
package io.aida.plato.activities.marketplace;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

/**
 * Binds CompanyFragment's views from the inflated source (written by hand: no ButterKnife compiler runs).
 */
public class CompanyFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. unbind sets it to null, which is how a second unbind call is
     * detected.
     */
    private CompanyFragment target;

    /**
     * Fields are assigned directly, so each must be accessible from this package on
     * CompanyFragment and declared with a type the value fits.
     */
    public CompanyFragment_ViewBinding(final CompanyFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType finds the view and casts it to the class given, and fails on
        // either step rather than leaving the field null.
        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", CoverImageView.class);
        // findRequiredView returns a plain View with no cast; it is used wherever the field is
        // typed View.
        target.card = Utils.findRequiredView(source, R.id.companyCard, "field 'card'");
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
        // The field ratingText is bound to the region id, not to the id named ratingText; that id
        // feeds ratingDetailText below.
        target.ratingText = Utils.findRequiredViewAsType(source, R.id.region, "field 'ratingText'", TextView.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
        target.emailCard = Utils.findRequiredView(source, R.id.emailCard, "field 'emailCard'");
        target.emailLabel = Utils.findRequiredViewAsType(source, R.id.emailLabel, "field 'emailLabel'", TextView.class);
        target.emailImage = Utils.findRequiredViewAsType(source, R.id.emailImage, "field 'emailImage'", ImageView.class);
        target.phoneCard = Utils.findRequiredView(source, R.id.phoneCard, "field 'phoneCard'");
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
        target.aboutCard = Utils.findRequiredView(source, R.id.aboutCard, "field 'aboutCard'");
        target.about = Utils.findRequiredViewAsType(source, R.id.about, "field 'about'", TextView.class);
        target.webCard = Utils.findRequiredView(source, R.id.webCard, "field 'webCard'");
        target.web = Utils.findRequiredViewAsType(source, R.id.web, "field 'web'", TextView.class);
        target.productsCard = Utils.findRequiredView(source, R.id.productsCard, "field 'productsCard'");
        // The ids here are productList and documentList, which differ from the field names
        // productsList and documentsList.
        target.productsList = Utils.findRequiredViewAsType(source, R.id.productList, "field 'productsList'", RecyclerView.class);
        target.documentsCard = Utils.findRequiredView(source, R.id.documentsCard, "field 'documentsCard'");
        target.documentsList = Utils.findRequiredViewAsType(source, R.id.documentList, "field 'documentsList'", RecyclerView.class);
        target.locationCard = Utils.findRequiredView(source, R.id.locationCard, "field 'locationCard'");
        target.locationContainer = Utils.findRequiredView(source, R.id.locationContainer, "field 'locationContainer'");
        target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
        target.phoneLabel = Utils.findRequiredViewAsType(source, R.id.phoneLabel, "field 'phoneLabel'", TextView.class);
        target.phoneImage = Utils.findRequiredViewAsType(source, R.id.phoneImage, "field 'phoneImage'", ImageView.class);
        target.aboutLabel = Utils.findRequiredViewAsType(source, R.id.aboutLabel, "field 'aboutLabel'", TextView.class);
        target.productsLabel = Utils.findRequiredViewAsType(source, R.id.productsLabel, "field 'productsLabel'", TextView.class);
        target.documentsLabel = Utils.findRequiredViewAsType(source, R.id.documentsLabel, "field 'documentsLabel'", TextView.class);
        target.webLabel = Utils.findRequiredViewAsType(source, R.id.webLabel, "field 'webLabel'", TextView.class);
        target.webImage = Utils.findRequiredViewAsType(source, R.id.webImage, "field 'webImage'", ImageView.class);
        target.separatorAbout = Utils.findRequiredView(source, R.id.separatorAbout, "field 'separatorAbout'");
        target.separatorProducts = Utils.findRequiredView(source, R.id.separatorProducts, "field 'separatorProducts'");
        target.separatorPhone = Utils.findRequiredView(source, R.id.separatorPhone, "field 'separatorPhone'");
        target.separatorEmail = Utils.findRequiredView(source, R.id.separatorEmail, "field 'separatorEmail'");
        target.separatorWeb = Utils.findRequiredView(source, R.id.separatorWeb, "field 'separatorWeb'");
        target.categoryLabel = Utils.findRequiredViewAsType(source, R.id.categoryLabel, "field 'categoryLabel'", TextView.class);
        target.selectLocationLabel = Utils.findRequiredViewAsType(source, R.id.selectLocationLabel, "field 'selectLocationLabel'", TextView.class);
        target.mapContainer = Utils.findRequiredView(source, R.id.mapContainer, "field 'mapContainer'");
        target.categoriesCard = Utils.findRequiredView(source, R.id.categoriesCard, "field 'categoriesCard'");
        target.categoriesContainer = Utils.findRequiredView(source, R.id.categoriesContainer, "field 'categoriesContainer'");
        target.categoriesList = Utils.findRequiredViewAsType(source, R.id.categoriesList, "field 'categoriesList'", RecyclerView.class);
        // The ratingText id belongs to this field, not to the ratingText field bound from region
        // above; renaming either in the layout must follow this mapping.
        target.ratingDetailText = Utils.findRequiredViewAsType(source, R.id.ratingText, "field 'ratingDetailText'", TextView.class);
        target.ratingDetailCallout = Utils.findRequiredViewAsType(source, R.id.ratingCallout, "field 'ratingDetailCallout'", TextView.class);
        target.ratingDetailSubCallout = Utils.findRequiredViewAsType(source, R.id.ratingSubCallout, "field 'ratingDetailSubCallout'", TextView.class);
        target.seeReviews = Utils.findRequiredViewAsType(source, R.id.seeReviews, "field 'seeReviews'", TextView.class);
        target.separatorRatingDetail = Utils.findRequiredView(source, R.id.separatorRatingDetail, "field 'separatorRatingDetail'");
        target.separatorRatingDetailInside = Utils.findRequiredView(source, R.id.separatorRatingDetailInside, "field 'separatorRatingDetailInside'");
        target.ratingDetailCard = Utils.findRequiredView(source, R.id.ratingDetailCard, "field 'ratingDetailCard'");
        target.ratingDetailDescription = Utils.findRequiredViewAsType(source, R.id.ratingDetailDescription, "field 'ratingDetailDescription'", TextView.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.sendMessage = Utils.findRequiredViewAsType(source, R.id.sendMessage, "field 'sendMessage'", Button.class);
        target.addRating = Utils.findRequiredViewAsType(source, R.id.addRating, "field 'addRating'", Button.class);
        target.showRatings = Utils.findRequiredView(source, R.id.showRatings, "field 'showRatings'");
        // A binding added here needs a matching null assignment in unbind to keep the two blocks
        // in step.
        target.favourite = Utils.findRequiredViewAsType(source, R.id.favourite, "field 'favourite'", ImageView.class);
    }

    /**
     * After this runs every bound field is null, so fragment code must not touch them until a new
     * binding is made.
     */
    @Override
    public void unbind() {
        // Read into a local so the field can be cleared before the fragment's fields are.
        CompanyFragment target = this.target;
        // A second call fails at once instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference marks this binding as used up.
        this.target = null;

        // Same order as the constructor, with one clearing line for each bound field.
        target.cover = null;
        target.card = null;
        target.title = null;
        target.logo = null;
        target.ratingText = null;
        target.email = null;
        target.emailCard = null;
        target.emailLabel = null;
        target.emailImage = null;
        target.phoneCard = null;
        target.phone = null;
        target.aboutCard = null;
        target.about = null;
        target.webCard = null;
        target.web = null;
        target.productsCard = null;
        target.productsList = null;
        target.documentsCard = null;
        target.documentsList = null;
        target.locationCard = null;
        target.locationContainer = null;
        target.address = null;
        target.phoneLabel = null;
        target.phoneImage = null;
        target.aboutLabel = null;
        target.productsLabel = null;
        target.documentsLabel = null;
        target.webLabel = null;
        target.webImage = null;
        target.separatorAbout = null;
        target.separatorProducts = null;
        target.separatorPhone = null;
        target.separatorEmail = null;
        target.separatorWeb = null;
        target.categoryLabel = null;
        target.selectLocationLabel = null;
        target.mapContainer = null;
        target.categoriesCard = null;
        target.categoriesContainer = null;
        target.categoriesList = null;
        target.ratingDetailText = null;
        target.ratingDetailCallout = null;
        target.ratingDetailSubCallout = null;
        target.seeReviews = null;
        target.separatorRatingDetail = null;
        target.separatorRatingDetailInside = null;
        target.ratingDetailCard = null;
        target.ratingDetailDescription = null;
        target.list = null;
        target.sendMessage = null;
        target.addRating = null;
        target.showRatings = null;
        target.favourite = null;
    }
}
