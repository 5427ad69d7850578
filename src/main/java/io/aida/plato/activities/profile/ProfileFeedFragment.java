/*
 * Shows a paged feed in a RecyclerView, filtered by two toggle buttons that add or remove "Polls"
 * and "Image" in activeFilters. Every toggle, and a tap on the list header, swaps the button icons
 * and calls buildList. buildList makes a fresh layout manager, CardScrollListener and
 * AdaptiveCardAdapter, then loadFeed fetches the first page from FeedRepository with the current
 * filters. The fragment registers with EventBus in onViewCreated and unregisters in onDestroyView.
 * While registered, "Post" events add or update posts in the current adapter. loadContent does the
 * first build.
 */
package io.aida.plato.activities.profile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pnikosis.materialishprogress.ProgressWheel;

import de.greenrobot.event.EventBus;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.activities.posts.PostUpdateEvent;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.components.feed.CardScrollListener;
import io.aida.plato.model.FeedItemList;
import io.aida.plato.model.Post;
import io.aida.plato.repository.FeedRepository;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.views.RecyclerViews;

import java.util.ArrayList;

public class ProfileFeedFragment extends BaseFragment {


    private ImageView imagesButton;
    private ImageView pollsButton;

    private Bitmap imagesIcon;
    private Bitmap pollsIcon;

    private Bitmap pollsSelectedIcon;
    private Bitmap imagesSelectedIcon;
    /**
     * Holds the filter names "Polls" and "Image". These strings must match those in the click
     * handlers and in applyTheme. The same list object goes to the loader call and to
     * CardScrollListener.
     */
    private ArrayList<String> activeFilters = new ArrayList<>();

    private View listHeader;
    private AdaptiveCardAdapter profileAdapter;

    private ProgressWheel progressWheel;

    private FeedRepository loader;

    private RecyclerView recyclerView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_log;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // The repository is created before any view exists and is shared by every later load and
        // scroll listener.
        loader = new FeedRepository(getActivity(),level);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        EventBus.getDefault().register(this);

    }

    public void onEvent(PostEvent evt) {
        // Only events of type "Post" are parsed. Others, and events that arrive before the first
        // buildList has created an adapter, are ignored.
        Post item = evt.type.equals("Post") ? new Post(JsonUtils.parse(evt.payload)) : null;
        if (profileAdapter != null && item != null) {
            profileAdapter.addPost(item);
        }
    }

    public void onEvent(PostUpdateEvent evt) {
        Post item = evt.type.equals("Post") ? new Post(JsonUtils.parse(evt.payload)) : null;
        if (profileAdapter != null && item != null) {
            profileAdapter.updatePost(item);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void findViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        progressWheel = (ProgressWheel) getView().findViewById(R.id.progress_wheel);
        // The wheel starts hidden and is shown by loadFeed.
        progressWheel.setVisibility(View.GONE);
        pollsButton = (ImageView) getView().findViewById(R.id.polls);
        imagesButton = (ImageView) getView().findViewById(R.id.images);
        listHeader = getView().findViewById(R.id.list_header);

        // All four icons are tinted once here with the primary color; the click handlers and
        // applyTheme only swap these bitmaps.
        pollsIcon = ImageUtils.getTintedBitmap(getActivity(), R.drawable.poll_filter, theme.getPrimaryColor());
        pollsSelectedIcon = ImageUtils.getTintedBitmap(getActivity(), R.drawable.poll_filter_selected, theme.getPrimaryColor());
        imagesSelectedIcon = ImageUtils.getTintedBitmap(getActivity(), R.drawable.gallery_selected, theme.getPrimaryColor());
        imagesIcon = ImageUtils.getTintedBitmap(getActivity(), R.drawable.gallery, theme.getPrimaryColor());

        progressWheel.setBarColor(theme.getPrimaryColor());


    }

    @Override
    public void bindListeners() {
        pollsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap flips one filter. For example, starting with no filters, a tap on polls
                // shows the selected icon, leaves ["Polls"] and rebuilds the list.
                if (activeFilters.contains("Polls")) {
                    pollsButton.setImageBitmap(pollsIcon);
                    activeFilters.remove("Polls");
                } else {
                    pollsButton.setImageBitmap(pollsSelectedIcon);
                    activeFilters.add("Polls");
                }
                buildList();

            }
        });
        imagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (activeFilters.contains("Image")) {
                    imagesButton.setImageBitmap(imagesIcon);
                    activeFilters.remove("Image");
                } else {
                    imagesButton.setImageBitmap(imagesSelectedIcon);
                    activeFilters.add("Image");
                }
                buildList();
            }
        });

        listHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the list header clears both filters and rebuilds the list unfiltered.
                imagesButton.setImageBitmap(imagesIcon);
                pollsButton.setImageBitmap(pollsIcon);
                activeFilters.clear();
                buildList();
            }
        });
    }

    /**
     * The results go to the adapter that was current when the load started; once a later
     * buildList has replaced it, they are dropped.
     */
    private void loadFeed() {
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.spin();
        final AdaptiveCardAdapter adapter = profileAdapter;
        loader.load(new ResultCallback<FeedItemList>() {
            @Override
            public void onResult(boolean success, FeedItemList result) {
                // Results are dropped if the load failed, the fragment is no longer active or the
                // list was rebuilt since. The wheel goes once the current list's load answers.
                if (isActive() && adapter == profileAdapter) {
                    if (success)
                        adapter.addItems(result);
                    progressWheel.setVisibility(View.GONE);
                }
            }
        }, activeFilters);
    }

    @Override
    public void refresh() {
    }

    private void refreshList() {
        buildList();
    }

    /**
     * Each rebuild creates a new layout manager, listener and adapter, then loads the first page
     * into that adapter.
     */
    private void buildList() {
        // Each rebuild starts from an empty item list, so posts already shown are dropped and the
        // first page is fetched again.
        FeedItemList resultItems = new FeedItemList();

        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        // The listener gets the same activeFilters list the loader call uses, so later pages are
        // fetched with the same filters.
        final CardScrollListener listener =  new CardScrollListener(loader, getView(), llm, false, activeFilters);

        profileAdapter = new AdaptiveCardAdapter(getActivity(), level, resultItems, listener, getView(), null);

        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(wrapAdapter(profileAdapter));
        // Otherwise the listeners of the lists this one replaces stay attached, one more each rebuild.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(listener);
        RecyclerViews.configure(recyclerView);
        loadFeed();

    }

    @Override
    public void applyTheme() {
        theme.styleBackground(getView());
        // Redraws both icons from activeFilters, so the buttons match the filter state whenever
        // the theme is applied again.
        if (activeFilters.contains("Polls")) {
            pollsButton.setImageBitmap(pollsSelectedIcon);
        } else {
            pollsButton.setImageBitmap(pollsIcon);
        }

        if (activeFilters.contains("Image")) {
            imagesButton.setImageBitmap(imagesSelectedIcon);
        } else {
            imagesButton.setImageBitmap(imagesIcon);
        }
    }





    @Override
    protected void loadContent() {
        refreshList();
        onContentLoaded();
    }

    @Override
    public void pause() {
        super.pause();
        // The adapter exists only after the first buildList, hence the null check.
        if (profileAdapter != null) {
            profileAdapter.pause();
        }
    }



}
