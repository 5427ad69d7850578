/*
 * Lists polls either for one feature, through QuizRepository, or for the user's own quizzes,
 * through AttendeeStore, chosen by the "my_quizzes" argument. Loading and refresh both end in
 * showPolls, which builds a new adapter and infinite-scroll helper each time. While a view exists
 * the fragment listens on the default EventBus and passes each "Quiz" PostEvent to the adapter.
 * With my_quizzes set, loadContent loads nothing, so that list appears only once a refresh sync
 * returns a result that differs from the empty one held.
 */
package io.aida.plato.activities.polls;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.greenrobot.event.EventBus;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.scroll.InfiniteScrollHelper;
import io.aida.plato.components.events.ComponentEvent;
import io.aida.plato.model.Quiz;
import io.aida.plato.model.QuizList;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.FragmentCallback;
import io.aida.plato.repository.QuizRepository;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.views.RecyclerViews;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class PollsFragment extends BaseFragment {

    private QuizRepository repository;

    private RecyclerView list;
    private LinearLayoutManager layoutManager;
    private PollsAdapter adapter;
    private View loadingContainer;

    private QuizList polls = new QuizList();
    private String featureId;
    private boolean myQuizzes;
    private AttendeeStore pollsLoader;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected int getLayoutResId() {
        return R.layout.polls;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        featureId = bundle.getString("feature_id");
        myQuizzes = bundle.getBoolean("my_quizzes");
        repository = new QuizRepository(getActivity(), featureId, level);
        pollsLoader = new AttendeeStore(getActivity(), level);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * greenrobot EventBus delivers events to public onEvent methods by parameter type; the payload
     * is JSON text parsed into a Quiz.
     */
    public void onEvent(PostEvent event) {
        if (event.type.equals("Quiz")) {
            Quiz quiz = new Quiz(JsonUtils.parse(event.payload));
            if (adapter != null)
                adapter.updateQuiz(quiz);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in onViewCreated, so events stop once the view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void refresh() {
        // The home's tabs also refresh pages that were not created yet: refreshed once created.
        if (!isActive()) {
            onHostResume();
            return;
        }
        if (myQuizzes) {
            pollsLoader.syncMyQuizzes(new ResultCallback<QuizList>() {
                @Override
                public void onResult(boolean success, QuizList value) {
                    if (success && isActive()) {
                        // Only a differing list is stored and shown, so identical syncs do not
                        // rebuild the adapter.
                        if (!polls.equals(value)) {
                            polls = value;
                            showPolls();
                        }
                    }
                }
            });
        } else {
            repository.sync(new ResultCallback<QuizList>() {
                @Override
                public void onResult(boolean success, QuizList value) {
                    if (success && isActive()) {
                        // In feature mode the synced value is not stored; loadFeaturePolls loads
                        // the list again and stores that.
                        if (!polls.equals(value))
                            loadFeaturePolls();
                    }
                }
            });
        }
    }

    @Override
    public void findViews() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        loadingContainer = getView().findViewById(R.id.loading_container);
        // Hidden from the start; nothing here shows it again.
        loadingContainer.setVisibility(View.GONE);
        RecyclerViews.configure(list);
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
    }

    @Override
    public void bindListeners() {
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // the list may not have been shown yet
                        if (adapter != null)
                            adapter.refresh();
                        swipeRefresh.setRefreshing(false);
                    }
                }
        );
    }

    private void showPolls() {
        if (getActivity() != null && getView() != null) {
            layoutManager = new LinearLayoutManager(getActivity());
            // The helper reads more pages from the feature repository even when the list holds the
            // user's own quizzes.
            InfiniteScrollHelper scrollHelper = new InfiniteScrollHelper(repository, getView(), layoutManager, false);
            adapter = new PollsAdapter(getActivity(), polls, scrollHelper, getView(), level);
            list.setLayoutManager(layoutManager);
            list.setHasFixedSize(true);
            // The adapter goes through the inherited wrapAdapter, not straight into the list.
            list.setAdapter(wrapAdapter(adapter));
            // The replaced list's helper would otherwise keep loading pages for it.
            list.clearOnScrollListeners();
            list.addOnScrollListener(scrollHelper);
        }
    }

    @Override
    public void applyTheme() {
        theme.styleBackground(getView());
    }

    @Override
    public void refresh(ComponentEvent event) {
        refresh();
        // refresh only starts the sync, so onComplete runs before its result arrives.
        if (event != null) event.onComplete();
    }

    @Override
    protected void loadContent() {
        loadFeaturePolls();
    }

    private void loadFeaturePolls() {
        // Does nothing with my_quizzes set; that mode's list comes only from refresh.
        if (!myQuizzes) {
            repository.load(new FragmentCallback<QuizList>(this) {
                @Override
                public void onResult(boolean success, QuizList result) {
                    // The result replaces polls whether or not it differs, so every visibility
                    // change rebuilds the list. A failed load keeps the polls shown.
                    if (success)
                        polls = result;
                    showPolls();
                    onContentLoaded();
                }
            });
        }
    }
}
