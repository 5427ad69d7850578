package io.aida.plato.model;

import java.util.Date;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

import org.json.JSONObject;

public class Survey extends JsonModel implements Searchable, Comparable {

    private final String identity;
    private final String title;
    private final String description;
    private final String featureSelectionId;
    private final Cover cover;
    private final boolean isClosed;
    private final QuestionBank questionBank;
    private final Date time;
    private final boolean canAnswerAgain;
    private final Boolean autoRotate;
    private final Boolean allowAnonymous;

    /**
     * canAnswerAgain, autoRotate and allowAnonymous default to false. The last two are kept boxed.
     */
    public Survey(JSONObject obj) {
        super(obj.toString());
        identity = JsonUtils.getString(obj, "identity");
        title = JsonUtils.getString(obj, "title");
        description = JsonUtils.getString(obj, "description");
        featureSelectionId = JsonUtils.getString(obj, "feature_selection_id", "");
        cover = new Cover(JsonUtils.getJSONArray(obj, "cover"));
        isClosed = JsonUtils.getBoolean(obj, "is_closed", false);
        // questionBank is never null, because a missing key gives an empty object.
        questionBank = new QuestionBank(JsonUtils.getJSONObject(obj, "question_bank", new JSONObject()));
        time = JsonUtils.getDate(obj, "time");
        canAnswerAgain = JsonUtils.getBoolean(obj, "can_answer_again", false);
        autoRotate = JsonUtils.getBoolean(obj, "auto_rotate", false);
        allowAnonymous = JsonUtils.getBoolean(obj, "allow_anonymous", false);
    }

    public String getTitle() {
        return title;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public String getId() {
        return identity;
    }

    public QuestionList getQuestions() {
        return questionBank.getQuestions();
    }

    public Date getTime() {
        return time;
    }

    // newer surveys sort first
    @Override
    public int compareTo(Object another) {

        // Requires exactly Survey. Subclasses and other types throw instead of comparing.
        if (!another.getClass().equals(Survey.class)) {
            throw new RuntimeException("Incompatible comparison");
        }

        Survey anotherSurvey = (Survey) another;

        // Both times must be non-null. A survey at 10:00 compared with one at 09:00 returns -1, so
        // the 10:00 survey sorts first.
        if (getTime().equals(anotherSurvey.getTime())) {
            return 0;
        } else {
            return getTime().before(anotherSurvey.getTime()) ? 1:-1;
        }
    }

    public boolean isClosedFor(SurveyResponse response) {
        // && binds tighter than ||. A survey is closed if flagged closed, or if re-answering is off
        // and the response is complete. A null response only counts as closed when the flag is
        // set.
        return this.isClosed ||
            !canAnswerAgain && response != null && response.isComplete();
    }

    public boolean isOpenFor(SurveyResponse response) {
        return !isClosedFor(response);
    }

    public int getQuestionCount() {
        return getQuestions().size();
    }

    public Boolean getAutoRotate() {
        return autoRotate;
    }

    public Boolean getAllowAnonymous() {
        return allowAnonymous;
    }

    @Override
    public boolean matchesQuery(String query) {
        // An empty query matches every survey. Otherwise it checks for a case-insensitive substring
        // in the title.
        return StringUtils.isEmpty(query) ||
            getTitle().toLowerCase().contains(query.toLowerCase());
    }
}
