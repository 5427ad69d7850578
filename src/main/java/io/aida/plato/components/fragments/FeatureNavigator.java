package io.aida.plato.components.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.activities.marketplace.ComingSoonFragment;
import io.aida.plato.model.FeatureConfig;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;

/**
 * The feature map: which screen shows a feature of the config (by its key), and the tab views
 * and icons of the navigation screens. A feature whose screen is not in the app yet shows the
 * "coming soon" screen.
 */
public class FeatureNavigator {

    /**
     * The screen of the feature, with the arguments "level" and "feature_id". No feature screen
     * is in the build yet, so every key gets ComingSoonFragment.
     */
    public static BaseFragment createFragment(Activity activity, Level level, FeatureConfig feature) {
        BaseFragment fragment = new ComingSoonFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens the feature's screen on its own (FeatureModalActivity).
     */
    public static Intent createIntent(Context context, Level level, FeatureConfig feature) {
        Intent intent = new Intent(context, FeatureModalActivity.class);
        new IntentBuilder(intent).put("level", level).put("feature", feature.toString()).build();
        return intent;
    }

    public static View createTabView(Context context, LayoutInflater inflater, FeatureConfig feature, ViewStyler styler) {
        return createTab(context, feature, styler, false);
    }

    public static View createSelectedTabView(Context context, LayoutInflater inflater, FeatureConfig feature, ViewStyler styler) {
        return createTab(context, feature, styler, true);
    }

    /**
     * The feature's icon, in the accent colour when selected, else in the icon colour.
     */
    public static Bitmap getIcon(Context context, ViewStyler styler, FeatureConfig feature, boolean selected) {
        return ImageUtils.getTintedBitmap(context, R.drawable.featuregroup_selected,
                selected ? styler.getAccentColor() : styler.getIconColor());
    }

    /**
     * Icon over title in the header colours (dimmed when not selected), with a hidden badge dot
     * (id badge) at the top right.
     */
    private static View createTab(Context context, FeatureConfig feature, ViewStyler styler, boolean selected) {
        int color = selected ? styler.getHeaderTextColor() : ImageUtils.withAlpha(styler.getHeaderTextColor(), 0.6f);
        FrameLayout tab = new FrameLayout(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageBitmap(ImageUtils.getTintedBitmap(context, R.drawable.featuregroup_selected, color));
        column.addView(icon, new LinearLayout.LayoutParams(dp(context, 24), dp(context, 24)));
        TextView title = new TextView(context);
        title.setText(feature.getTitle());
        title.setTextColor(color);
        title.setSingleLine(true);
        title.setGravity(Gravity.CENTER);
        column.addView(title);
        tab.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View badge = new View(context);
        badge.setId(R.id.badge);
        badge.setBackgroundColor(styler.getAccentColor());
        badge.setVisibility(View.GONE);
        tab.addView(badge, new FrameLayout.LayoutParams(dp(context, 8), dp(context, 8), Gravity.TOP | Gravity.END));
        return tab;
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
