/*
 * Shows a forum feature's categories as a three-column grid under a cover image and a translated
 * label. loadContent asks ForumRepository to refresh, and the grid is rebuilt only from a
 * successful, non-null result that differs from the categories shown. findViews binds the views
 * with ButterKnife. Component events and host resumes reload the content. The "view all" link
 * opens CategoriesSearchModalActivity with the level.
 */
package io.aida.plato.activities.forum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.marketplace.CategoriesSearchModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.components.cards.CardListener;
import io.aida.plato.components.events.ComponentEvent;
import io.aida.plato.model.ForumCategories;
import io.aida.plato.model.ForumCategoriesResult;
import io.aida.plato.repository.ForumRepository;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.TypefaceUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ForumFragment extends BaseFragment {
    /**
     * ForumFragment_ViewBinding fills these four fields during findViews. They are null before
     * that and after unbind.
     */
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.top_categories_label)
    TextView topCategoriesLabel;
    @BindView(R.id.cover)
    CoverImageView cover;
    @BindView(R.id.view_all_categories)
    TextView viewAllCategoriesLabel;

    private ForumCategoriesAdapter adapter;
    /**
     * Starts non-null so the equals check in loadContent can run before any result has arrived.
     */
    private ForumCategories categories = new ForumCategories(new JsonBuilder().build());

    private ForumRepository repository;
    private String featureId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureId = getArguments().getString("feature_id");
        // Needs "feature_id" in the arguments. The same id goes to each category card so that the
        // posts screen receives it.
        repository = new ForumRepository(getActivity(), featureId, level);
    }

    @Override
    public void loadContent() {
        repository.refresh(new ResultCallback<ForumCategoriesResult>() {
            @Override
            public void onResult(boolean success, ForumCategoriesResult result) {
                // Nothing changes for results that failed, arrived after the fragment became
                // inactive, carry no categories, or equal the shown ones.
                if (success && isActive()) {
                    ForumCategories newCategories = result.getCategories();
                    if (newCategories != null) {
                        if (!categories.equals(newCategories)) {
                            // Stored before setupList, because setupList reads both the cover and
                            // the categories from this field.
                            categories = newCategories;
                            setupList();
                        }
                    }
                }
                // Hidden on every answer, also when the categories did not change or the load failed.
                if (isActive()) {
                    onContentLoaded();
                }
            }
        });
    }

    @Override
    public void findViews() {
        // Must run before any code touches the annotated views, because they stay null until then.
        ButterKnife.bind(this, getView());
        // The "view all" link starts hidden, even though bindListeners gives it a click handler.
        viewAllCategoriesLabel.setVisibility(View.GONE);
    }

    @Override
    public void bindListeners() {
        // Opens the search screen with only the level, not the feature id.
        viewAllCategoriesLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CategoriesSearchModalActivity.class);
                new IntentBuilder(intent)
                        .put("level", level)
                        .build();
                getActivity().startActivity(intent);
            }
        });
    }

    private void setupList() {
        // Three columns. The same manager drives both the CardListener and the RecyclerView.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        cover.setCover(categories.getCover());

        CardListener listener = new CardListener(layoutManager) {
            @Override
            public void onLoadMore() {
            }
        };
        // The fragment's root view is passed as the adapter's footer argument.
        adapter = new ForumCategoriesAdapter(getActivity(), categories.getCategories(), level, listener, getView(), featureId);
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        list.setAdapter(wrapAdapter(adapter));
    }

    @Override
    public void applyTheme() {
        // Both labels go in the first list and the second list is empty. The next lines then
        // override the typeface and colour.
        theme.styleViews(getView(), Arrays.asList(topCategoriesLabel, viewAllCategoriesLabel), new ArrayList<TextView>());
        topCategoriesLabel.setTypeface(TypefaceUtils.getTypeface(getActivity()));
        viewAllCategoriesLabel.setTextColor(theme.getAccentColor());
        topCategoriesLabel.setText(translator.translate("forum.labels.categories"));
    }

    @Override
    public void onEvent(ComponentEvent event) {
        // Events call loadContent directly, so they reload even if refresh behaves differently.
        loadContent();
    }

    /**
     * Every show reloads (once the view exists). The equals check in loadContent keeps the grid as it is when nothing
     * changed.
     */
    @Override
    public void onHostResume() {
        refresh();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.marketplace_home;
    }
}
