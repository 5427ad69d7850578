package io.aida.plato.activities.common;

/**
 * The steps a screen goes through after its layout is set, in this order: find its views, bind
 * their listeners, apply the theme (colours, texts), load its content.
 */
public interface ActivityCallbacks {
    void findViews();

    void bindListeners();

    void applyTheme();

    void loadContent();
}
