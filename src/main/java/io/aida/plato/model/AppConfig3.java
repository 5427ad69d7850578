package io.aida.plato.model;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import io.aida.plato.AppConfig;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App settings read once from the JSON. Most flags default to false, but skipping login and signup
 * default to true.
 */
public class AppConfig3 extends JsonModel {
    private final String loginType;
    private final Language defaultLang;
    private final Boolean isChatEnabled;
    private final Boolean canSkipLogin;
    private final Boolean isAnalyticsEnabled;
    private final Boolean isRequestMeetingEnabled;
    private final Boolean canSignup;
    private final Boolean isGamificationEnabled;
    private final int navigationType;
    private final LanguageList langs;
    private final String androidAdClientId;
    private final String androidAdAuthorityUrl;
    private final String androidAdRedirectUrl;
    private final Boolean forceAcceptTerms;
    private final Boolean forceSkipLogin;
    private final String privacyPolicyUrl;
    private final String termsOfService;
    private final String cognitoIdentityPoolId;
    private final String cognitoDeveloperProvider;
    private final String cognitoS3Bucket;
    private final List<String> acceptableEmailDomains = new ArrayList<>();

    public AppConfig3(JSONObject json) {
        super(json.toString());
        // The login type is "EmailPinLogin" when the JSON gives none.
        this.loginType = JsonUtils.getString(json, "login_type", "EmailPinLogin");
        this.defaultLang = new Language(JsonUtils.getJSONObject(json, "default_lang", new JSONObject()));
        this.isChatEnabled = JsonUtils.getBoolean(json, "is_chat_enabled", false);
        // These two default to true, unlike the other flags.
        this.canSkipLogin = JsonUtils.getBoolean(json, "can_skip_login", true);
        this.isAnalyticsEnabled = JsonUtils.getBoolean(json, "is_analytics_enabled", false);
        this.isRequestMeetingEnabled = JsonUtils.getBoolean(json, "is_request_meeting_enabled", false);
        this.canSignup = JsonUtils.getBoolean(json, "can_signup", true);
        this.isGamificationEnabled = JsonUtils.getBoolean(json, "is_gamification_enabled", false);
        this.navigationType = JsonUtils.getInt(json, "navigation_type", 0);
        this.langs = new LanguageList(JsonUtils.getJSONArray(json, "langs"));
        // The ad and cognito settings fall back to empty strings, not null.
        this.androidAdClientId = JsonUtils.getString(json, "android_ad_client_id", "");
        this.androidAdAuthorityUrl = JsonUtils.getString(json, "android_ad_authority_url", "");
        this.androidAdRedirectUrl = JsonUtils.getString(json, "android_ad_redirect_url", "");
        this.forceAcceptTerms = JsonUtils.getBoolean(json, "force_accept_terms", false);
        this.forceSkipLogin = JsonUtils.getBoolean(json, "force_skip_login", false);
        // Without these URLs from the server, the values built into AppConfig are used.
        this.privacyPolicyUrl = JsonUtils.getString(json, "privacy_policy_url", AppConfig.privacyUrl);
        this.termsOfService = JsonUtils.getString(json, "terms_of_service", AppConfig.termsUrl);
        this.cognitoIdentityPoolId = JsonUtils.getString(json, "cognito_identity_pool_id","");
        this.cognitoDeveloperProvider = JsonUtils.getString(json, "cognito_developer_provider", "");
        this.cognitoS3Bucket = JsonUtils.getString(json, "cognito_s3_bucket", "");

        // Entries that cannot be read as strings are reported to Crashlytics and left out, so the
        // list may be shorter than the JSON array.
        JSONArray jsonArray = JsonUtils.getJSONArray(json, "acceptable_email_domains");
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                acceptableEmailDomains.add(jsonArray.getString(i));
            } catch (JSONException e) {
                Crashlytics.logException(e);
            }
        }


    }

    public String getCognitoIdentityPoolId() {
        return cognitoIdentityPoolId;
    }

    public String getCognitoS3Bucket() {
        return cognitoS3Bucket;
    }

    public Boolean getForceSkipLogin() {
        return forceSkipLogin;
    }

    public Boolean getCanSignup() {
        return canSignup;
    }

    /**
     * Returns the field itself, so a caller that changes the list changes this config.
     */
    public List<String> getAcceptableEmailDomains() {
        return acceptableEmailDomains;
    }

    public int getNavigationType() {
        return navigationType;
    }

    public Language getDefaultLang() {
        return defaultLang;
    }

    public LanguageList getLangs() {
        return langs;
    }

    public Boolean isAnalyticsEnabled() {
        return isAnalyticsEnabled;
    }

    public Boolean isChatEnabled() {
        return isChatEnabled;
    }

    public String getLoginType() {
        return loginType;
    }

    public Boolean canSkipLogin() {
        return canSkipLogin;
    }

    public Boolean isGamificationEnabled() {
        return isGamificationEnabled;
    }

    public String getAndroidAdClientId() {
        return androidAdClientId;
    }

    public String getAndroidAdAuthorityUrl() {
        return androidAdAuthorityUrl;
    }

    public String getAndroidAdRedirectUrl() {
        return androidAdRedirectUrl;
    }

    public Boolean getForceAcceptTerms() {
        return forceAcceptTerms;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getTermsOfService() {
        return termsOfService;
    }
}
