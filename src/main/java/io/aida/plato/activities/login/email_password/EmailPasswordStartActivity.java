package io.aida.plato.activities.login.email_password;

import io.aida.plato.activities.login.phone_pin.PhonePinStartActivity;

/**
 * Entry screen for email login ("EmailPasswordLogin"): PhonePinStartActivity's signup, login or
 * skip on the same email_password_start layout, leading to the email screens.
 */
public class EmailPasswordStartActivity extends PhonePinStartActivity {

    @Override
    protected Class<?> signupScreen() {
        return EmailPasswordSignupActivity.class;
    }

    @Override
    protected Class<?> loginScreen() {
        return EmailPasswordLoginActivity.class;
    }
}
