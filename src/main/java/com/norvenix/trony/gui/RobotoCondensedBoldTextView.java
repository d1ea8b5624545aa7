/*
 * Applies the bold condensed face from assets in each of the three constructors, so an instance
 * made in code or inflated from XML, with or without a default style, shows the same font.
 */
package com.norvenix.trony.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that always uses the bold condensed font from assets, loaded through FontCache.
 */
public class RobotoCondensedBoldTextView extends TextView {

    public RobotoCondensedBoldTextView(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public RobotoCondensedBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public RobotoCondensedBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }

    /**
     * Runs after the superclass constructor has read the XML attributes, so the typeface set here
     * replaces any typeface those attributes chose.
     */
    private void applyCustomFont(Context context) {
        setTypeface(FontCache.getTypeface("fonts/RobotoCondensed_Bold.ttf", context));
    }
}
