/*
 * Shows an upgrade screen whose button opens the Play Store listing for this app's own package.
 * The views are looked up in findViews, the button is wired in bindListeners, and applyTheme
 * styles the container, the message and the button.
 */
package io.aida.plato.activities.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.aida.plato.activities.common.SteppedActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.Arrays;

public class UpgradeActivity extends SteppedActivity {
    private TextView messageView;
    private Button upgradeButton;
    private View container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the layout; the view lookups happen in findViews, which therefore must run
        // after this call.
        setContentView(R.layout.upgrade);
    }

    @Override
    public void findViews() {
        messageView = (TextView) findViewById(R.id.message);
        upgradeButton = (Button) findViewById(R.id.upgrade);
        container = findViewById(R.id.container);
    }

    @Override
    public void bindListeners() {
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name comes from the running app, so the link always points at the
                // package this build is installed as.
                final String appPackageName = getApplicationContext().getPackageName();
                String url = "https://play.google.com/store/apps/details?id="+appPackageName;
                // ACTION_VIEW leaves it to the system to choose an app that handles the https URL.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.styleViews(container,Arrays.asList(new TextView[]{messageView}),new ArrayList<Button>());
        theme.styleButtons(Arrays.asList(new Button[]{upgradeButton}));
    }
}
