/*
 * Reads the social feed and publishes or deletes its tweets and Instagram posts. The list path
 * depends on the current user's admin flag. Each of the four item calls builds a path from the
 * item's social id, tag id and item id, scopes it with store.jsonPath, and sends a DELETE, or a
 * POST to the path plus /publish. They report only success or failure, with null data, and change
 * no local cache.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.store.SocialStore;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.model.InstagramPost;
import io.aida.plato.model.SocialFeed;
import io.aida.plato.model.StatusUpdate;
import io.aida.plato.model.User;
import io.aida.plato.repository.base.BaseRepository;

public class SocialRepository extends BaseRepository<SocialFeed> {


    @Override
    protected String endpointSegment() {
        return "social";
    }

    /**
     * Admins list the drafts (to moderate them), others the published items.
     */
    @Override
    protected String listPath(String accountId, String wallId) {

        // attendeeStore comes from the base class. A null user, as when nobody is signed in, falls
        // through to the published path.
        User user = attendeeStore.getCurrentUser();

        if(user != null && user.isAdmin()) {
            return store.draftsPath(level, endpointSegment(), accountId, wallId, collectionSuffix());
        }

        return store.publishedPath(level, endpointSegment(), accountId, wallId, collectionSuffix());
    }

    public SocialRepository(Context context, String id, Level level) {
        super(context, id, level, new SocialStore(context, id, level));
    }

    public void deleteInstagramPost(InstagramPost post, final ResultCallback<Void> callback) {

        User user = attendeeStore.getCurrentUser();

        if(user == null) {
            callback.onResult(false, null);
            return;
        }

        // Example: social id s1, tag t2 and post p3 give
        // social/s1/instagram_tags/t2/instagram_posts/p3 before jsonPath applies the level.
        String url = String.format("%s/%s/instagram_tags/%s/instagram_posts/%s", endpointSegment(), post.getSocialId(), post.getTagId(), post.getId());
        url = store.jsonPath(level, url);

        ApiRequests.request(context, user).delete(url).asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String data) {
                callback.onResult(true, null);
            }
        });
    }

    public void deleteTweet(StatusUpdate tweet, final ResultCallback<Void> callback) {

        User user = attendeeStore.getCurrentUser();

        if(user == null) {
            callback.onResult(false, null);
            return;
        }

        // Same shape as the Instagram path but with twitter_tags and tweets, e.g.
        // social/s1/twitter_tags/t2/tweets/p3.
        String url = String.format("%s/%s/twitter_tags/%s/tweets/%s", endpointSegment(), tweet.getSocialId(), tweet.getTagId(), tweet.getId());
        url = store.jsonPath(level, url);

        ApiRequests.request(context, user).delete(url).asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String data) {
                callback.onResult(true, null);
            }
        });
    }

    public void publishInstagramPost(InstagramPost post, final ResultCallback<Void> callback) {

        User user = attendeeStore.getCurrentUser();

        if(user == null) {
            callback.onResult(false, null);
            return;
        }

        // The delete path with "/publish" appended. The request is a POST rather than a DELETE.
        String url = String.format("%s/%s/instagram_tags/%s/instagram_posts/%s/publish", endpointSegment(), post.getSocialId(), post.getTagId(), post.getId());
        url = store.jsonPath(level, url);

        ApiRequests.request(context, user).post(url).asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String data) {
                callback.onResult(true, null);
            }
        });
    }

    public void publishTweet(StatusUpdate tweet, final ResultCallback<Void> callback) {

        User user = attendeeStore.getCurrentUser();

        if(user == null) {
            callback.onResult(false, null);
            return;
        }

        // Publishes with a POST to the tweet's delete path plus /publish.
        String url = String.format("%s/%s/twitter_tags/%s/tweets/%s/publish", endpointSegment(), tweet.getSocialId(), tweet.getTagId(), tweet.getId());
        url = store.jsonPath(level, url);

        ApiRequests.request(context, user).post(url).asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String data) {
                callback.onResult(true, null);
            }
        });
    }

    /**
     * Always fetches the drafts path with empty account and wall ids, whatever the user's role,
     * and returns the parsed array without storing it.
     */
    public void loadSocialTags(final ResultCallback<SocialFeed> callback) {

        User user = attendeeStore.getCurrentUser();

        if(user == null) {
            callback.onResult(false, null);
            return;
        }

        String url = buildTagsUrl("","");

        ApiRequests.request(context.getApplicationContext(), user).load(url).asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String data) {
                callback.onResult(true, new SocialFeed(JsonUtils.parseArray(data)));
            }
        });
    }

    /**
     * Uses the same draftsPath arguments as listPath's admin branch.
     */
    private String buildTagsUrl(String accountId, String wallId) {

        return store.draftsPath(level, endpointSegment(), accountId, wallId, collectionSuffix());
    }
}
