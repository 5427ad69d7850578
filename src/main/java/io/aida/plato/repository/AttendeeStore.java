/*
 * Wraps the platform's user endpoints for one level and keeps the signed-in user through
 * LoginHelper. Most sign-in methods turn their arguments into an ordered map of non-null fields
 * with fields(), post it as a form through form(), and pass the answer to userCallback. Profile,
 * refresh and badge calls use keptUserCallback instead, which fills in a missing token and then
 * saves. save() writes the user JSON, token and id together; clear() resets all three plus the
 * saved-login flag. Directory (Graph) calls authenticate with a Bearer header built from a given
 * access token rather than with the kept user.
 */
package io.aida.plato.repository;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import io.aida.plato.AppConfig;
import io.aida.plato.Level;
import io.aida.plato.LoginHelper;
import io.aida.plato.model.AuthHeaderProvider;
import io.aida.plato.model.QuizList;
import io.aida.plato.model.User;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The attendee (user) of a level: the logged-in user kept on the device (through LoginHelper), and
 * the platform calls that log in, sign up, confirm, reset and update that user. A login callback
 * gets (success, HTTP status, user); a user the platform marks unconfirmed is handed over but not
 * kept, so the confirm screen can follow.
 */
public class AttendeeStore {

    /**
     * Path appended to AppConfig.baseUrl for the directory profile; fetchPhoto appends
     * /photo/$value to it.
     */
    private static final String GRAPH_PATH = "/graph/v1.0/me";

    private final Context context;
    private final Level level;

    public AttendeeStore(Context context, Level level) {
        this.context = context;
        this.level = level;
    }

    /**
     * The logged-in user; null when nobody is logged in.
     */
    public User getCurrentUser() {
        // Parses the stored text on every call, so each call returns a new User; changing the
        // returned object stores nothing.
        String userData = LoginHelper.getUserData(context, level);
        return userData == null ? null : new User(JsonUtils.parse(userData));
    }

    /**
     * Logs the user out of the level.
     */
    public void clear() {
        // All three stored values are set to null and the saved-login flag to false, so
        // getCurrentUser returns null and refreshUser stops before any request.
        LoginHelper.setAuthToken(context, level, null);
        LoginHelper.setUserData(context, level, null);
        LoginHelper.setCurrentUserId(context, level, null);
        LoginHelper.saveLogin(context, level, false);
    }

    /**
     * The whole user object is stored, and its token and id are also stored on their own;
     * getCurrentUser reads the object, while refreshUser checks the token.
     */
    private void save(JSONObject userJson) {
        LoginHelper.setUserData(context, level, userJson.toString());
        LoginHelper.setAuthToken(context, level, JsonUtils.getString(userJson, "authentication_token"));
        LoginHelper.setCurrentUserId(context, level, JsonUtils.getString(userJson, "id"));
    }

    /**
     * The sign-in entry points differ only in path and field names; fields() drops null arguments,
     * so an absent value is simply not posted.
     */
    public void login(String email, String password, StatusResultCallback<User> callback) {
        signIn("users/sign_in", fields("email", email, "password", password), callback);
    }

    public void loginWithEmail(String email, String pin, StatusResultCallback<User> callback) {
        signIn("users/email_sign_in", fields("email", email, "pin", pin), callback);
    }

    public void register(String name, String email, String password, StatusResultCallback<User> callback) {
        signIn("users/sign_up", fields("name", name, "email", email, "password", password), callback);
    }

    public void confirmEmail(String code, String email, StatusResultCallback<User> callback) {
        signIn("users/confirm_email", fields("email", email, "code", code), callback);
    }

    public void loginWithPhone(String phone, String pin, StatusResultCallback<User> callback) {
        signIn("users/phone_sign_in", fields("phone", phone, "pin", pin), callback);
    }

    public void signUp(String name, String email, String phone, String pin, StatusResultCallback<User> callback) {
        signIn("users/phone_sign_up", fields("name", name, "email", email, "phone", phone, "pin", pin), callback);
    }

    public void confirmPhone(String code, String phone, StatusResultCallback<User> callback) {
        signIn("users/confirm_phone", fields("phone", phone, "code", code), callback);
    }

    /**
     * Same path as loginWithIdAndPin; without a pin the request just has no pin field.
     */
    public void loginWithId(String externalId, StatusResultCallback<User> callback) {
        signIn("users/external_sign_in", fields("external_id", externalId), callback);
    }

