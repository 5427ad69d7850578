/*
 * Extends the getbase library's FloatingActionsMenu with two setters that recolour the menu's "+"
 * button after construction. Both find that button by scanning the menu's children at the moment
 * of the call. So they take effect only once the button is attached as a child, and silently do
 * nothing before that.
 */
package io.aida.plato.components.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.getbase.floatingactionbutton.AddFloatingActionButton;

/**
 * The app's floating action menu: getbase's FloatingActionsMenu, whose "+" button takes the
 * theme's colours.
 */
public class FloatingActionsMenu extends com.getbase.floatingactionbutton.FloatingActionsMenu {

    public FloatingActionsMenu(Context context) {
        super(context);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Normal and pressed states get the same colour, so pressing the button shows no colour
     * change.
     */
    public void setmAddButtonColorNormal(int color) {
        AddFloatingActionButton button = addButton();
        if (button != null) {
            button.setColorNormal(color);
            button.setColorPressed(color);
        }
    }

    public void setmAddButtonPlusColor(int color) {
        AddFloatingActionButton button = addButton();
        if (button != null) {
            button.setPlusColor(color);
        }
    }

    /**
     * Walks the direct children in order and returns the first AddFloatingActionButton, or null
     * when none is attached.
     */
    private AddFloatingActionButton addButton() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AddFloatingActionButton) {
                return (AddFloatingActionButton) child;
            }
        }
        return null;
    }
}
