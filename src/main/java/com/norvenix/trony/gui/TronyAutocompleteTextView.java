/*
 * Autocomplete field in the condensed regular font that shows a caller-supplied progress bar from
 * the start of each filtering pass until its results arrive.
 */
package com.norvenix.trony.gui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

public class TronyAutocompleteTextView extends AutoCompleteTextView {

	public TronyAutocompleteTextView(Context context) {
		super(context);

		applyCustomFont(context);
	}

	public TronyAutocompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyCustomFont(context);
	}

	public TronyAutocompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyCustomFont(context);
	}


	/**
	 * Must be set through setLoadingIndicator before the user types, because both filtering hooks
	 * use it without a null check.
	 */
	private ProgressBar mLoadingIndicator;
	private Context context;

	public void setLoadingIndicator(ProgressBar view) {
		mLoadingIndicator = view;
	}



	// Shows the loading indicator while suggestions are being filtered
	@Override
	protected void performFiltering(CharSequence text, int keyCode)
	{
		// The indicator is shown before the superclass starts filtering, so it is visible for the
		// whole pass.
		mLoadingIndicator.setVisibility(View.VISIBLE);
		super.performFiltering(text, keyCode);
	}

	@Override
	public void onFilterComplete(int count) {
		// Hidden with INVISIBLE, which keeps its layout space, whatever the count, including zero
		// results.
		mLoadingIndicator.setVisibility(View.INVISIBLE);
		super.onFilterComplete(count);
	}

	/**
	 * Looks up the typeface by its asset path through FontCache in every constructor.
	 */
	private void applyCustomFont(Context context) {
		Typeface customFont = FontCache.getTypeface("fonts/RobotoCondensed_Regular.ttf", context);
		setTypeface(customFont);
	}

}
