/*
 * Password input field that checks its text when it loses focus and reports the result through
 * setError. Each constructor runs initComponent, which masks the input, installs the default rule
 * and messages, and registers the view as its own focus listener. With a masterPair set,
 * onFocusChange first compares the two texts and only then applies the regex. The valid flag is
 * written by both checks and read back by isValid.
 */
package com.norvenix.trony.gui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

public class PhoneEditText extends EditText implements View.OnFocusChangeListener
{
	/**
	 * Result codes compared in onFocusChange against the value from checkForCommonErrors.
	 */
	public static final int NO_ERRORS = 0;
	public static final int MISMATCH_ERROR = 1;
	public static final int EMPTY_ERROR = 2;
	public static final int PASSWORD_TOO_SHORT_ERROR = 100;
	
	String errorMessage;
	String passwordTooShortErrorMessage;
	String mismatchErrorMessage;
	String emptyErrorMessage;
	/**
	 * When non-null, this field's text must equal the text of this other field.
	 */
	EditText masterPair = null;
	AttributeSet attributes = null;
	String regex;
	private boolean optional;
	/**
	 * Result of the last check; isValid returns it without running a new check.
	 */
	private boolean valid;

	Context context;

	public PhoneEditText(Context context)
	{
		super(context);
		this.context = context;
		initComponent();
	}

	public PhoneEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		attributes = attrs;
		this.context = context;
		initComponent();
	}

	public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		attributes = attrs;
		this.context = context;
		initComponent();
	}


	public boolean isOptional()
	{
		return optional;
	}


	public void setOptional(boolean optional)
	{
		this.optional = optional;
	}


	public String getRegex()
	{
		return regex;
	}


	public void setRegex(String regex)
	{
		this.regex = regex;
	}


	public String getErrorMessage()
	{
		return errorMessage;
	}


	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}


	/**
	 * Checks run only when focus leaves. Example: master "abcd1234" and this "abcd1234" give
	 * NO_ERRORS, the regex then passes, and the error is cleared.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		Log.d("Y_", "EmailEditText focus changed");
		if (!hasFocus)
		{			
			if (masterPair != null)
			{
				int errorCode = checkForCommonErrors();
				if (errorCode == MISMATCH_ERROR)
				{
					setError(mismatchErrorMessage);
				}
				else if (errorCode == EMPTY_ERROR)
				{
					setError(emptyErrorMessage);
				}
				else if (!isMinimumRequiredPassword())
				{
					setError(errorMessage);
				}
				else
				{
					setError(null);
				}
			}
			else
			{
				if (!isMinimumRequiredPassword())
					setError(errorMessage);
				else
					setError(null);
			}
		}

	}


	public EditText getMasterPair()
	{
		return masterPair;
	}


	public void setMasterPair(EditText masterPair)
	{
		this.masterPair = masterPair;
	}


	/**
	 * Trims first, so "  abcd1234 " is tested as "abcd1234" and matches. The regex must be
	 * non-null, because String.matches compiles it.
	 */
	public boolean isMinimumRequiredPassword()
	{
		valid = getText().toString().trim().matches(regex);
		return valid;
	}

	/**
	 * Only the exact combination of class and visible-password flags switches back to masked, and
	 * any other input type becomes visible.
	 */
	public void toggleVisiblePassword(){
		if (getInputType()== (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD))
		{
			this.setInputType(InputType.TYPE_CLASS_TEXT |
					InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		else
		{
			this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
	}


	public boolean isValid()
	{
		return valid;
	}

	public void setValid(boolean valid)
	{
		this.valid = valid;
	}

	/**
	 * A later setOnFocusChangeListener call replaces this listener and stops the automatic checks.
	 */
	private void initComponent()
	{
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		setDefaultRegex();
		setDefaultErrorMessages();
		setOnFocusChangeListener(this);
	}

	private void setDefaultRegex(){
		// The lookaheads need at least one letter and one digit, and the body allows only ASCII
		// letters and digits, eight or more. "password1" passes, while "password" and "pass 1234"
		// fail.
		regex = "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{8,}$";
	}

	private void setDefaultErrorMessages(){
		errorMessage = "Minimum 8 characters at least 1 Alphabet and 1 Number";
		passwordTooShortErrorMessage = "Email does not match";
		mismatchErrorMessage = "Password does not match";
		emptyErrorMessage = "Field is empty";
		passwordTooShortErrorMessage = "Password is to short";
	}

	/**
	 * Compares the untrimmed texts exactly and case-sensitively. For text under 8 characters it
	 * returns PASSWORD_TOO_SHORT_ERROR and leaves valid unchanged.
	 */
	private int checkForCommonErrors(){

		if (masterPair != null && !masterPair.getText().toString().equals(getText().toString()))
		{
			valid = false;
			return MISMATCH_ERROR;
		}
		else if (getText().toString().length() < 8)
			return PASSWORD_TOO_SHORT_ERROR;
		valid = true;
		return NO_ERRORS;
	}


}
