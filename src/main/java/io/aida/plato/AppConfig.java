/*
 * Holds the app-wide settings: the server base URL, the default Level built from the platform,
 * domain and organisation ids, and a table of attendee ids to migrate. Its static helpers pick the
 * launch and login screens from a level's stored config, resolve the display locale and read the
 * app label. Plato reads defaultLevel and attendeeIdMap at startup. Level reads baseUrl each time
 * it builds a URL, so baseUrl must be set before any URL is built.
 */
package io.aida.plato;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import io.aida.plato.activities.login.active_directory.ADLoginActivity;
import io.aida.plato.activities.login.email_password.EmailPasswordStartActivity;
import io.aida.plato.activities.login.email_pin.EmailPinLoginActivity;
import io.aida.plato.activities.login.external.ExternalLoginNoPassActivity;
import io.aida.plato.activities.login.external.ExternalPinLoginActivity;
import io.aida.plato.activities.login.phone_pin.PhonePinStartActivity;
import io.aida.plato.activities.login.social.FacebookLoginActivity;
import io.aida.plato.activities.navigation.DrawerNavigationActivity;
import io.aida.plato.activities.navigation.MarketplaceNavigationActivity;
import io.aida.plato.activities.navigation.TopTabsNavigationActivity;
import io.aida.plato.activities.preview.AuthorLoginActivity;
import io.aida.plato.activities.splash.SplashActivity;
import io.aida.plato.util.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppConfig {

    public static String baseUrl = "https://app.vendor.example";

    public static String privacyUrl = "http://www.vendor.example/privacy-statement";

    public static String termsUrl = "http://www.vendor.example/terms-of-use/";

    private static String platformId = "YOUR_PLATFORM_ID";
    private static String domainId = "YOUR_DOMAIN_ID";
    private static String organisationId = "YOUR_ORGANISATION_ID";

    /** The AWS account whose Cognito identity pool signs the app's S3 uploads (a build setting). */
    public static String awsAccountId = "YOUR_AWS_ACCOUNT_ID";

    public static int sdkInt = Build.VERSION.SDK_INT;

    /**
     * Static fields initialize in textual order, so the three id fields above must stay declared
     * before this line; moved below it, the Level would capture nulls.
     */
    public static Level defaultLevel = Level.of(platformId, domainId, organisationId);

    /**
     * Maps each old attendee id to its replacement. Plato.onCreate passes every pair to
     * LoginHelper.migrateAttendeeId until the default level is marked migrated.
     */
    static Map<String, String> attendeeIdMap = new HashMap<String, String>() {{
        put("ATTENDEE_IDENTITY_59c1e78e-40a5-46b7-ab8a-fc1956eb179b", "ATTENDEE_IDENTITY_c9f3cffe-1ebd-47e3-8c6f-fb812e9d4229");
    }};



    public static Class getLaunchActivity(Context context, Level level) {
        io.aida.plato.model.AppConfig appConfig = level.openStore(context).load();
        // With no stored config for the level, the splash screen is returned before any navigation
        // type is read.
        if(appConfig == null) {
            return SplashActivity.class;
        }
        // Navigation type 1 gives the drawer and 2 the marketplace; any other value, such as 0 or
        // 3, falls through to top tabs.
        if(appConfig.getNavigationType() == 1) {
            return DrawerNavigationActivity.class;
        } else if(appConfig.getNavigationType() == 2) {
            return MarketplaceNavigationActivity.class;
        } else {
            return TopTabsNavigationActivity.class;
        }
    }

    public static Class getLoginActivity(io.aida.plato.model.AppConfig appConfig, String loginType) {
        // A config whose app type equals this fixed identifier always gets the author login
        // screen, whatever loginType says.
        if(appConfig.getAppType().equals("a146e374-5dab-4bf3-9184-cf58561885d2")) {
            return AuthorLoginActivity.class;
        }
        // loginType must not be null, since a switch on a null String throws NullPointerException;
        // an unrecognised value falls back to the email PIN login.
        switch(loginType) {
            case "EmailPinLogin" :
                return EmailPinLoginActivity.class;
            case "PhonePinLogin" :
                return PhonePinStartActivity.class;
            case "SocialLogin" :
                return FacebookLoginActivity.class;
            case "ExternalLoginNoPass" :
                return ExternalLoginNoPassActivity.class;
            case "EmailPasswordLogin" :
                return EmailPasswordStartActivity.class;
            case "ADLogin" :
                return ADLoginActivity.class;
            case "ExternalPinLogin" :
                return ExternalPinLoginActivity.class;
            default:
                return EmailPinLoginActivity.class;
        }
    }

    public static Locale getLocale(Context context, Level level) {
        String localeCode = LoginHelper.getLanguage(context, level);
        // The language stored for the level wins; when it is empty, the device's default locale is
        // used.
        if(StringUtils.isNotEmpty(localeCode)) {
            return new Locale(localeCode);
        }
        return Locale.getDefault();
    }

    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // labelRes is 0 when the manifest label is a literal string rather than a resource, so the
        // literal nonLocalizedLabel is returned instead.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    public static Integer getDefaultLimit() {
        return 50;
    }
}
