package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A countdown feature's data: {"countdown": COUNTDOWN}; no countdown until one is set.
 */
public class CountdownData extends JsonModel {

    private final Countdown countdown;

    public CountdownData() {
        this(new JSONObject());
    }

    public CountdownData(JSONObject json) {
        super(json.toString());
        JSONObject countdownJson = JsonUtils.getJSONObject(json, "countdown", null);
        countdown = countdownJson == null ? null : new Countdown(countdownJson);
    }

    /**
     * Null when the feature has no countdown.
     */
    public Countdown getCountdown() {
        return countdown;
    }
}
