/*
 * Wraps the platform's company endpoints for one level. Each call reads the stored user again from
 * AttendeeStore and passes it to ApiRequests.request, then reports through a ResultCallback:
 * (true, parsed value) on success, (false, null) on any error. Company writes share fields(),
 * which adds non-null values as multipart parts, and send(), which parses the answer as one
 * Company. Image and document uploads end with a call to fetch, so their callback gets the whole
 * company again rather than the upload's answer.
 */
package io.aida.plato.repository;

import android.content.Context;

import com.koushikdutta.ion.builder.Builders;

import io.aida.plato.Level;
import io.aida.plato.model.CategoryCollection;
import io.aida.plato.model.Company;
import io.aida.plato.model.CompanyList;
import io.aida.plato.model.Cover;
import io.aida.plato.model.CompanyMessage;
import io.aida.plato.model.User;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * The level's marketplace companies and the messages between users and companies, read from the
 * platform. Callbacks must not be null.
 */
public class CompanyRepository {
    private final Context context;
    private final Level level;

    public CompanyRepository(Context context, Level level) {
        this.context = context;
        this.level = level;
    }

    /**
     * Every company of the level.
     */
    public void loadCompanies(final ResultCallback<CompanyList> callback) {
        // Sent even when nobody is signed in; the null user is passed on to ApiRequests.request.
        User user = new AttendeeStore(context, level).getCurrentUser();
        ApiRequests.request(context, user).load(level.getJsonUrl("companies"))
                .asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                // The body is parsed as a JSON array into a CompanyList and is not stored on the
                // device.
                callback.onResult(true, new CompanyList(JsonUtils.parseArray(data)));
            }

            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * The messages the signed-in user sent to companies or, with toMyCompanies, the messages sent
     * to the companies the user belongs to. Fails without a signed-in user.
     */
    public void loadMessages(boolean toMyCompanies, final ResultCallback<List<CompanyMessage>> callback) {
        User user = new AttendeeStore(context, level).getCurrentUser();
        if (user == null) {
            callback.onResult(false, null);
            return;
        }
        // The query is appended after getJsonUrl, e.g. user 42 with toMyCompanies asks for
        // users/42/company_messages?to_my_companies=true, and without it for the bare path.
        String url = level.getJsonUrl("users/" + user.getId() + "/company_messages") + (toMyCompanies ? "?to_my_companies=true" : "");
        ApiRequests.request(context, user).load(url)
                .asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                // CompanyMessage.listOf turns the array into the message list.
                callback.onResult(true, CompanyMessage.listOf(JsonUtils.parseArray(data)));
            }

            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * One company with its products, documents and rating.
     */
    public void fetch(String id, final ResultCallback<Company> callback) {
        User user = new AttendeeStore(context, level).getCurrentUser();
        // send() parses the answer into a Company.
        send(ApiRequests.request(context, user).load(level.getJsonUrl("companies/" + id)), callback);
    }

    /**
     * A new company of the signed-in user; logo and cover may be null.
     */
    public void create(String name, String email, String phone, String website, String about, Double latitude, Double longitude,
                       String address, File logo, File cover, ResultCallback<Company> callback) {
        User user = new AttendeeStore(context, level).getCurrentUser();
        Builders.Any.B request = ApiRequests.request(context, user).post(level.getJsonUrl("companies"));
        // Passes null for description and categories, so create never sends those two, while
        // about, coordinates, address and both images are sent when present.
        fields(request, name, null, email, phone, website, about, null, latitude, longitude, address, logo, cover);
        // user_id is added only when someone is signed in; without a user the post still goes out,
        // with no owner field.
        if (user != null) {
            request.setMultipartParameter("user_id", user.getId());
        }
        send(request, callback);
    }

    public void update(String id, String name, String email, String phone, String website, String about, CategoryCollection categories,
                       Double latitude, Double longitude, String address, File logo, File cover, ResultCallback<Company> callback) {
        User user = new AttendeeStore(context, level).getCurrentUser();
        Builders.Any.B request = ApiRequests.request(context, user).put(level.getJsonUrl("companies/" + id));
        // Sends about but not description, the reverse of updateCompany, and also sends categories
        // and any logo or cover file.
        fields(request, name, null, email, phone, website, about, categories, latitude, longitude, address, logo, cover);
        send(request, callback);
    }

    /**
     * Saves the given fields of the company; the images it has (logo, cover) stay as they are on
     * the platform, and null coordinates leave the stored location.
     */
    public void updateCompany(String id, String name, String description, String website, String email, String phone,
                              CategoryCollection categories, String address, Cover logo, Cover cover, Double latitude,
                              Double longitude, ResultCallback<Company> callback) {
        User user = new AttendeeStore(context, level).getCurrentUser();
        Builders.Any.B request = ApiRequests.request(context, user).put(level.getJsonUrl("companies/" + id));
        // The Cover arguments are not read, and null files mean no image parts; website and email
        // arrive in a different order than fields() takes them, so each is placed by name.
        fields(request, name, description, email, phone, website, null, categories, latitude, longitude, address, null, null);
        send(request, callback);
    }

