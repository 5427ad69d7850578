/*
 * Shows a job's title with the star rating and review the current user left on it, and posts a new
 * rating to the same ratings address. onCreate reads the arguments and rebuilds the job before any
 * view exists; findViews, applyTheme and loadContent then fill the screen, and the host calls
 * handleAction to send. The sending flag is shared by handleAction and its two callbacks, so only
 * one post runs at a time. ratingsUrl gives the address for both the read and the write.
 */
package io.aida.plato.activities.workforce;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.model.Job;
import io.aida.plato.model.User;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.ToastUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The customer's rating of a job (arguments "feature_id", "job" = job JSON, "job_id"): stars and a
 * review, kept on the server under the job (feature_selections/F/jobs/J/ratings). It shows the
 * user's latest rating; the host's action sends a new one and closes the screen once stored.
 */
public class CustomerJobRatingFragment extends BaseFragment {

    private String featureId;
    private String jobId;
    private Job job;
    private TextView title;
    private RatingBar rating;
    private EditText review;
    /**
     * True from the start of a post until either callback runs; while it is true, further taps of
     * the host's action do nothing.
     */
    private boolean sending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureId = getArguments().getString("feature_id");
        jobId = getArguments().getString("job_id");
        // The job JSON gives only the title; ratingsUrl builds its address from the separate
        // job_id argument.
        job = new Job(JsonUtils.parse(getArguments().getString("job")));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.customer_job_rating;
    }

    @Override
    protected void findViews() {
        title = (TextView) getView().findViewById(R.id.title);
        rating = (RatingBar) getView().findViewById(R.id.rating);
        review = (EditText) getView().findViewById(R.id.review);
        review.setHint(translator.translate("job_rating.labels.review"));
    }

    @Override
    protected void applyTheme() {
        theme.styleBackground(getView());
        theme.styleTexts(Arrays.asList(title));
        theme.applyInputStyle(Arrays.asList(review));
    }

    @Override
    protected void loadContent() {
        title.setText(job.getDetails().getTitle());
        // Read once here and reused in the callback to pick out this user's entries; with no user,
        // nothing is prefilled.
        final User user = currentUser();
        ApiRequests.request(getActivity(), user).load(ratingsUrl()).asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                JSONArray ratings = JsonUtils.parseArray(data);
                // Each matching entry overwrites both fields, so the last match in the array wins;
                // the isActive check stops the walk once the fragment is no longer shown.
                for (int i = 0; i < ratings.length() && isActive(); i++) {
                    JSONObject item = JsonUtils.getJSONObject(ratings, i);
                    if (user != null && user.getId().equals(JsonUtils.getString(item, "user_id"))) {
                        rating.setRating(JsonUtils.getInt(item, "rating", 0));
                        review.setText(JsonUtils.getString(item, "review", ""));
                    }
                }
            }

            @Override
            protected void onError(int code, String description) {
            }
        });
    }

    /**
     * The host's action: sends the stars (1-5) and the review.
     */
    public void handleAction() {
        // The bar may hold half stars: Math.round turns 2.5 into 3 and 0.4 into 0, and the check
        // below rejects 0.
        int stars = Math.round(rating.getRating());
        if (sending) {
            return;
        }
        if (stars < 1) {
            ToastUtils.showWarning(getActivity(), translator.translate("job_rating.message.empty"));
            return;
        }
        // Set before the request, so a second tap during the round trip is ignored.
        sending = true;
        User user = currentUser();
        // With no current user, user_id and user_name are sent as empty strings.
        ApiRequests.request(getActivity(), user).post(ratingsUrl())
                .setBodyParameter("rating", String.valueOf(stars))
                .setBodyParameter("review", review.getText().toString().trim())
                .setBodyParameter("user_id", user == null ? "" : user.getId())
                .setBodyParameter("user_name", user == null ? "" : user.getFullName())
                .asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                // Reset before the isActive check, so the flag is cleared even if the screen has
                // gone.
                sending = false;
                if (isActive()) {
                    ToastUtils.showSuccess(getActivity(), translator.translate("job_rating.message.saved"));
                    // Closes the host activity, so the screen goes away only after the server has
                    // stored the rating.
                    getActivity().finish();
                }
            }

            @Override
            protected void onError(int code, String description) {
                sending = false;
                if (isActive()) {
                    ToastUtils.showError(getActivity(), translator.translate("job_rating.message.error"));
                }
            }
        });
    }

    private String ratingsUrl() {
        // Gives jobs/<job_id>/ratings under this feature's JSON address, used by both the load and
        // the post.
        return level.getJsonUrl(featureId, "jobs/" + jobId + "/ratings");
    }

    private User currentUser() {
        return new AttendeeStore(getActivity(), level).getCurrentUser();
    }
}
