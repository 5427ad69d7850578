package io.aida.plato.activities.forum;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.app.R;
import io.aida.plato.components.aspectviews.CoverImageView;

public class ForumFragment_ViewBinding implements Unbinder {
    private ForumFragment target;

    public ForumFragment_ViewBinding(ForumFragment target, View source) {
        this.target = target;

        target.list = Utils.a(source, R.id.list, "field 'list'", RecyclerView.class);
        target.cover = Utils.a(source, R.id.cover, "field 'cover'", CoverImageView.class);
        target.topCategoriesLabel = Utils.a(source, R.id.top_categories_label, "field 'topCategoriesLabel'", TextView.class);
        target.viewAllCategoriesLabel = Utils.a(source, R.id.view_all_categories, "field 'viewAllCategoriesLabel'", TextView.class);

    }
}
