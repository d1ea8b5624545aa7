/*
 * TextView that draws its text in a bundled condensed italic typeface, applied from every
 * constructor.
 */
package com.norvenix.trony.gui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoCondensed_ItalicTextView extends TextView {

		public RobotoCondensed_ItalicTextView(Context context) {
			super(context);
			applyCustomFont(context);
		}

		public RobotoCondensed_ItalicTextView(Context context, AttributeSet attrs) {
			super(context, attrs);
			applyCustomFont(context);
		}

		public RobotoCondensed_ItalicTextView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			applyCustomFont(context);
		}

		/**
		 * Looks up the typeface by its asset path through FontCache each time a view is built.
		 */
		private void applyCustomFont(Context context) {
			Typeface customFont = FontCache.getTypeface("fonts/RobotoCondensed_Italic.ttf", context);
			setTypeface(customFont);
		}

		// Appends a trailing space so the italic glyphs are not clipped
		@Override
		public void setText(CharSequence text, BufferType type) {

			// Concatenation turns the text into a plain String, so spans in the input are not
			// kept. The buffer type argument is always replaced by SPANNABLE.
			super.setText(text+" ", BufferType.SPANNABLE);

		}
}