    /**
     * Adds a product image to the company, then fetches the company again.
     */
    public void addImage(final String companyId, File image, final ResultCallback<Company> callback) {
        // The file goes to companies/{id}/images as the part named image.
        upload(companyId, "images", "image", image, callback);
    }

    /**
     * Adds a document (a PDF) to the company, then fetches the company again.
     */
    public void addDocument(final String companyId, File document, final ResultCallback<Company> callback) {
        // The file goes to companies/{id}/documents as the part named document.
        upload(companyId, "documents", "document", document, callback);
    }

    private void upload(final String companyId, String collection, String part, File file, final ResultCallback<Company> callback) {
        User user = new AttendeeStore(context, level).getCurrentUser();
        // The title part is the file's own name, e.g. brochure.pdf for that file.
        ApiRequests.request(context, user).post(level.getJsonUrl("companies/" + companyId + "/" + collection))
                .setMultipartParameter("title", file.getName())
                .setMultipartFile(part, file)
                .asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                // The upload's answer is discarded and a second request reads the company, so the
                // callback waits for both calls; if that read fails, it gets (false, null) even
                // though the upload went through.
                fetch(companyId, callback);
            }

            @Override
            protected void onError(int code, String description) {
                // A failed upload never starts the fetch.
                callback.onResult(false, null);
            }
        });
    }

    /** The given values as multipart fields; a null value is not sent. */
    private static void fields(Builders.Any.B request, String name, String description, String email, String phone, String website,
                               String about, CategoryCollection categories, Double latitude, Double longitude, String address,
                               File logo, File cover) {
        // Names and values alternate in one array, so index i is a name and i + 1 its value;
        // coordinates become text through String.valueOf, e.g. 12.5 becomes "12.5".
        String[] pairs = {"name", name, "description", description, "email", email, "phone", phone, "website", website,
                "about", about, "categories", categories == null ? null : categories.toString(),
                "latitude", latitude == null ? null : String.valueOf(latitude),
                "longitude", longitude == null ? null : String.valueOf(longitude), "address", address};
        // Parts are added in array order; i steps by two, which keeps each name with its value.
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                request.setMultipartParameter(pairs[i], pairs[i + 1]);
            }
        }
        // Files are attached after the text fields, and only when given.
        if (logo != null) {
            request.setMultipartFile("logo", logo);
        }
        if (cover != null) {
            request.setMultipartFile("cover", cover);
        }
    }

    /**
     * Shared by fetch, create, update and updateCompany; each expects the answer to be one company
     * object.
     */
    private static void send(Builders.Any.B request, final ResultCallback<Company> callback) {
        request.asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                // The parsed object becomes a Company; nothing is stored on the device.
                callback.onResult(true, new Company(JsonUtils.parse(data)));
            }

            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * Sends a message from the signed-in user to the company; the answer is the stored message.
     */
    public void sendMessage(String companyId, String message, final ResultCallback<CompanyMessage> callback) {
        User user = new AttendeeStore(context, level).getCurrentUser();
        // The message goes as a form body field, not multipart; the answer is parsed into a
        // CompanyMessage.
        ApiRequests.request(context, user).post(level.getJsonUrl("companies/" + companyId + "/company_messages"))
                .setBodyParameter("message", message)
                .asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                callback.onResult(true, new CompanyMessage(JsonUtils.parse(data)));
            }

            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * Rates the company (1 to 5) with an optional review, as the signed-in user.
     */
    public void addRating(String companyId, int rating, String review, final ResultCallback<JSONObject> callback) {
        User user = new AttendeeStore(context, level).getCurrentUser();
        // rating is sent as text; user_name is empty without a signed-in user, and review is
        // passed as given.
        ApiRequests.request(context, user).post(level.getJsonUrl("companies/" + companyId + "/ratings"))
                .setBodyParameter("rating", String.valueOf(rating))
                .setBodyParameter("review", review)
                .setBodyParameter("user_name", user == null ? "" : user.getFullName())
                .asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                // The answer is handed over as raw JSON, not as a model.
                callback.onResult(true, JsonUtils.parse(data));
            }

            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * The company's ratings: objects {rating, review, user_name}.
     */
    public void loadRatings(String companyId, final ResultCallback<JSONArray> callback) {
        User user = new AttendeeStore(context, level).getCurrentUser();
        ApiRequests.request(context, user).load(level.getJsonUrl("companies/" + companyId + "/ratings"))
                .asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                // The ratings are handed over as the parsed JSON array, not turned into models.
                callback.onResult(true, JsonUtils.parseArray(data));
            }

            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }
        });
    }
}
