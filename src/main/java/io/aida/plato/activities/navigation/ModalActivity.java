/*
 * Base for modal screens. onCreate reads the "hide_toolbar" extra, sets up the shared modal
 * layout, loads the AppConfig for level, and inflates the subclass layout from getLayoutResId into
 * the content frame. onPostCreate then styles the toolbar and calls findViews, bindListeners and
 * loadContent in that order. onResume refreshes the title and theme. Both close controls finish
 * the screen with a fade and slide-down animation. The action icon calls onActionClicked once,
 * then ignores taps until the subclass calls enableAction.
 */
package io.aida.plato.activities.navigation;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.aida.plato.model.AppConfig;
import io.aida.plato.activities.common.ActivityCallbacks;
import io.aida.plato.activities.common.BaseActivity;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.TypefaceUtils;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class ModalActivity extends BaseActivity implements ActivityCallbacks {

    protected AppConfig site;
    protected ImageButton backButton;
    private TextView titleView;
    private ViewGroup contentFrame;
    private ImageView closeNoToolbarIcon;
    private ImageView closeIcon;
    private BottomSheetLayout bottomSheet;
    private boolean hideToolbar;
    private View closeNoToolbarContainer;
    protected ImageView actionIcon;
    private boolean actionEnabled = true;
    private View toolbar;

    public Typeface getTypeface() {
        return TypefaceUtils.getTypeface(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra defaults to false. When it is true, the window is made fullscreen before the
        // content view is set.
        hideToolbar = extras.getBoolean("hide_toolbar", false);
        if (hideToolbar) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.modal);
        // The config is loaded synchronously from the store for this level, so site is ready
        // before any subclass hook runs.
        site = level.openStore(this).load();
        closeIcon = (ImageView) findViewById(R.id.close);
        closeNoToolbarIcon = (ImageView) findViewById(R.id.close_no_toolbar);
        closeNoToolbarContainer = findViewById(R.id.close_no_toolbar_container);
        toolbar = findViewById(R.id.toolbar);
        actionIcon = (ImageView) findViewById(R.id.action);
        titleView = (TextView) findViewById(R.id.title);
        contentFrame = (ViewGroup) findViewById(R.id.content_frame);

        // With attachToRoot true, the subclass layout becomes a child of content_frame, and its
        // views can then be found through the activity's findViewById.
        getLayoutInflater().inflate(getLayoutResId(), contentFrame, true);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        closeNoToolbarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // The action disables itself before calling onActionClicked. Repeated taps therefore do
        // nothing until the subclass calls enableAction.
        actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionEnabled) {
                    disableAction();
                    onActionClicked();
                }
            }
        });

        // Without a toolbar, the floating close container takes its place. Its background is cast
        // to GradientDrawable and filled with the theme primary color at half alpha, so the layout
        // must give that icon a shape drawable background.
        if (hideToolbar) {
            toolbar.setVisibility(View.GONE);
            closeNoToolbarContainer.setVisibility(View.VISIBLE);
            ((GradientDrawable) closeNoToolbarIcon.getBackground()).setColor(ImageUtils.withAlpha(theme.getPrimaryColor(), 0.5f));
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void styleToolbar() {
        // The status bar is colored only when the runtime sdkInt is at least Lollipop. TargetApi
        // only tells lint that these calls are guarded.
        if (io.aida.plato.AppConfig.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(theme.getStatusBarColor());
        }
        theme.styleHeader(toolbar, Arrays.asList(titleView), new ArrayList<TextView>());
        closeIcon.setImageBitmap(ImageUtils.getTintedBitmap(ModalActivity.this, getCloseIconRes(), theme.getHeaderTextColor()));
        final int actionIconRes = getActionIconRes();
        // A subclass returns -1 from getActionIconRes to leave the action icon's image as it is in
        // the layout, with no tint applied.
        if (actionIconRes != -1) {
            actionIcon.setImageBitmap(ImageUtils.getTintedBitmap(ModalActivity.this, actionIconRes, theme.getHeaderTextColor()));
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has inflated the subclass layout, so findViews, bindListeners and
        // loadContent can reach its views.
        styleToolbar();

        bottomSheet = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        findViews();
        bindListeners();
        loadContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is read on every resume, so a title that changed while another screen was in
        // front shows on return.
        titleView.setText(getTitleText());
        applyTheme();
    }

    protected void hideActionButton() {
        // INVISIBLE keeps the icon's space in the toolbar, unlike GONE.
        actionIcon.setVisibility(View.INVISIBLE);
    }

    protected void hideToolbarBar() {
        toolbar.setVisibility(View.GONE);
    }

    protected void showToolbarBar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    protected void hideCloseButton() {
        closeIcon.setVisibility(View.INVISIBLE);
    }

    protected void close() {
        // The keyboard is hidden before finishing. The transition is overridden right after finish
        // so the exit uses the fade and slide-down animation.
        ImageUtils.hideKeyboard(this);
        this.finish();
        this.overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    protected abstract String getTitleText();

    protected abstract int getLayoutResId();

    protected abstract void onActionClicked();

    protected int getCloseIconRes() {
        return R.drawable.modal_close;
    }

    protected int getActionIconRes() {
        return R.drawable.modal_ok;
    }

    /**
     * Clears the gate checked by the action click listener; only enableAction sets it again.
     */
    protected void disableAction() {
        actionEnabled = false;
    }

    protected void enableAction() {
        actionEnabled = true;
    }

    protected View getContentView() {
        return findViewById(android.R.id.content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
