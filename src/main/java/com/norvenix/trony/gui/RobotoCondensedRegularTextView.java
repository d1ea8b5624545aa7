/*
 * Applies the regular condensed face from assets in each of the three constructors, so the font is
 * the same whether the view is built in code or inflated from a layout, styled or not.
 */
package com.norvenix.trony.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that always uses the regular condensed font from assets, loaded through FontCache.
 */
public class RobotoCondensedRegularTextView extends TextView {

    public RobotoCondensedRegularTextView(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public RobotoCondensedRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public RobotoCondensedRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }

    /**
     * Called last in every constructor, after the superclass has applied the XML attributes, so
     * this typeface overrides any font the layout or style set.
     */
    private void applyCustomFont(Context context) {
        setTypeface(FontCache.getTypeface("fonts/RobotoCondensed_Regular.ttf", context));
    }
}
