package com.norvenix.trony.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import com.norvenix.trony.R;

/**
 * Store choice in the nearest-stores lists, in the regular condensed font. The checked button gets
 * a blue background, under the white text the group listeners give it.
 */
public class TronyPdvRadioButton extends RadioButton {

	public TronyPdvRadioButton(Context context) {
		super(context);
		init(context);
	}

	public TronyPdvRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TronyPdvRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		Typeface customFont = FontCache.getTypeface("fonts/RobotoCondensed_Regular.ttf", context);
		setTypeface(customFont);

		StateListDrawable background = new StateListDrawable();
		background.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(ContextCompat.getColor(context, R.color.trony_blue)));
		background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
		setBackground(background);
	}
}
