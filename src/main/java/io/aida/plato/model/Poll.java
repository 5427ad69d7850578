/*
 * Parses a poll from JSON into its question, image URL, options and closed flag, and caches the
 * sum of all option votes for percentages and leader checks. The cached total is computed in the
 * constructor and again whenever setOptions swaps the list; editing the list returned by
 * getOptions does not update it. As a FeedItem it sorts newest first by time, takes its user name
 * from notification_author and answers only the Poll resource tag.
 */
package io.aida.plato.model;

import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.functional.Accumulator;
import io.aida.plato.util.collection.ListUtils;

import java.util.Date;

import org.json.JSONObject;

public class Poll extends JsonModel implements Searchable, FeedItem {
    private final String id;
    private final String questionImageUrl;
    private final String identity;
    private final String question;
    /**
     * Not final because setOptions replaces it, and totalVotes must be refreshed together with it.
     */
    private PollOptionList options;
    private final boolean closed;
    private final String notificationAuthor;
    private final Date time;
    private int totalVotes;
    private final String featureSelectionId;

    public Poll(JSONObject response) {
        super(response.toString());
        id = JsonUtils.getString(response, "id");
        identity = JsonUtils.getString(response, "identity");
        featureSelectionId = JsonUtils.getString(response, "feature_selection_id", "");
        question = JsonUtils.getString(response, "question");
        questionImageUrl = JsonUtils.getString(response, "question_image_url");
        options = new PollOptionList(JsonUtils.getJSONArray(response, "poll_options"));
        closed = JsonUtils.getBoolean(response, "is_closed", false);
        notificationAuthor = JsonUtils.getString(response, "notification_author", "");
        time = JsonUtils.getDate(response, "time");
        updateTotalVotes();
    }

    public boolean isClosed() {
        return closed;
    }

    public String getFeatureSelectionId() {
        return featureSelectionId;
    }

    private void updateTotalVotes() {
        // Folds option votes starting from 0; options with 3, 5 and 2 votes give a total of 10,
        // and an empty option list gives 0.
        totalVotes = ListUtils.reduce(options, new Accumulator<PollOption, Integer>() {
            @Override
            public Integer accumulate(PollOption element, Integer previous) {
                return element.getVotes() + previous;
            }
        }, 0);
    }

    public boolean hasVotes() {
        // Without any votes there is no result to show
        return totalVotes > 0;
    }

    /**
     * Returns the option's share of all votes on a 0 to 100 scale, e.g. 5 of 20 votes gives 25.0.
     * With no votes it returns 0.0 without looking the option up; otherwise optionId must name one
     * of the options, since findById returns null for an unknown id.
     */
    public double getPercentage(String optionId) {
        if (hasVotes()) {
            PollOption option = options.findById(optionId);
            return 100 * (((double) option.getVotes()) / totalVotes);
        } else {
            return 0.0;
        }
    }

    @Override
    public String getId() {
        return id;
    }

    public void setOptions(PollOptionList options) {
        this.options = options;
        updateTotalVotes();
    }

    public PollOptionList getOptions() {
        return options;
    }

    public String getQuestion() {
        return question;
    }

    public String getIdentity() {
        return identity;
    }

    public String getQuestionImageUrl() {
        return questionImageUrl;
    }

    @Override
    public Date getTime() {
        return time;
    }

    @Override
    public Date getDate() {
        return getTime();
    }

    @Override
    public String getText() {
        return question;
    }

    @Override
    public String getUserName() {
        return notificationAuthor;
    }

    @Override
    public String getImageUrl() {
        return questionImageUrl;
    }


    @Override
    public int compareTo(Object another) {
        if (another instanceof FeedItem) {
            FeedItem other = (FeedItem) another;
            // Equal times give 0 and an earlier time gives 1, so later items sort first; anything
            // that is not a FeedItem raises a RuntimeException.
            if (getTime().equals(other.getTime())) {
                return 0;
            }
            return getTime().before(other.getTime()) ? 1 : -1;
        } else {
            throw new RuntimeException("Incompatible comparison");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof FeedItem) {
            // Equality follows compareTo, so any feed item with the same time counts as equal
            // whatever its id.
            return compareTo(o) == 0;
        } else {
            return false;
        }
    }

    @Override
    public boolean supports(String resourceTag) {
        return resourceTag.equals("Poll");
    }

    /**
     * An option leads when no option has strictly more votes, so tied options all lead; with votes
     * 4, 4 and 2 both fours lead. With zero total votes nothing leads.
     */
    public boolean isLeading(PollOption option) {
        if (hasVotes()) {
            for (PollOption entry : options) {
                if (entry.getVotes() > option.getVotes()) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }


    @Override
    public String getSource() {
        return "Poll";
    }

    @Override
    public int getPlaceholderResId() {
        return R.drawable.polls;
    }
}
