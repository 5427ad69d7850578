package io.aida.plato.activities.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.AppConfig;
import io.aida.plato.Level;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.TypefaceUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * The level's colours, from the "theme" object of its cached config (keys such as
 * "primary_color": "#3F51B5"; any key left out takes the plain default), and how screens apply
 * them to their views.
 */
public class ViewStyler {
    private final Context context;
    private final Level level;
    private JSONObject colors;

    public ViewStyler(Context context) {
        this(context, AppConfig.defaultLevel);
    }

    public ViewStyler(Context context, Level level) {
        this.context = context;
        this.level = level;
        reload();
    }

    /**
     * Reads the colours again, after the config has changed.
     */
    public void reload() {
        io.aida.plato.model.AppConfig config = level.openStore(context).load();
        colors = config == null ? new JSONObject()
                : JsonUtils.getJSONObject(JsonUtils.parse(config.toString()), "theme", new JSONObject());
    }

    private int color(String key, int defaultColor) {
        String value = JsonUtils.getString(colors, key, "");
        try {
            return value.isEmpty() ? defaultColor : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public int getPrimaryColor() {
        return color("primary_color", 0xFF3F51B5);
    }

    public int getPrimaryDarkColor() {
        return color("primary_dark_color", 0xFF303F9F);
    }

    public int getAccentColor() {
        return color("accent_color", 0xFFFF4081);
    }

    public int getBackgroundColor() {
        return color("background_color", Color.WHITE);
    }

    public int getTextColor() {
        return color("text_color", 0xFF212121);
    }

    public String getTextColorHex() {
        return String.format("#%06X", 0xFFFFFF & getTextColor());
    }

    public int getStatusBarColor() {
        return color("status_bar_color", getPrimaryDarkColor());
    }

    public int getHeaderColor() {
        return color("header_color", getPrimaryColor());
    }

    public int getHeaderTextColor() {
        return color("header_text_color", Color.WHITE);
    }

    public int getIconColor() {
        return color("icon_color", getHeaderTextColor());
    }

    public int getButtonColor() {
        return color("button_color", getAccentColor());
    }

    public int getButtonTextColor() {
        return color("button_text_color", Color.WHITE);
    }

    public int getCardColor() {
        return color("card_color", Color.WHITE);
    }

    public int getSectionTextColor() {
        return color("section_text_color", getPrimaryColor());
    }

    public int getTrackColor() {
        return color("track_color", 0xFFBDBDBD);
    }

    public int getProgressColor() {
        return color("progress_color", getAccentColor());
    }

    public int getFabColor() {
        return color("fab_color", getAccentColor());
    }

    public int getFabIconColor() {
        return color("fab_icon_color", Color.WHITE);
    }

    public int getSeparatorColor() {
        return color("separator_color", 0xFFE0E0E0);
    }

    /**
     * Titles laid over a cover image, on the cover gradient (start at the top, end at the bottom).
     */
    public int getTitleColor() {
        return color("title_color", Color.WHITE);
    }

    public int getGradientStartColor() {
        return color("gradient_start_color", Color.TRANSPARENT);
    }

    public int getGradientEndColor() {
        return color("gradient_end_color", 0x99000000);
    }

    /**
     * A colour the data names ("#RRGGBB"); the accent colour when it names none or no colour.
     */
    public int parseColor(String value) {
        try {
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            return getAccentColor();
        }
    }

    public void styleBackground(View view) {
        view.setBackgroundColor(getBackgroundColor());
    }

    public void styleTexts(List<? extends TextView> texts) {
        for (TextView text : texts) {
            text.setTextColor(getTextColor());
            text.setTypeface(TypefaceUtils.getTypeface(context));
        }
    }

    /**
     * A container on the background colour: its texts in the text colour, the accents (icons,
     * secondary texts, lines) in the accent colour.
     */
    public void styleViews(View container, List<? extends TextView> texts, List<? extends View> accents) {
        styleBackground(container);
        styleTexts(texts);
        styleAccents(accents, getAccentColor());
    }

    /**
     * Tab titles in the app's typeface and the header text colour.
     */
    public void styleTabs(android.support.design.widget.TabLayout tabs) {
        TypefaceUtils.applyToTabs(tabs, TypefaceUtils.getTypeface(context), getHeaderTextColor());
    }

    /**
     * A plain container (logo frame, avatar frame) on the card colour.
     */
    public void styleContainer(View container) {
        container.setBackgroundColor(getCardColor());
    }

    /**
     * The texts in a colour given as "#RRGGBB" (a colour the data names, not the theme's).
     */
    public void setTextColor(List<? extends TextView> texts, String hexColor) {
        int color = Color.parseColor(hexColor);
        for (TextView text : texts) {
            text.setTextColor(color);
        }
    }

    /**
     * A toolbar or heading in the header colours.
     */
    public void styleHeader(View header, List<? extends TextView> texts, List<? extends View> icons) {
        header.setBackgroundColor(getHeaderColor());
        for (TextView text : texts) {
            text.setTextColor(getHeaderTextColor());
            text.setTypeface(TypefaceUtils.getTypeface(context), Typeface.BOLD);
        }
        styleAccents(icons, getHeaderTextColor());
    }

    public void styleButtons(List<? extends TextView> buttons) {
        for (TextView button : buttons) {
            ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(getButtonColor()));
            button.setTextColor(getButtonTextColor());
            button.setTypeface(TypefaceUtils.getTypeface(context));
        }
    }

    /**
     * A card on the card colour: texts in the text colour, accents in the accent colour.
     */
    public void styleCard(View card, List<? extends TextView> texts, List<? extends View> accents) {
        card.setBackgroundColor(getCardColor());
        styleTexts(texts);
        styleAccents(accents, getAccentColor());
    }

    /**
     * A grid tile: the tile on the card colour, its titles in the text colour, its accents
     * (icons) in the accent colour.
     */
    public void styleTile(View tile, List<? extends View> accents, List<? extends TextView> titles) {
        tile.setBackgroundColor(getCardColor());
        styleTexts(titles);
        styleAccents(accents, getAccentColor());
    }

    /**
     * Input fields on cards: text colour, hint a lighter text colour.
     */
    public void applyInputStyle(List<? extends TextView> fields) {
        for (TextView field : fields) {
            field.setTextColor(getTextColor());
            field.setHintTextColor(Color.argb(128, Color.red(getTextColor()), Color.green(getTextColor()), Color.blue(getTextColor())));
            field.setTypeface(TypefaceUtils.getTypeface(context));
        }
    }

    private void styleAccents(List<? extends View> views, int color) {
        for (View view : views) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(color);
            } else {
                view.setBackgroundColor(color);
            }
        }
    }
}
