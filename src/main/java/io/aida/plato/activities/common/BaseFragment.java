package io.aida.plato.activities.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import io.aida.plato.AppConfig;
import io.aida.plato.Level;
import io.aida.plato.components.events.ComponentEvent;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

/**
 * Base of the app's content screens. It reads the level from the argument "level", inflates
 * getLayoutResId(), and once the view exists runs findViews, bindListeners, applyTheme and
 * loadContent in that order. refresh() loads the content again while the view exists; a screen
 * that registers itself on the event bus is refreshed by a ComponentEvent.
 */
public abstract class BaseFragment extends Fragment {
    protected Level level;
    protected ViewStyler theme;
    protected Translator translator;
    private boolean shownBeforeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        level = getArguments() != null ? (Level) getArguments().getParcelable("level") : null;
        if (level == null) {
            level = AppConfig.defaultLevel;
        }
        theme = new ViewStyler(getActivity(), level);
        translator = new Translator(getActivity(), level);
        setHasOptionsMenu(getMenuResId() != -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        bindListeners();
        applyTheme();
        loadContent();
        if (shownBeforeView) {
            shownBeforeView = false;
            refresh();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(getMenuResId(), menu);
    }

    protected abstract int getLayoutResId();

    /**
     * The options menu of this screen, -1 for none.
     */
    public int getMenuResId() {
        return -1;
    }

    protected void findViews() {
    }

    protected void bindListeners() {
    }

    protected void applyTheme() {
    }

    protected void loadContent() {
    }

    public void refresh() {
        refresh(null);
    }

    /**
     * Loads the content again (when the view exists) and tells the event that it is done.
     */
    public void refresh(ComponentEvent event) {
        if (isActive()) {
            loadContent();
        }
        if (event != null) {
            event.onComplete();
        }
    }

    /**
     * Event-bus delivery of a ComponentEvent (for screens that register themselves).
     */
    public void onEvent(ComponentEvent event) {
        refresh(event);
    }

    /**
     * The host (modal, tab, drawer page) shows this screen again. A host may tell or refresh a page
     * before the page has its view (the first tab, as the pager is set up; each tab, as the home
     * refreshes them): it is refreshed once the view exists.
     */
    public void onHostResume() {
        if (isActive()) {
            refresh();
        } else {
            shownBeforeView = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    /**
     * The screen is left (onPause): a screen stops here what it plays.
     */
    public void pause() {
    }

    /**
     * The content is on screen: the loading indicator (view "progress") goes away.
     */
    protected void onContentLoaded() {
        View progress = getView() != null ? getView().findViewById(R.id.progress) : null;
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Whether the view still exists, so that a late answer may touch it.
     */
    public boolean isActive() {
        return isAdded() && getView() != null;
    }

    public RecyclerView.Adapter wrapAdapter(RecyclerView.Adapter adapter) {
        return animated(adapter);
    }

    /**
     * The adapter with its rows scaling in. The wrapper does not hear the adapter's own change
     * notices (a filter, an added row), so they are passed on to it; nor does it ask the adapter
     * for its row types, so it passes those on too.
     */
    static RecyclerView.Adapter animated(final RecyclerView.Adapter adapter) {
        final ScaleInAnimationAdapter wrapper = new ScaleInAnimationAdapter(adapter) {
            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }
        };
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                wrapper.notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                wrapper.notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                wrapper.notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                wrapper.notifyDataSetChanged();
            }
        });
        return wrapper;
    }
}
