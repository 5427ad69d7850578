/*
 * Presents the terms screen for the current level. On every resume it reads the stored config,
 * styles the texts and builds an HTML line that links to the config's privacy policy and terms
 * URLs. The accept button records acceptance through LoginHelper for this level, routes with TERMS
 * and finishes, which takes this screen off the back stack.
 */
package io.aida.plato.activities.splash;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.LoginHelper;
import io.aida.plato.activities.common.BaseActivity;
import io.aida.plato.model.AppConfig;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;

/**
 * Terms screen. Accepting stores acceptance for this level and routes on with TERMS.
 */
public class TOSActivity extends BaseActivity {

    private ImageView icon;
    private TextView messageView;
    private TextView tosMessage;
    private Button acceptButton;
    private View container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        getIntent().getExtras();
        setContentView(R.layout.tos);
        bindViews();
        setupAccept();
    }


    private void setupAccept() {
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // Acceptance is stored before routing, and finish() comes last.
                        LoginHelper.setTosAccepted(TOSActivity.this, level, true);
                        SplashRouter.route(SplashRouter.TERMS, TOSActivity.this, level);
                        finish();
            }
        });
    }

    private void bindViews() {
        messageView = (TextView) findViewById(R.id.message);
        tosMessage = (TextView) findViewById(R.id.tos_message);
        acceptButton = (Button) findViewById(R.id.accept);
        icon = (ImageView) findViewById(R.id.icon);
        container = findViewById(R.id.container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // populate runs on every resume rather than once in onCreate, so texts and links are
        // rebuilt each time the screen comes back.
        populate();
    }

    private void populate() {

        // config is dereferenced below without a null check, so a stored config is required here.
        AppConfig config = level.openStore(this).load();

        //apply global styles
        theme.styleBackground(container);
        theme.styleTexts(new ArrayList<TextView>(){{add(messageView);add(tosMessage);}});

        // The two placeholders join the translated welcome label and the app name with a single
        // space.
        messageView.setText(String.format("%s %s",translator.translate("tos.labels.welcome"), io.aida.plato.AppConfig.getAppName(this)));

        // Six values fill the template in order: text colour hex, agree text, privacy URL, privacy
        // label, terms URL and terms label; Html.fromHtml turns the anchors into link spans.
        tosMessage.setText(Html.fromHtml(String.format("<div style=\"text-align: center; color: %s;\">%s <a href=\"%s\">%s</a> & <a href=\"%s\">%s</a></div>"
                ,theme.getTextColorHex(),translator.translate("tos.message.agree"),config.getPrivacyPolicyUrl(),translator.translate("tos.labels.privacy_policy"),config.getTermsOfService(),translator.translate("tos.labels.tos"))));
        // Without LinkMovementMethod, the link spans in the text would not respond to taps.
        tosMessage.setMovementMethod(LinkMovementMethod.getInstance());
        acceptButton.setText(translator.translate("tos.labels.accept"));
    }
}
