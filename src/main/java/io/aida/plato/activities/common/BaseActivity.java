package io.aida.plato.activities.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import io.aida.plato.AppConfig;
import io.aida.plato.Level;


/**
 * Base of the app's screens: the level they show (extra "level"; the app's own level when none is
 * given), the extras, the level's texts and theme. The screen steps (ActivityCallbacks) do nothing
 * here; a subclass that drives them (ModalActivity, PreviewBaseActivity, SteppedActivity) calls them.
 */
public abstract class BaseActivity extends AppCompatActivity implements ActivityCallbacks {
    protected Level level;
    protected Bundle extras;
    protected Translator translator;
    protected ViewStyler theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        level = extras.getParcelable("level");
        if (level == null) {
            level = AppConfig.defaultLevel;
        }
        translator = new Translator(this, level);
        theme = new ViewStyler(this, level);
    }

    /**
     * The list adapter with its rows scaling in as they appear.
     */
    public RecyclerView.Adapter wrapAdapter(RecyclerView.Adapter adapter) {
        return BaseFragment.animated(adapter);
    }

    @Override
    public void findViews() {
    }

    @Override
    public void bindListeners() {
    }

    @Override
    public void applyTheme() {
    }

    @Override
    public void loadContent() {
    }
}
