/*
 * Connects ForumFragment's four annotated view fields to views found by id under the given root,
 * and clears them again on unbind. Each lookup is required and typed. A missing id or a view of
 * the wrong class fails at bind time, and the error message names the field.
 */
package io.aida.plato.activities.forum;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.components.aspectviews.CoverImageView;

public class ForumFragment_ViewBinding implements Unbinder {
    private ForumFragment target;

    public ForumFragment_ViewBinding(ForumFragment target, View source) {
        // Kept so that unbind can reach the same fragment later.
        this.target = target;

        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", CoverImageView.class);
        target.topCategoriesLabel = Utils.findRequiredViewAsType(source, R.id.top_categories_label, "field 'topCategoriesLabel'", TextView.class);
        target.viewAllCategoriesLabel = Utils.findRequiredViewAsType(source, R.id.view_all_categories, "field 'viewAllCategoriesLabel'", TextView.class);

    }

    @Override
    public void unbind() {
        // The local copy lets the fields be cleared after the binding drops its own reference to
        // the fragment.
        ForumFragment target = this.target;
        this.target = null;
        target.list = null;
        target.cover = null;
        target.topCategoriesLabel = null;
        target.viewAllCategoriesLabel = null;
    }
}
