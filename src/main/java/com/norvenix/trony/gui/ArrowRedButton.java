/*
 * A Button whose constructors each apply a heavy-italic typeface from FontCache, and whose setText
 * stores every text with one trailing space as a spannable buffer.
 */
package com.norvenix.trony.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.norvenix.trony.R;

public class ArrowRedButton extends Button {
    private String customAttr;


    public ArrowRedButton(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public ArrowRedButton(Context context, AttributeSet attrs) {
        // Passing R.attr.ArrowRedButtonStyle lets buttons inflated from XML take that style from
        // the theme.
        super(context, attrs, R.attr.ArrowRedButtonStyle);
        applyCustomFont(context);
    }

    public ArrowRedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        setTypeface(FontCache.getTypeface("fonts/Oswald_HeavyItalic.ttf", context));
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // For example, "Go" becomes "Go ". The buffer type the caller asked for is ignored.
        super.setText(text + " ", BufferType.SPANNABLE);
    }
}
