/*
 * Reads and writes a forum feature's data on the platform, each call scoped to featureId through
 * level.getJsonUrl. refresh fetches the home object, while loadPosts and loadComments share
 * loadList to fetch a JSON array of posts, and addComment sends a comment as a multipart post.
 * Every request is made as the user AttendeeStore holds at that moment. Every result reaches the
 * callback as true with the parsed model or as false with null.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.ForumCategoriesResult;
import io.aida.plato.model.Post;
import io.aida.plato.model.PostList;
import io.aida.plato.model.User;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

/**
 * A forum feature's data on the platform: its home (cover and categories), the posts of a
 * category and the comments of a post. Comments are stored as posts under the item they belong to.
 */
public class ForumRepository {

    private final Context context;
    private final String featureId;
    private final Level level;

    public ForumRepository(Context context, String featureId, Level level) {
        this.context = context;
        this.featureId = featureId;
        this.level = level;
    }

    /** GET feature_selections/{feature}/forum.json: {"cover": [...], "categories": [...]}. */
    public void refresh(final ResultCallback<ForumCategoriesResult> callback) {
        // The home answer is one JSON object, parsed into ForumCategoriesResult, and any error
        // code maps to failure.
        ApiRequests.request(context, currentUser()).load(level.getJsonUrl(featureId, "forum")).asString().withResponse()
                .setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        callback.onResult(true, new ForumCategoriesResult(JsonUtils.parse(data)));
                    }

                    @Override
                    protected void onError(int code, String description) {
                        callback.onResult(false, null);
                    }
                });
    }

    /** The posts of a category, as PostService stores them. */
    public void loadPosts(String categoryId, ResultCallback<PostList> callback) {
        // Reuses PostService's path so that reading and creating posts hit the same URL; an empty
        // category gives "posts".
        loadList(PostService.postsPath(categoryId), callback);
    }

    /** The comments of an item of a type ("Post"). */
    public void loadComments(String type, String identity, ResultCallback<PostList> callback) {
        loadList(commentsPath(type, identity), callback);
    }

    /** Adds a comment by the logged-in user; a blank text or no user sends nothing and fails. */
    public void addComment(String type, String identity, String text, final ResultCallback<Post> callback) {
        User user = currentUser();
        // This check runs before any request: no signed-in user, or a null or whitespace-only
        // text, fails at once without touching the network.
        if (user == null || text == null || text.trim().isEmpty()) {
            callback.onResult(false, null);
            return;
        }
        // The text is sent trimmed, and the author goes as the same JSON text PostService puts on
        // posts (id, first and last name, image_url).
        ApiRequests.request(context, user).post(level.getJsonUrl(featureId, commentsPath(type, identity)))
                .setMultipartParameter("text", text.trim())
                .setMultipartParameter("user", PostService.author(user))
                .asString().withResponse()
                .setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        // The answer is the stored comment as one JSON object.
                        callback.onResult(true, new Post(JsonUtils.parse(data)));
                    }

                    @Override
                    protected void onError(int code, String description) {
                        callback.onResult(false, null);
                    }
                });
    }

    /**
     * Shared by posts and comments, because both answers are JSON arrays turned into a PostList.
     */
    private void loadList(String path, final ResultCallback<PostList> callback) {
        ApiRequests.request(context, currentUser()).load(level.getJsonUrl(featureId, path)).asString().withResponse()
                .setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        callback.onResult(true, new PostList(JsonUtils.parseArray(data)));
                    }

                    @Override
                    protected void onError(int code, String description) {
                        callback.onResult(false, null);
                    }
                });
    }

    private static String commentsPath(String type, String identity) {
        // A null type counts as Post, and the type is lowercased and given an "s", so ("Post",
        // "42") gives "posts/42/comments" and ("Event", "7") gives "events/7/comments".
        return (type == null ? "Post" : type).toLowerCase() + "s/" + identity + "/comments";
    }

    private User currentUser() {
        // A new AttendeeStore is made on each call, so a sign-in or sign-out between calls is
        // picked up.
        return new AttendeeStore(context, level).getCurrentUser();
    }
}