    public void loginWithIdAndPin(String externalId, String pin, StatusResultCallback<User> callback) {
        signIn("users/external_sign_in", fields("external_id", externalId, "pin", pin), callback);
    }

    public void loginWithFacebook(String accessToken, StatusResultCallback<User> callback) {
        signIn("users/facebook_sign_in", fields("access_token", accessToken), callback);
    }

    /**
     * Signs in the account of a company directory (Azure AD) sign-in; the photo file is optional.
     */
    public void loginWithDirectory(String firstName, String lastName, String email, String directoryUserId, String accessToken,
                                   String phone, String designation, File image, StatusResultCallback<User> callback) {
        // Multipart instead of a form body, so an optional photo file can be attached; as in the
        // other sign-in calls, the request gets no user.
        Builders.Any.B request = ApiRequests.request(context, null).post(level.getJsonUrl("users/directory_sign_in"));
        Map<String, String> fields = fields("first_name", firstName, "last_name", lastName, "email", email,
                "external_id", directoryUserId, "access_token", accessToken, "phone", phone, "designation", designation);
        // fields() has already removed null values, so only the present ones become parts.
        for (Map.Entry<String, String> field : fields.entrySet()) {
            request.setMultipartParameter(field.getKey(), field.getValue());
        }
        if (image != null) {
            request.setMultipartFile("photo", image);
        }
        // Uses userCallback, so an unconfirmed directory account is reported as success but not
        // saved.
        request.asString().withResponse().setCallback(userCallback(callback));
    }

    public void requestPasswordReset(String email, ResultCallback<Void> callback) {
        requestReset("users/reset_password", fields("email", email), callback);
    }

    public void requestPinReset(String phone, ResultCallback<Void> callback) {
        requestReset("users/reset_pin", fields("phone", phone), callback);
    }

    /**
     * The directory profile of the account an access token was given for; the map has "phone"
     * and "designation".
     */
    public void fetchProfile(String accessToken, final StatusResultCallback<Map<String, String>> callback) {
        directoryRequest(accessToken, GRAPH_PATH).asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                // mobilePhone is preferred; when it is missing, the first entry of businessPhones
                // is used, e.g. businessPhones ["A", "B"] gives "A".
                JSONObject json = JsonUtils.parse(data);
                Map<String, String> profile = new HashMap<>();
                String phone = JsonUtils.getString(json, "mobilePhone");
                if (phone == null) {
                    phone = JsonUtils.getString(JsonUtils.getJSONArray(json, "businessPhones"), 0);
                }
                // Either value may be null in the map when the profile lacks it.
                profile.put("phone", phone);
                profile.put("designation", JsonUtils.getString(json, "jobTitle"));
                // The status is always reported as 200 here, not read from the response.
                callback.onStatusResult(true, HttpURLConnection.HTTP_OK, profile);
            }

