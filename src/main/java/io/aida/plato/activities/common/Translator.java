package io.aida.plato.activities.common;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.LoginHelper;
import io.aida.plato.model.AppConfig;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.JsonUtils;

import java.util.Scanner;

import org.json.JSONObject;

/**
 * The level's texts by key ("tos.labels.accept"), from the "labels" of its config: either one
 * object of texts, or one such object per language code (the language chosen for the level, else
 * the config's default language).
 * A key is looked up as written, then as a path ("tos" / "labels" / "accept"). A key with no
 * text there takes the app's own text (res/raw/labels: the texts shown before any config is
 * kept), else is shown as itself.
 */
public class Translator {
    private final JSONObject labels;
    /** The app's own texts, read once. */
    private static JSONObject defaults;

    public Translator(Context context, Level level) {
        AppConfig config = level.openStore(context).load();
        JSONObject all = config == null ? new JSONObject()
                : JsonUtils.getJSONObject(JsonUtils.parse(config.toString()), "labels", new JSONObject());
        String language = LoginHelper.getLanguage(context, level);
        if (language == null || all.optJSONObject(language) == null) {
            language = config == null ? null : config.getDefaultLang().getCode();
        }
        JSONObject forLanguage = language == null ? null : all.optJSONObject(language);
        this.labels = forLanguage != null ? forLanguage : all;
        if (defaults == null) {
            try (Scanner texts = new Scanner(context.getResources().openRawResource(R.raw.labels), "UTF-8")) {
                defaults = JsonUtils.parse(texts.useDelimiter("\\A").next());
            }
        }
    }

    public String translate(String key) {
        if (labels.opt(key) instanceof String) {
            return labels.optString(key);
        }
        Object node = labels;
        for (String part : key.split("\\.")) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
        }
        return node instanceof String ? (String) node : defaults.optString(key, key);
    }
}
