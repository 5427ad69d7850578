// Stand-in for Google's Flexbox (com.google.android:flexbox, not served by any registry): the FlexWrap constants.
package com.google.android.flexbox;

/**
 * Whether flex items stay on one line or wrap onto further lines.
 */
public final class FlexWrap {
    public static final int NOWRAP = 0;
    public static final int WRAP = 1;

    private FlexWrap() {
    }
}
