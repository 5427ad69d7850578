/*
 * Signs an author in with an email and PIN, then opens the author home screen for the same level.
 * Login is submitted from the login button or the keyboard's Done action. Both go through
 * submitLogin, which checks that neither field is blank, shows a blocking overlay and calls the
 * loader. A successful result replaces this screen with the home screen. A failure hides the
 * overlay, logs out of the Facebook SDK and shows a translated error toast.
 */
package io.aida.plato.activities.preview;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.ToastUtils;
import io.aida.plato.model.Author;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.DataLoader;
import io.aida.plato.repository.ResultCallback;

import java.util.ArrayList;
import java.util.Arrays;

public class AuthorLoginActivity extends PreviewBaseActivity {
    private View loginContainer;
    private EditText pinField;
    private EditText emailField;
    private Button signUpButton;
    private Button loginButton;
    private DataLoader loginLoader;
    private View overlay;

    @Override
    public void findViews() {
        setContentView(R.layout.author_login);
        loginLoader = new DataLoader(this, level);
        loginButton = (Button) findViewById(R.id.login);
        signUpButton = (Button) findViewById(R.id.sign_up);
        emailField = (EditText) findViewById(R.id.email);
        pinField = (EditText) findViewById(R.id.pin);
        overlay = findViewById(R.id.overlay);
        loginContainer = findViewById(R.id.login_container);
    }

    @Override
    public void bindListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });

        pinField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits. Returning false also leaves the event to the
                // field's default handling.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    submitLogin();
                }
                return false;
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the sign-up web address to whatever app handles ACTION_VIEW for it,
                // outside this app.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/authors/sign_up")));
            }
        });
    }


    private void submitLogin() {
        String email = emailField.getText().toString();
        String pin = pinField.getText().toString();
        // Blankness is tested on trimmed copies, but the untrimmed text is sent. So "  a@b "
        // passes the check and reaches login with its spaces.
        if(!email.trim().isEmpty() && !pin.trim().isEmpty()) {
            // The overlay stays up until the callback runs and is hidden again only on failure,
            // because on success this activity finishes.
            overlay.setVisibility(View.VISIBLE);
            loginLoader.login(email, pin, new ResultCallback<Author>() {
                @Override
                public void onResult(boolean success, Author result) {
                    if(success) {
                        openHome();
                    } else {
                        overlay.setVisibility(View.GONE);
                        LoginManager.getInstance().logOut();
                        ToastUtils.showError(AuthorLoginActivity.this,
                                translator.translate("login.message.error"));
                    }
                }
            });

        } else {
            ToastUtils.showWarning(this,
                    translator.translate("login.message.validation"));
        }
    }

    private void openHome() {
        Intent intent = new Intent(this, AuthorHomeActivity.class);
        // Passes this screen's level on under the key "level". The finish call removes the login
        // screen from the back stack, so pressing back does not return to it.
        new IntentBuilder(intent).put("level", level).build();
        startActivity(intent);
        finish();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        emailField.setTypeface(getAppTypeface());
        pinField.setTypeface(getAppTypeface());
        theme.styleButtons(Arrays.asList(loginButton));
        theme.styleViews(loginContainer, Arrays.asList(emailField, pinField, signUpButton), new ArrayList<ImageView>());
    }

}
