/*
 * A TextView whose attribute-taking constructors apply a light condensed typeface from FontCache,
 * and whose draw renders the view twenty times onto the same canvas.
 */
package com.norvenix.trony.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class OutlineTextView extends TextView {
    private static final int BORDER_WIDTH = 5;
    /**
     * Static initializers run in source order, so this field is assigned before the static block
     * below sets its transfer mode to DST_OUT.
     */
    private static final Paint BLACK_BORDER_PAINT = getWhiteBorderPaint();
    static {
        BLACK_BORDER_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    private Typeface typeface;

    private static Paint getWhiteBorderPaint() {
        return new Paint(Color.WHITE);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    public OutlineTextView(Context context) {
        super(context);
    }

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the two-argument constructor turns off the drawing cache.
        setDrawingCacheEnabled(false);
        setTypeface(attrs, context);
    }

    /**
     * The attrs and context arguments do not choose the font; this method uses the same asset path
     * every time.
     */
    private void setTypeface(AttributeSet attrs, Context context) {
        setTypeface(FontCache.getTypeface("fonts/RobotoCondensed_Light.otf", context));
    }

    public OutlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(attrs, context);
    }

    @Override
    public void draw(Canvas aCanvas) {
        // Each pass draws the whole view, background and text included, over the previous passes
        // with no translation between them.
        for (int i = 0; i < 20; i++ ) {
            super.draw(aCanvas);
        }
    }

    private void drawBackground(final Canvas aCanvas, final int aDX, final int aDY) {
        aCanvas.translate(aDX, aDY);
        super.draw(aCanvas);
    }

}
