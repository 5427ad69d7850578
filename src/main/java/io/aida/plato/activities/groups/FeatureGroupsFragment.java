/*
 * Shows one feature group as a three-column grid of feature tiles, with an optional cover image
 * above it. onCreate reads the level and parses the group's JSON from the arguments; loadContent
 * then builds the adapter from the group's child features. The fragment listens on the default
 * EventBus from onViewCreated until onDestroyView, and badge shown or hidden events redraw the
 * grid so each tile's badge state is read again.
 */
package io.aida.plato.activities.groups;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.greenrobot.event.EventBus;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.BadgeHiddenEvent;
import io.aida.plato.activities.navigation.BadgeShownEvent;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.model.FeatureConfig;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.JsonUtils;

public class FeatureGroupsFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private FeatureThumbnailAdapter adapter;

    /**
     * Parcelled in the "level" argument and passed unchanged to the adapter, which uses it for
     * styling, badge lookups and navigation.
     */
    private Level level;
    private FeatureConfig group;
    private CoverImageView coverImage;

    @Override
    protected int getLayoutResId() {
        return R.layout.feature_groups_grid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        level = arguments.getParcelable("level");
        // The group arrives as a JSON string in "feature_group" and is parsed into a
        // FeatureConfig.
        group = new FeatureConfig(JsonUtils.parse(arguments.getString("feature_group")));
    }

    @Override
    public void findViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        coverImage = (CoverImageView) getView().findViewById(R.id.cover_image);
    }

    @Override
    public void applyTheme() {
        theme.styleBackground(getView());
    }

    @Override
    protected void loadContent() {
        if(group.hasCoverImage()){
            coverImage.setVisibility(View.VISIBLE);
            coverImage.setCover(group.getCoverImage());
        } else{
            // GONE rather than INVISIBLE, so the grid takes the space when there is no cover.
            coverImage.setVisibility(View.GONE);
        }

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        // The adapter only reads the list it is given; a later change to the group's features is
        // not picked up here.
        adapter = new FeatureThumbnailAdapter(getActivity(), level, group.getChildren().getFeatures());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(wrapAdapter(adapter));

        onContentLoaded();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration follows view creation so that events only reach a fragment with a view; the
        // events use the adapter built in loadContent.
        EventBus.getDefault().register(this);
    }

    /**
     * Badge events rebind every tile so each badge's visibility is re-read from
     * FeatureBadgeStore.
     */
    public void onEvent(BadgeShownEvent event){
        adapter.notifyDataSetChanged();
    }

    public void onEvent(BadgeHiddenEvent event){
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so no badge event reaches the fragment after its view is torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void bindListeners() {
    }

}
