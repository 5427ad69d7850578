package io.aida.plato.repository;

import android.content.Context;

import com.koushikdutta.ion.builder.Builders;

import io.aida.plato.Level;
import io.aida.plato.model.Post;
import io.aida.plato.model.User;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

import java.io.File;
import java.util.UUID;

/**
 * Creates the posts of a feed feature: in a category (forum) or, without one, in the feature's
 * own list.
 */
public class PostService {

    private final Context context;
    private final String featureId;
    private final Level level;

    public PostService(Context context, String featureId, Level level) {
        this.context = context;
        this.featureId = featureId;
        this.level = level;
    }

    /** Where the posts of a category (or of the feature, for none) are kept. */
    static String postsPath(String categoryId) {
        return StringUtils.isEmpty(categoryId) ? "posts" : "categories/" + categoryId + "/posts";
    }

    /** The author as posts carry it. */
    static String author(User user) {
        return new JsonBuilder().put("id", user.getId()).put("first_name", user.getFirstName())
                .put("last_name", user.getLastName()).put("image_url", user.getPhotoUrl()).build().toString();
    }

    /**
     * POSTs the post (multipart) as the logged-in user: title, text, the image file as "image"
     * (the platform answers its "image_url"), video_url, category_id, post_to_facebook and the
     * post's identity (uuid, or a new one when none is given). No user: fails without a request.
     */
    public void createPost(String title, String message, File image, String videoLink, String categoryId,
                           boolean postToFacebook, String uuid, final ResultCallback<Post> callback) {
        User user = new AttendeeStore(context, level).getCurrentUser();
        if (user == null) {
            callback.onResult(false, null);
            return;
        }
        Builders.Any.B request = ApiRequests.request(context, user).post(level.getJsonUrl(featureId, postsPath(categoryId)));
        request.setMultipartParameter("identity", uuid != null ? uuid : UUID.randomUUID().toString());
        request.setMultipartParameter("title", title == null ? "" : title);
        request.setMultipartParameter("text", message == null ? "" : message);
        request.setMultipartParameter("post_to_facebook", String.valueOf(postToFacebook));
        request.setMultipartParameter("user", author(user));
        if (categoryId != null) {
            request.setMultipartParameter("category_id", categoryId);
        }
        if (videoLink != null) {
            request.setMultipartParameter("video_url", videoLink);
        }
        if (image != null) {
            request.setMultipartFile("image", image);
        }
        request.asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                callback.onResult(true, new Post(JsonUtils.parse(data)));
            }

            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }
        });
    }
}
