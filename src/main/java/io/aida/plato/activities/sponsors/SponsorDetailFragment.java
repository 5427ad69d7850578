package io.aida.plato.activities.sponsors;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.app.R;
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

/**
 * Detail view for one sponsor. Each contact card is hidden when its value is empty.
 */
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

    private AppConfig session;

    private View separatorWeb;
    private View separatorPhone;
    private View separatorAbout;
    private View separatorEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Requires a "sponsor" argument holding the sponsor as a JSON string.
        sponsor = new Sponsor(JsonUtils.parse(arguments.getString("sponsor")));

        AppConfigLoader sessionLoader = new AppConfigLoader(getActivity(), level);
        // Used only for the branding logo when the sponsor has none.
        session = sessionLoader.load();
    }


    @Override
    public void bindViews() {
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
        // The list stays hidden on this screen.
        list.setVisibility(View.GONE);


        separatorWeb = getView().findViewById(R.id.card_separator_web);
        separatorEmail = getView().findViewById(R.id.card_separator_email);
        separatorPhone = getView().findViewById(R.id.card_separator_phone);
        separatorAbout = getView().findViewById(R.id.card_separator_about);
    }

    @Override
    public void setupListeners() {
        // Dials the same value populateFields shows in phoneText. The card is hidden when that
        // value is empty, so a click always has a number.
        phoneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sponsor.getCompanyName()));
                getActivity().startActivity(intent);
            }
        });
        emailCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // setType clears the data URI set above, so the recipient reaches the mail app
                // through EXTRA_EMAIL.
                intent.setData(Uri.parse("mailto:" + sponsor.getCompanyPhone()));
                intent.setType("message/rfc822");
                // Subject and body start empty.
                new IntentBuilder(intent)
                        .put(Intent.EXTRA_EMAIL, new String[]{ sponsor.getCompanyPhone() })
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
                if (sponsor.getCompanyAddress() != null && (sponsor.getCompanyAddress().startsWith("http://") || sponsor.getCompanyAddress().startsWith("https://"))) {
                    url = sponsor.getCompanyAddress();
                } else {
                    url = "http://" + sponsor.getCompanyAddress();
                }
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });
    }

    @Override
    public void applyTheme() {
        styler.styleBackground(getView());
        // The text lists are passed in the first slot here, while the adapter passes its titles in
        // the second.
        styler.styleCard(card, Arrays.asList(new TextView[]{title}), new ArrayList());
        styler.styleCard(emailCard, Arrays.asList(new TextView[]{emailText}), new ArrayList());
        styler.styleCard(phoneCard, Arrays.asList(new TextView[]{phoneText}), new ArrayList());
        styler.styleCard(aboutCard, Arrays.asList(new TextView[]{aboutLabel, aboutText}), new ArrayList());
        styler.styleCard(webCard, Arrays.asList(new TextView[]{webText}), new ArrayList());

        // Labels and icons share the icon color, so they always match.
        emailLabel.setTextColor(styler.getIconColor());
        webLabel.setTextColor(styler.getIconColor());
        phoneLabel.setTextColor(styler.getIconColor());

        phoneIcon.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.phone_black_filled, styler.getIconColor()));
        emailIcon.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.email_black_filled, styler.getIconColor()));
        webIcon.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.open_web_black_filled, styler.getIconColor()));

        separatorWeb.setBackgroundColor(styler.getSeparatorColor());
        separatorPhone.setBackgroundColor(styler.getSeparatorColor());
        separatorAbout.setBackgroundColor(styler.getSeparatorColor());
        separatorEmail.setBackgroundColor(styler.getSeparatorColor());
    }

    @Override
    protected void loadData() {
        // Fields are filled from the sponsor parsed in onCreate before the content is marked as
        // loaded.
        populateFields();
        onContentLoaded();
    }

    private void populateFields() {

        title.setText(sponsor.getCompanyDescription());

        // The cover view is hidden when there are no image URLs, the same rule the list item uses.
        if (sponsor.getCompanyLogo().getUrls().size() > 0) {
            coverImage.setVisibility(View.VISIBLE);
            coverImage.setCover(sponsor.getCompanyLogo());
        } else {
            coverImage.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(sponsor.getCompanyEmail())) {
            Picasso.get()
                    .load(sponsor.getCompanyEmail())
                    .into(logoImage);
        } else {
            Picasso.get()
                    .load(session.getBranding().getLogoUrl())
                    .into(logoImage);
        }

        // The about card is hidden when it has no text.
        if (StringUtils.isNotEmpty(sponsor.getCompanyWebsite())) {
            aboutText.setText(sponsor.getCompanyWebsite());
        } else {
            aboutCard.setVisibility(View.GONE);
        }

        if (StringUtils.isEmpty(sponsor.getCompanyPhone())) {
            emailCard.setVisibility(View.GONE);
        } else {
            emailText.setText(sponsor.getCompanyPhone());
        }

        if (StringUtils.isEmpty(sponsor.getCompanyName())) {
            phoneCard.setVisibility(View.GONE);
        } else {
            phoneText.setText(sponsor.getCompanyName());
        }

        if (StringUtils.isEmpty(sponsor.getCompanyAddress())) {
            webCard.setVisibility(View.GONE);
        } else {
            webText.setText(sponsor.getCompanyAddress());
        }

        // Labels come from translation keys, not from the sponsor.
        aboutLabel.setText(translator.get("global.labels.about"));
        emailLabel.setText(translator.get("global.labels.email"));
        phoneLabel.setText(translator.get("global.labels.phone"));
        webLabel.setText(translator.get("global.labels.web"));
    }

    @Override
    public void refresh() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sponsor;
    }
}
