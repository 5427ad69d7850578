/*
 * Shows each gallery item of one album as a tile in a RecyclerView. Each holder inflates
 * product_item and gets the item's image URL loaded into it by Picasso. The album is read again on
 * every call, so both the count and the binding follow album.getGalleryItems() as it is at that
 * moment.
 */
package io.aida.plato.activities.exhibitors;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.model.Album;
import io.aida.plato.model.GalleryItem;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.StringUtils;

/**
 * The images of a products album, side by side.
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder> {

    private final LayoutInflater inflater;
    private final Album album;

    public ProductListAdapter(Context context, Album album, Level level) {
        this.inflater = LayoutInflater.from(context);
        this.album = album;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(inflater.inflate(R.layout.product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // The position indexes straight into the same gallery list that getItemCount sizes. The
        // two stay in step only while that list is not changed without notifying the adapter.
        GalleryItem item = album.getGalleryItems().get(position);
        // An empty URL skips the Picasso load entirely, so no request is made for that item.
        if (StringUtils.isNotEmpty(item.getImageUrl())) {
            Picasso.get().load(item.getImageUrl()).into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return album.getGalleryItems().size();
    }

    static class ProductViewHolder extends BaseViewHolder {
        final ImageView image;

        ProductViewHolder(View view) {
            super(view);
            // The image view is looked up once here, so each bind reuses it instead of searching
            // the row again.
            image = (ImageView) view.findViewById(R.id.image);
        }
    }
}
