/*
 * Shows one sponsor's details as themed cards: the name, an optional cover and a logo, the about
 * text, contact cards for email, phone and website, and a horizontal row of the sponsor's people.
 * The sponsor arrives as a JSON string argument and is parsed in onCreate. findViews fills the
 * view fields that bindListeners, applyTheme and populateFields then use. Content comes only from
 * that argument, with no fetch. Tapping a contact card starts the dialer, a mail app or a browser.
 */
package io.aida.plato.activities.sponsors;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.Sponsor;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class SponsorDetailFragment extends BaseFragment {

    private Sponsor sponsor;

    public TextView title;

    public CoverImageView coverImage;

    public ImageView logoImage;
    private ImageView phoneIcon;
    private ImageView emailIcon;
    private ImageView webIcon;

    private View card;

    private View emailCard;
    private TextView emailText;

    private View webCard;
    private TextView webText;

    private TextView webLabel;

    private View phoneCard;

    private TextView phoneText;

    private View aboutCard;
    private TextView aboutText;

    private TextView aboutLabel;

    private TextView phoneLabel;

    private TextView emailLabel;

    private RecyclerView list;

    private AppConfig appConfig;

    private View separatorWeb;
    private View separatorPhone;
    private View separatorAbout;
    private View separatorEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The arguments must hold a "sponsor" JSON string, as SponsorModalActivity puts there; the
        // parsed Sponsor is not replaced afterwards.
        sponsor = new Sponsor(JsonUtils.parse(arguments.getString("sponsor")));

        // Uses the level inherited from BaseFragment. The loaded config is read only for the
        // default logo shown when the sponsor has no logo URL.
        appConfig = new AppConfigLoader(getActivity(), level).load();
    }


    @Override
    public void findViews() {
        // Every view field stays null until this runs, so the listener, theme and content methods
        // depend on being called after it.
        card = getView().findViewById(R.id.card);
        title = (TextView) getView().findViewById(R.id.title);

        coverImage = (CoverImageView) getView().findViewById(R.id.cover_image);
        logoImage = (ImageView) getView().findViewById(R.id.logo_image);

        emailCard = getView().findViewById(R.id.email_card);
        emailText = (TextView) getView().findViewById(R.id.email);
        emailLabel = (TextView) getView().findViewById(R.id.email_label);

        webCard = getView().findViewById(R.id.web_card);
        webText = (TextView) getView().findViewById(R.id.web);
        webLabel = (TextView) getView().findViewById(R.id.web_label);

        phoneCard = getView().findViewById(R.id.phone_card);
        phoneText = (TextView) getView().findViewById(R.id.phone);
        phoneLabel = (TextView) getView().findViewById(R.id.phone_label);

        aboutCard = getView().findViewById(R.id.about_card);
        aboutLabel = (TextView) getView().findViewById(R.id.about_label);
        aboutText = (TextView) getView().findViewById(R.id.about);

        phoneIcon = (ImageView) getView().findViewById(R.id.phone_icon);
        emailIcon = (ImageView) getView().findViewById(R.id.email_icon);
        webIcon = (ImageView) getView().findViewById(R.id.web_icon);

        list = (RecyclerView) getView().findViewById(R.id.list);


        separatorWeb = getView().findViewById(R.id.card_separator_web);
        separatorEmail = getView().findViewById(R.id.card_separator_email);
        separatorPhone = getView().findViewById(R.id.card_separator_phone);
        separatorAbout = getView().findViewById(R.id.card_separator_about);
    }

    @Override
    public void bindListeners() {
        phoneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sponsor.getCompanyPhone()));
                getActivity().startActivity(intent);
            }
        });
        emailCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The address goes both into the mailto data and, as a one-element array, into
                // EXTRA_EMAIL; subject and body are left empty. The message/rfc822 type asks for
                // apps that handle email messages.
                intent.setData(Uri.parse("mailto:" + sponsor.getCompanyEmail()));
                intent.setType("message/rfc822");
                new IntentBuilder(intent)
                        .put(Intent.EXTRA_EMAIL, new String[]{ sponsor.getCompanyEmail() })
                        .put(Intent.EXTRA_SUBJECT, "")
                        .put(Intent.EXTRA_TEXT, "")
                        .build();
                getActivity().startActivity(intent);
            }
        });
        webCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                if (sponsor.getCompanyWebsite() != null && (sponsor.getCompanyWebsite().startsWith("http://") || sponsor.getCompanyWebsite().startsWith("https://"))) {
                    url = sponsor.getCompanyWebsite();
                } else {
                    url = "http://" + sponsor.getCompanyWebsite();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.styleBackground(getView());
        // Each contact card styles only its value text. The email, web and phone labels take the
        // icon color set just below, while the about label is styled with its card.
        theme.styleCard(card, Arrays.asList(new TextView[]{title}), new ArrayList());
        theme.styleCard(emailCard, Arrays.asList(new TextView[]{emailText}), new ArrayList());
        theme.styleCard(phoneCard, Arrays.asList(new TextView[]{phoneText}), new ArrayList());
        theme.styleCard(aboutCard, Arrays.asList(new TextView[]{aboutLabel, aboutText}), new ArrayList());
        theme.styleCard(webCard, Arrays.asList(new TextView[]{webText}), new ArrayList());

        emailLabel.setTextColor(theme.getIconColor());
        webLabel.setTextColor(theme.getIconColor());
        phoneLabel.setTextColor(theme.getIconColor());

        // The icons are black drawables tinted to the theme's icon color each time the theme is
        // applied.
        phoneIcon.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.phone_black_filled, theme.getIconColor()));
        emailIcon.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.email_black_filled, theme.getIconColor()));
        webIcon.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.open_web_black_filled, theme.getIconColor()));

        separatorWeb.setBackgroundColor(theme.getSeparatorColor());
        separatorPhone.setBackgroundColor(theme.getSeparatorColor());
        separatorAbout.setBackgroundColor(theme.getSeparatorColor());
        separatorEmail.setBackgroundColor(theme.getSeparatorColor());
    }

    @Override
    protected void loadContent() {
        // All data came with the arguments, so content is ready at once and onContentLoaded is
        // signalled right after the views are filled.
        populateFields();
        onContentLoaded();
    }

    private void populateFields() {

        title.setText(sponsor.getCompanyName());

        // The cover is shown only when the sponsor's cover holds at least one image.
        if (sponsor.getCompanyCover().getImages().size() > 0) {
            coverImage.setVisibility(View.VISIBLE);
            coverImage.setCover(sponsor.getCompanyCover());
        } else {
            coverImage.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(sponsor.getCompanyLogoUrl())) {
            Picasso.get()
                    .load(sponsor.getCompanyLogoUrl())
                    .into(logoImage);
        } else {
            // Without a sponsor logo URL, the default logo from the config is loaded instead.
            Picasso.get()
                    .load(appConfig.getDefaultLogo().getUrl())
                    .into(logoImage);
        }

        if (StringUtils.isNotEmpty(sponsor.getCompanyDescription())) {
            aboutText.setText(sponsor.getCompanyDescription());
        } else {
            aboutCard.setVisibility(View.GONE);
        }

        // An empty email, phone or website hides its card, so that card's click listener cannot
        // run with an empty value.
        if (StringUtils.isEmpty(sponsor.getCompanyEmail())) {
            emailCard.setVisibility(View.GONE);
        } else {
            emailText.setText(sponsor.getCompanyEmail());
        }

        if (StringUtils.isEmpty(sponsor.getCompanyPhone())) {
            phoneCard.setVisibility(View.GONE);
        } else {
            phoneText.setText(sponsor.getCompanyPhone());
        }

        if (StringUtils.isEmpty(sponsor.getCompanyWebsite())) {
            webCard.setVisibility(View.GONE);
        } else {
            webText.setText(sponsor.getCompanyWebsite());
        }

        // The sponsor's people, each opening their card; hidden when there are none.
        if (sponsor.getUsers().size() > 0) {
            list.setVisibility(View.VISIBLE);
            list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            list.setAdapter(new UserThumbnailAdapter(getActivity(), sponsor.getUsers(), level));
        } else {
            list.setVisibility(View.GONE);
        }

        // Label texts come from the translator on each load, not from the layout.
        aboutLabel.setText(translator.translate("global.labels.about"));
        emailLabel.setText(translator.translate("global.labels.email"));
        phoneLabel.setText(translator.translate("global.labels.phone"));
        webLabel.setText(translator.translate("global.labels.web"));
    }

    @Override
    public void refresh() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sponsor;
    }
}
