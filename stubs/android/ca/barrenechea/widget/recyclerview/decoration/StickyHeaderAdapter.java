// Stand-in for header-decor (ca.barrenechea.widget.recyclerview.decoration, not served by any registry): the adapter side of sticky list headers.
package ca.barrenechea.widget.recyclerview.decoration;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Items with the same header id share one header, drawn above the first of them; a negative id
 * means the item has no header.
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T holder, int position);
}
