/*
 * Looks up each EditCompanyFragment view in an inflated layout, stores it in the fragment's
 * fields, and wires the location card's click to selectLocation. The constructor binds; unbind
 * reverses it by nulling every field it set and removing the click listener, so the fragment stops
 * holding views after they are gone. unbind may run only once per binding, and a second call
 * throws.
 */
package io.aida.plato.activities.marketplace;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

/**
 * Binds EditCompanyFragment's views from the inflated source (written by hand: no ButterKnife compiler runs).
 * Clicks on location_card go to selectLocation.
 */
public class EditCompanyFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null here means the bindings are already
     * cleared.
     */
    private EditCompanyFragment target;
    /**
     * Kept apart from the fragment's fields so unbind can still remove the listener after it has
     * nulled target.locationCard.
     */
    private View view_location_card;

    public EditCompanyFragment_ViewBinding(final EditCompanyFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when the id is absent or the view is
        // not of the given class, and the quoted text names the field in that message. Every id
        // below must therefore be in the layout passed as source, or binding fails at the first
        // missing one.
        target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", Button.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
        target.about = Utils.findRequiredViewAsType(source, R.id.about, "field 'about'", EditText.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
        target.emailImage = Utils.findRequiredViewAsType(source, R.id.email_image, "field 'emailImage'", ImageView.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
        target.web = Utils.findRequiredViewAsType(source, R.id.web, "field 'web'", EditText.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", EditText.class);
        target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
        target.newProduct = Utils.findRequiredViewAsType(source, R.id.new_product, "field 'newProduct'", ImageView.class);
        target.newDocument = Utils.findRequiredViewAsType(source, R.id.new_document, "field 'newDocument'", ImageView.class);
        // Three RecyclerViews are bound: list, products and documents. Their layout managers and
        // adapters are not set here.
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.productsList = Utils.findRequiredViewAsType(source, R.id.products_list, "field 'productsList'", RecyclerView.class);
        target.documentsList = Utils.findRequiredViewAsType(source, R.id.documents_list, "field 'documentsList'", RecyclerView.class);
        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", CoverImageView.class);
        // Labels are bound as TextView only; their text is left to the fragment.
        target.aboutLabel = Utils.findRequiredViewAsType(source, R.id.about_label, "field 'aboutLabel'", TextView.class);
        target.phoneLabel = Utils.findRequiredViewAsType(source, R.id.phone_label, "field 'phoneLabel'", TextView.class);
        target.emailLabel = Utils.findRequiredViewAsType(source, R.id.email_label, "field 'emailLabel'", TextView.class);
        target.webLabel = Utils.findRequiredViewAsType(source, R.id.web_label, "field 'webLabel'", TextView.class);
        target.categoryLabel = Utils.findRequiredViewAsType(source, R.id.category_label, "field 'categoryLabel'", TextView.class);
        target.selectLocationLabel = Utils.findRequiredViewAsType(source, R.id.select_location_label, "field 'selectLocationLabel'", TextView.class);
        target.productsLabel = Utils.findRequiredViewAsType(source, R.id.products_label, "field 'productsLabel'", TextView.class);
        target.documentsLabel = Utils.findRequiredViewAsType(source, R.id.documents_label, "field 'documentsLabel'", TextView.class);
        target.phoneImage = Utils.findRequiredViewAsType(source, R.id.phone_image, "field 'phoneImage'", ImageView.class);
        target.webImage = Utils.findRequiredViewAsType(source, R.id.web_image, "field 'webImage'", ImageView.class);
        target.loadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading_indicator, "field 'loadingIndicator'", ProgressBar.class);
        // Plain findRequiredView returns a View with no cast, for the cards, separators and
        // containers the fragment handles only as View.
        target.card = Utils.findRequiredView(source, R.id.card, "field 'card'");
        target.phoneCard = Utils.findRequiredView(source, R.id.phone_card, "field 'phoneCard'");
        target.emailCard = Utils.findRequiredView(source, R.id.email_card, "field 'emailCard'");
        target.webCard = Utils.findRequiredView(source, R.id.web_card, "field 'webCard'");
        target.aboutCard = Utils.findRequiredView(source, R.id.about_card, "field 'aboutCard'");
        target.locationCard = Utils.findRequiredView(source, R.id.location_card, "field 'locationCard'");
        target.categoriesCard = Utils.findRequiredView(source, R.id.categories_card, "field 'categoriesCard'");
        target.productsCard = Utils.findRequiredView(source, R.id.products_card, "field 'productsCard'");
        target.documentsCard = Utils.findRequiredView(source, R.id.documents_card, "field 'documentsCard'");
        target.separatorAbout = Utils.findRequiredView(source, R.id.separator_about, "field 'separatorAbout'");
        target.separatorEmail = Utils.findRequiredView(source, R.id.separator_email, "field 'separatorEmail'");
        target.separatorPhone = Utils.findRequiredView(source, R.id.separator_phone, "field 'separatorPhone'");
        target.separatorWeb = Utils.findRequiredView(source, R.id.separator_web, "field 'separatorWeb'");
        target.separatorProducts = Utils.findRequiredView(source, R.id.separator_products, "field 'separatorProducts'");
        target.separatorLocation = Utils.findRequiredView(source, R.id.separator_location, "field 'separatorLocation'");
        target.mapContainer = Utils.findRequiredView(source, R.id.map_container, "field 'mapContainer'");
        target.categoriesContainer = Utils.findRequiredView(source, R.id.categories_container, "field 'categoriesContainer'");
        // categoriesList needs the class because it is a FlexboxLayout from the flexbox library;
        // any other view type under that id fails at bind time.
        target.categoriesList = Utils.findRequiredViewAsType(source, R.id.categories_list, "field 'categoriesList'", FlexboxLayout.class);
        target.locationContainer = Utils.findRequiredView(source, R.id.location_container, "field 'locationContainer'");
        // The same location_card view is looked up a second time for the click; the description
        // names the method, so a missing view reports the click binding.
        view_location_card = Utils.findRequiredView(source, R.id.location_card, "method 'selectLocation'");
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a fast double tap calls selectLocation once.
        view_location_card.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls through the final constructor parameter, not this.target, so nulling the
                // field in unbind would not stop it; removing the listener does.
                target.selectLocation();
            }
        });
    }

    @Override
    public void unbind() {
        // Read into a local first so the fragment's fields can still be cleared after this.target
        // is set to null.
        EditCompanyFragment target = this.target;
        // A second call finds target null and fails here instead of touching the fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled in the same order, so the fragment keeps no
        // views of a torn-down layout.
        target.save = null;
        target.title = null;
        target.about = null;
        target.email = null;
        target.emailImage = null;
        target.phone = null;
        target.web = null;
        target.address = null;
        target.logo = null;
        target.newProduct = null;
        target.newDocument = null;
        target.list = null;
        target.productsList = null;
        target.documentsList = null;
        target.cover = null;
        target.aboutLabel = null;
        target.phoneLabel = null;
        target.emailLabel = null;
        target.webLabel = null;
        target.categoryLabel = null;
        target.selectLocationLabel = null;
        target.productsLabel = null;
        target.documentsLabel = null;
        target.phoneImage = null;
        target.webImage = null;
        target.loadingIndicator = null;
        target.card = null;
        target.phoneCard = null;
        target.emailCard = null;
        target.webCard = null;
        target.aboutCard = null;
        target.locationCard = null;
        target.categoriesCard = null;
        target.productsCard = null;
        target.documentsCard = null;
        target.separatorAbout = null;
        target.separatorEmail = null;
        target.separatorPhone = null;
        target.separatorWeb = null;
        target.separatorProducts = null;
        target.separatorLocation = null;
        target.mapContainer = null;
        target.categoriesContainer = null;
        target.categoriesList = null;
        target.locationContainer = null;

        // Removing the listener drops the view's reference to the fragment that the anonymous
        // class holds.
        view_location_card.setOnClickListener(null);
        view_location_card = null;
    }
}
