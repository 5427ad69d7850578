/*
 * Picks the screen that follows the splash for a given Level and starts it, using the route codes
 * declared below. route() dispatches on the code. From WELCOME, each private step either starts an
 * activity and stops, or calls route() again with the next code. The chain runs from the language
 * check to login, terms and the profile check, then ends at the level's launch activity. Every
 * started intent carries the Level under "level".
 */
package io.aida.plato.activities.splash;

import android.app.Activity;
import android.content.Intent;

import io.aida.plato.Level;
import io.aida.plato.LoginHelper;
import io.aida.plato.activities.profile.EditProfileModalActivity;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.User;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.util.IntentBuilder;

/**
 * Route codes passed to route(); a code names the step to open next. Each code is handled by
 * exactly one branch there, and the values must stay distinct.
 */
public class SplashRouter {

    public static Integer FIRST_TIME_DOWNLOAD = 1;
    public static Integer IMAGE_ROTATION = 2;
    public static Integer WELCOME = 3;
    public static Integer RELOAD = 4;
    public static Integer TERMS = 5;
    public static Integer PROFILE = 6;
    public static Integer HOME = 7;

    /**
     * route must not be null, since equals is called on it. The branches are separate ifs rather
     * than else-ifs, so the distinct codes keep at most one of them running, and an unknown code
     * starts nothing. The config is loaded on every call, though only TERMS and PROFILE read it.
     */
    public static void route(Integer route, Activity activity, Level level) {

        AppConfig appConfig = level.openStore(activity).load();

        if (route.equals(FIRST_TIME_DOWNLOAD)) {

            openFirstTimeDownload(activity, level);
            // Only FIRST_TIME_DOWNLOAD and IMAGE_ROTATION finish the calling activity; every other
            // branch leaves it unfinished.
            activity.finish();

        }

        if (route.equals(IMAGE_ROTATION)) {
            openImageRotation(activity, level);
            activity.finish();
        }

        if (route.equals(WELCOME)) {

            // a non-default level can reuse the session of the default level
            if (!level.equals(io.aida.plato.AppConfig.defaultLevel)
                    && new AppConfigLoader(activity, io.aida.plato.AppConfig.defaultLevel).load().isSingleLogin()) {
                openHome(activity, level);
            } else {
                routeToLogin(activity, level);
            }

        }

        if (route.equals(RELOAD)) {
            // Same screen as FIRST_TIME_DOWNLOAD, but with a "reload" extra set to true and
            // without finishing the caller.
            openFirstTimeDownloadReload(activity, level);
        }

        if (route.equals(TERMS)) {
            routeToTerms(activity, level, appConfig);
        }

        if (route.equals(PROFILE)) {
            routeToProfile(activity, level, appConfig);
        }

        if (route.equals(HOME)) {
            openHome(activity, level);
        }

    }

    private static void routeToWelcome(Activity activity, final Level level, AppConfig appConfig) {
        // With no auth token for the level and no forced skip, the login activity that AppConfig
        // picks for the configured login type is started and the chain stops. A stored token or
        // forced skip moves on to TERMS.
        if (LoginHelper.getAuthToken(activity, level) == null) {
            if (!appConfig.getForceSkipLogin()) {
                String loginType = appConfig.getLoginType();
                Intent intent = new Intent(activity, io.aida.plato.AppConfig.getLoginActivity(appConfig, loginType));
                new IntentBuilder(intent).put("level", level).build();
                activity.startActivity(intent);
                return;
            }
        }
        SplashRouter.route(TERMS, activity, level);
    }

    private static void routeToTerms(Activity activity, final Level level, AppConfig appConfig) {
        // Terms are shown only when the config forces them and the user has not accepted them for
        // this level; otherwise the chain moves on to PROFILE.
        if (appConfig.getForceAcceptTerms() && !LoginHelper.hasAcceptedTerms(activity, level)) {
            Intent intent = new Intent(activity, TOSActivity.class);
            new IntentBuilder(intent).put("level", level).build();
            activity.startActivity(intent);
        } else {
            SplashRouter.route(PROFILE, activity, level);
        }
    }

    private static void openImageRotation(Activity activity, Level level) {
        Intent intent = new Intent(activity, ImageRotationActivity.class);
        new IntentBuilder(intent).put("level", level).build();
        activity.startActivity(intent);
    }

    private static void openFirstTimeDownload(Activity activity, final Level level) {
        Intent intent = new Intent(activity, FirstTimeDownloadActivity.class);
        new IntentBuilder(intent).put("level", level).build();
        activity.startActivity(intent);
    }

    private static void openFirstTimeDownloadReload(Activity activity, final Level level) {
        Intent intent = new Intent(activity, FirstTimeDownloadActivity.class);
        new IntentBuilder(intent).put("level", level).put("reload", true).build();
        activity.startActivity(intent);
    }

    private static void routeToProfile(Activity activity, final Level level, AppConfig appConfig) {
        User me = new AttendeeStore(activity, level).getCurrentUser();

        if (me == null) {
            // With no current user, the chain goes home only if login is forced off or may be
            // skipped; otherwise the RuntimeException below is thrown and nothing is started.
            if (appConfig.getForceSkipLogin() || appConfig.canSkipLogin()) {
                openHome(activity, level);
            } else {
                throw new RuntimeException("no user but user id is in preferences");
            }
        } else {
            // Any one of three checks opens the profile editor with "post_login" set to true: the
            // stored profile update flag, the configured profile requirements, or the configured
            // field filters.
            if (LoginHelper.isProfileUpdateRequired(activity, level) || !me.passesProfileRequirements(appConfig.getProfileRequirements()) || !me.passesFieldFilters(appConfig.getFieldFilters())) {
                Intent intent = new Intent(activity, EditProfileModalActivity.class);
                new IntentBuilder(intent).put("level", level).put("post_login", true).build();
                activity.startActivity(intent);
            } else {
                openHome(activity, level);
            }
        }

        // validate user if needed or go to modal activity

        // if user exists and meets minimum requirements automatically validate (no show)
        // otherwise prompt
    }

    private static void openHome(Activity activity, final Level level) {
        Intent intent = new Intent(activity, io.aida.plato.AppConfig.getLaunchActivity(activity, level));
        new IntentBuilder(intent).put("level", level).build();
        activity.startActivity(intent);
    }

    private static void routeToLogin(Activity activity, final Level level) {
        AppConfig appConfig = level.openStore(activity).load();

        String language = LoginHelper.getLanguage(activity, level);
        // A stored language that is missing or not a valid selection is cleared. A
        // LanguageSelectionEvent is posted for this level and no activity is started here.
        if (appConfig.isLanguageSelectionEnabled() && (language == null || !appConfig.supportsLanguage(language))) {
            LoginHelper.setLanguage(activity, level, null);
            // Language selection takes precedence over login: the chain stops here until a valid
            // language is chosen.
            de.greenrobot.event.EventBus.getDefault().post(new LanguageSelectionEvent(level));
        } else {
            SplashRouter.routeToWelcome(activity, level, appConfig);
        }
    }
}
