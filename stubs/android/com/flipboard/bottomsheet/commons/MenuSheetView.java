// Stand-in for Flipboard's MenuSheetView (com.flipboard:bottomsheet-commons, not served by any registry).
package com.flipboard.bottomsheet.commons;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * A sheet that lists a menu's visible items under a title; tapping an item hands it to the
 * listener. The rows are made when the sheet is shown, so titles set after inflateMenu show.
 */
public class MenuSheetView extends LinearLayout {

    /**
     * Only LIST exists here. The library also offers GRID, which lays the items out in columns.
     */
    public enum MenuType {
        LIST
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final Menu menu;
    private final OnMenuItemClickListener listener;
    private final LinearLayout rows;

    public MenuSheetView(Context context, MenuType menuType, CharSequence title, OnMenuItemClickListener listener) {
        super(context);
        this.listener = listener;
        this.menu = new PopupMenu(context, this).getMenu();
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        if (title != null && title.length() > 0) {
            TextView titleView = row(title);
            titleView.setTextColor(Color.GRAY);
            addView(titleView);
        }
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        addView(rows);
    }

    public void inflateMenu(int menuRes) {
        new MenuInflater(getContext()).inflate(menuRes, menu);
    }

    public Menu getMenu() {
        return menu;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        rows.removeAllViews();
        TypedValue pressed = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, pressed, true);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView rowView = row(item.getTitle());
            rowView.setTextColor(Color.BLACK);
            rowView.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            rowView.setBackgroundResource(pressed.resourceId);
            rowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuItemClick(item);
                }
            });
            rows.addView(rowView);
        }
    }

    private TextView row(CharSequence text) {
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setCompoundDrawablePadding(padding);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
