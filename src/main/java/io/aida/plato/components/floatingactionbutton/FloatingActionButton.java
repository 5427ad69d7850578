/*
 * Subclasses the getbase library's FloatingActionButton without changing its behaviour: each of
 * the three constructors passes its arguments straight to the matching super constructor, so
 * layouts can name this type and still use the library's attributes.
 */
package io.aida.plato.components.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's floating action button: getbase's FloatingActionButton (colour, icon, title).
 */
public class FloatingActionButton extends com.getbase.floatingactionbutton.FloatingActionButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
