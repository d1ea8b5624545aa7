/*
 * An EditText for email input that checks its own content and reports problems through the
 * platform error popup. initComponent registers the view as its own focus listener, so losing
 * focus runs validateAndSetErrors. That method asks checkForCommonErrors for one error code, maps
 * the code to a configurable message and, when both background ids are set, swaps the background.
 * isValid runs the same check without touching the UI. A field passed to setMasterPair is compared
 * first, which lets this field confirm another one.
 */
package com.norvenix.trony.gui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

public class EmailEditText extends EditText implements View.OnFocusChangeListener{
    public static final int NO_ERRORS = 0;
    public static final int MISMATCH_ERROR = 1;
    public static final int EMPTY_ERROR = 2;
    public static final int INVALID_STRING_ERROR = 1000;

    /**
     * Holds the code from the most recent isValid or validateAndSetErrors call.
     */
    int error = NO_ERRORS;
    String regex;
    EditText masterPair = null;
    Context context;
    AttributeSet attributes = null;
    /**
     * These stay null until their setters run, and validateAndSetErrors changes the background
     * only when both are set.
     */
    Integer backgroundIdErrorStyle = null;
    Integer backgroundIdValidStyle = null;


    String errorMessage;
    String mismatchErrorMessage;
    String emptyErrorMessage;

    public EmailEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attributes = attrs;
        this.context = context;
        initComponent();
    }
    public EmailEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attributes = attrs;
        this.context = context;
        initComponent();
    }
    public EmailEditText(Context context) {
        super(context);
        this.context = context;
        initComponent();
    }

    /**
     * The Integer field is unboxed on return, so calling this before setBackgroundIdValidStyle
     * throws a NullPointerException.
     */
    public int getBackgroundIdValidStyle() {
        return backgroundIdValidStyle;
    }

    public void setBackgroundIdValidStyle(int backgroundIdValidStyle) {
        this.backgroundIdValidStyle = backgroundIdValidStyle;
    }

    public int getBackgroundIdErrorStyle() {
        return backgroundIdErrorStyle;
    }

    public void setBackgroundIdErrorStyle(int backgroundIdErrorStyle) {
        this.backgroundIdErrorStyle = backgroundIdErrorStyle;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public EditText getMasterPair() {
        return masterPair;
    }

    public void setMasterPair(EditText masterPair) {
        this.masterPair = masterPair;
    }

    public String getMismatchErrorMessage() {
        return mismatchErrorMessage;
    }

    public void setMismatchErrorMessage(String mismatchErrorMessage) {
        this.mismatchErrorMessage = mismatchErrorMessage;
    }

    public String getEmptyErrorMessage() {
        return emptyErrorMessage;
    }

    public void setEmptyErrorMessage(String emptyErrorMessage) {
        this.emptyErrorMessage = emptyErrorMessage;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.d("Y_", "EmailEditText focus changed");
        // Only a blur triggers validation; gaining focus does nothing.
        if(!hasFocus) {
            validateAndSetErrors();
        }
    }

    public boolean isEmailString() {
        return this.getText().toString().trim().matches(regex);
    }

    public boolean isValid() {
        this.error = checkForCommonErrors();
        return error == NO_ERRORS;
    }

    public boolean validateAndSetErrors() {
        boolean isValid = false;
        error = checkForCommonErrors();
        // setError(null) removes any popup left by an earlier failed check.
        if(error == NO_ERRORS) {
            this.setError(null);
            isValid = true;
        }
        else {
            isValid = false;
            if(error == MISMATCH_ERROR) {
                this.setError(mismatchErrorMessage);
            }
            else if(error == EMPTY_ERROR) {
                this.setError(emptyErrorMessage);
            }
            else if(error == INVALID_STRING_ERROR) {
                this.setError(errorMessage);
            }
        }

        if(backgroundIdErrorStyle != null && backgroundIdValidStyle != null) {
            if (error != NO_ERRORS) {
                this.setBackgroundResource(backgroundIdErrorStyle);
            } else {
                this.setBackgroundResource(backgroundIdValidStyle);
            }
        }

        return isValid;
    }

    private void initComponent() {
        // set default configuration
        this.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        setDefaultRegex();
        setDefaultErrorMessages();
        // The view listens to its own focus. Because a View keeps a single focus listener, a
        // caller's later setOnFocusChangeListener replaces this one and stops validation on blur.
        this.setOnFocusChangeListener(this);
    }

    private void setDefaultRegex() {
        this.regex = "^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-+]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
    }

    private void setDefaultErrorMessages() {
        this.errorMessage = "Invalid email";
        this.mismatchErrorMessage = "Email does not match";
        this.emptyErrorMessage = "Field is empty";
    }

    /**
     * The first failure wins. When a master pair is set and the trimmed texts differ, the result
     * is MISMATCH_ERROR even if this field is empty. EMPTY_ERROR is therefore reported only when
     * both fields are empty or no pair is set.
     */
    private int checkForCommonErrors() {
        if(masterPair != null) {
            if(!masterPair.getText().toString().trim().equals(this.getText().toString().trim())) {
                return MISMATCH_ERROR;
            }
        }
        if(this.getText().toString().trim().length() == 0) {
            return EMPTY_ERROR;
        }

        if(!isEmailString()) {
            return INVALID_STRING_ERROR;
        }
        return NO_ERRORS;
    }
}