            @Override
            protected void onError(int code, String description) {
                // The code comes from ApiCallback; the profile is null on failure.
                callback.onStatusResult(false, code, null);
            }
        });
    }

    /**
     * The directory photo of the account; null image (and false) when it has none.
     */
    public void fetchPhoto(String accessToken, final StatusResultCallback<Bitmap> callback) {
        // Asks for raw bytes because the photo endpoint answers with the image itself, not JSON.
        directoryRequest(accessToken, GRAPH_PATH + "/photo/$value").asByteArray().withResponse()
                .setCallback(new FutureCallback<Response<byte[]>>() {
                    @Override
                    public void onCompleted(Exception e, Response<byte[]> response) {
                        // The code is 0 when the request failed with an exception, or when there
                        // is no response or no headers, so a network error reports (false, 0,
                        // null).
                        int code = e == null && response != null && response.getHeaders() != null ? response.getHeaders().code() : 0;
                        // Only a 2xx status takes the body; e.g. 404 leaves bytes null, and the
                        // callback gets (false, 404, null).
                        byte[] bytes = code >= 200 && code < 300 ? response.getResult() : null;
                        // BitmapFactory returns null for bytes it cannot decode, so success
                        // depends on the decoded image, not only on the status.
                        Bitmap image = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        callback.onStatusResult(image != null, code, image);
                    }
                });
    }

    /**
     * Saves the profile form of the logged-in user; the platform's answer becomes the kept user.
     */
    public void updateProfile(User user, String firstName, String lastName, String phone, String status, String company,
                              String designation, Date dateOfBirth, JSONArray regions, JSONObject location, String about,
                              JSONObject userFields, File image, final ResultCallback<User> callback) {
        // user must not be null: its id forms the URL, and it is handed to ApiRequests.request for
        // the call.
        Builders.Any.B request = ApiRequests.request(context, user).put(level.getJsonUrl("users/" + user.getId()));
        // The birth date is formatted as yyyy-MM-dd with Locale.US so its digits don't follow the
        // device locale; regions, location and userFields are sent as their JSON text, and every
        // null argument is left out.
        Map<String, String> fields = fields("first_name", firstName, "last_name", lastName, "phone", phone, "status", status,
                "company", company, "designation", designation, "about", about,
                "date_of_birth", dateOfBirth == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(dateOfBirth),
                "locations", regions == null ? null : regions.toString(),
                "home_location", location == null ? null : location.toString(),
                "additional_fields", userFields == null ? null : userFields.toString());
        for (Map.Entry<String, String> field : fields.entrySet()) {
            request.setMultipartParameter(field.getKey(), field.getValue());
        }
        if (image != null) {
            request.setMultipartFile("photo", image);
        }
        // keptUserCallback copies the stored token into an answer that lacks one, then saves it as
        // the logged-in user.
        request.asString().withResponse().setCallback(keptUserCallback(callback));
    }

    /**
     * Fetches the logged-in user again and keeps the answer; nothing happens when nobody is logged in.
     */
    public void refreshUser(final ResultCallback<User> callback) {
        User user = getCurrentUser();
        // Both a stored user and a token are required; a user without a token gets (false, null)
        // and no request is made.
        if (user == null || LoginHelper.getAuthToken(context, level) == null) {
            callback.onResult(false, null);
            return;
        }
        // The user is reloaded by its stored id, and the answer replaces the stored user through
        // keptUserCallback.
        ApiRequests.request(context, user).load(level.getJsonUrl("users/" + user.getId())).asString().withResponse()
                .setCallback(keptUserCallback(callback));
    }

    /**
     * Makes one of the user's badges the one the profile shows (PUT users/{id}, form badge_id); the
     * platform's answer becomes the kept user.
     */
    public void selectBadge(User user, String badgeId, final ResultCallback<User> callback) {
        // badge_id is sent as a form body field, not multipart.
        ApiRequests.request(context, user).put(level.getJsonUrl("users/" + user.getId()))
                .setBodyParameter("badge_id", badgeId).asString().withResponse()
                .setCallback(keptUserCallback(callback));
    }

    /**
     * The signed-in user's own quizzes (GET users/{id}/quizzes); fails when nobody is signed in.
     */
    public void syncMyQuizzes(final ResultCallback<QuizList> callback) {
        // Unlike refreshUser, only a stored user is required here, not a token.
        User user = getCurrentUser();
        if (user == null) {
            callback.onResult(false, null);
            return;
        }
        ApiRequests.request(context, user).load(level.getJsonUrl("users/" + user.getId() + "/quizzes")).asString().withResponse()
                .setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        // The body is parsed as a JSON array into a QuizList and is not stored on
                        // the device.
                        callback.onResult(true, new QuizList(JsonUtils.parseArray(data)));
                    }

                    @Override
                    protected void onError(int code, String description) {
                        callback.onResult(false, null);
                    }
                });
    }

    /**
     * Finds a user kept on another level among this level's attendees (asked with that user's own
     * token) and keeps the answer as this level's user, with that token.
     */
    public void matchUser(final User user, final StatusResultCallback<User> callback) {
        // The request uses the passed user for ApiRequests.request, and the URL uses that user's
        // id from the other level.
        ApiRequests.request(context, user).load(level.getJsonUrl("users/" + user.getId()))
                .asString().withResponse().setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        JSONObject json = JsonUtils.parse(data);
                        try {
                            // The passed user's token replaces any token in the answer, so this
                            // level's stored user signs in with it.
                            json.put("authentication_token", user.getAuthenticationToken());
                        } catch (JSONException e) {
                            // When the put fails, an empty object takes its place; it has no id,
                            // so the check below reports (false, 0, null).
                            json = new JSONObject();
                        }
                        // A body without an id counts as failure with status 0, even though the
                        // HTTP call succeeded.
                        if (!json.has("id")) {
                            callback.onStatusResult(false, 0, null);
                            return;
                        }
                        // Saved before the callback runs, so the callback's getCurrentUser already
                        // returns the matched user.
                        save(json);
                        callback.onStatusResult(true, HttpURLConnection.HTTP_OK, new User(json));
                    }

                    @Override
                    protected void onError(int code, String description) {
                        callback.onStatusResult(false, code, null);
                    }
                });
    }

    /**
     * A user object without a token keeps the token of the kept user; null when the object is no user.
     */
    private JSONObject keepToken(JSONObject json) {
        // Without an id the body is not a user; keptUserCallback treats the null result as failure
        // and saves nothing.
        if (!json.has("id")) {
            return null;
        }
        // A token already in the answer is kept; otherwise the stored token is copied in, so
        // save() does not replace it with a missing one.
        if (JsonUtils.getString(json, "authentication_token") == null) {
            try {
                json.put("authentication_token", LoginHelper.getAuthToken(context, level));
            } catch (JSONException e) {
                // A failed put also gives null, so keptUserCallback reports failure.
                return null;
            }
        }
        return json;
    }

    /**
     * Targets AppConfig.baseUrl instead of the level's URL; the inline AuthHeaderProvider sends
     * the given access token as a Bearer header, not the kept user's token.
     */
    private Builders.Any.B directoryRequest(final String accessToken, String path) {
        return ApiRequests.request(context, new AuthHeaderProvider() {
            @Override
            public String getAuthHeader() {
                return "Bearer " + accessToken;
            }
        }).load(AppConfig.baseUrl + path);
    }

    /**
     * Every form-based sign-in shares userCallback, so each reports (success, status, user).
     */
    private void signIn(String path, Map<String, String> fields, StatusResultCallback<User> callback) {
        form(path, fields).asString().withResponse().setCallback(userCallback(callback));
    }

    /**
     * Success carries no value and the body is ignored; an error reports only false, without its
     * code.
     */
    private void requestReset(String path, Map<String, String> fields, final ResultCallback<Void> callback) {
        form(path, fields).asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                callback.onResult(true, null);
            }

            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * A POST of the fields as a form (Ion's builder adds each field to the same request).
     */
    private Builders.Any.B form(String path, Map<String, String> fields) {
        // Like the other sign-in and reset calls, the request gets no user; fields are added in
        // the map's order.
        Builders.Any.B request = ApiRequests.request(context, null).post(level.getJsonUrl(path));
        for (Map.Entry<String, String> field : fields.entrySet()) {
            request.setBodyParameter(field.getKey(), field.getValue());
        }
        return request;
    }

    /**
     * Hands over the user the platform answers with, keeping it (and its token) as the logged-in user.
     */
    private ApiCallback keptUserCallback(final ResultCallback<User> callback) {
        return new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                // keepToken returns null for a body without an id, which reports failure without
                // saving.
                JSONObject json = keepToken(JsonUtils.parse(data));
                if (json == null) {
                    callback.onResult(false, null);
                    return;
                }
                // Saved before the callback, so code run from the callback sees the new user
                // through getCurrentUser.
                save(json);
                callback.onResult(true, new User(json));
            }

            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }
        };
    }

    /**
     * Hands over the user the platform answers with, keeping it when it is confirmed.
     */
    private ApiCallback userCallback(final StatusResultCallback<User> callback) {
        return new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                JSONObject json = JsonUtils.parse(data);
                // An answer without an id fails with status 0, even though the HTTP call
                // succeeded.
                if (!json.has("id")) {
                    callback.onStatusResult(false, 0, null);
                    return;
                }
                User user = new User(json);
                // Success is reported either way; callers tell the two cases apart through
                // user.isConfirmed().
                if (user.isConfirmed()) {
                    save(json);
                }
                // The status is always 200 on this path; other codes arrive only through onError.
                callback.onStatusResult(true, HttpURLConnection.HTTP_OK, user);
            }

            @Override
            protected void onError(int code, String description) {
                callback.onStatusResult(false, code, null);
            }
        };
    }

    /**
     * Pairs of name, value; null values are left out.
     */
    private static Map<String, String> fields(String... namesAndValues) {
        // LinkedHashMap keeps argument order, so fields are sent in that order; a repeated name
        // keeps its first position but takes the later non-null value. An unpaired trailing name
        // is ignored: ("a", "1", "b") gives {a=1}.
        Map<String, String> fields = new LinkedHashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                fields.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        }
        return fields;
    }
}
