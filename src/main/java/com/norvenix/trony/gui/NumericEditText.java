/*
 * An EditText for numeric input that validates itself on blur. It registers itself as its own
 * focus listener, so losing focus runs validateAndSetErrors. That method asks checkForCommonErrors
 * for one error code, shows the matching message through setError and, when both background ids
 * are set, swaps the background. Besides the master-pair, empty and pattern checks, the trimmed
 * text must have exactly predefinedLength characters. isValid runs the same check without changing
 * the UI.
 */
package com.norvenix.trony.gui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

public class NumericEditText extends EditText implements View.OnFocusChangeListener{
    public static final int NO_ERRORS = 0;
    public static final int MISMATCH_ERROR = 1;
    public static final int EMPTY_ERROR = 2;
    public static final int INVALID_STRING_ERROR = 1000;
    public static final int INVALID_LENGTH_ERROR = 4;

    int error = NO_ERRORS;
    String regex;
    EditText masterPair = null;
    Context context;
    AttributeSet attributes = null;
    Integer backgroundIdErrorStyle = null;
    Integer backgroundIdValidStyle = null;
    /**
     * The exact number of trimmed characters required. initComponent sets it to 1, so callers
     * expecting longer input must call setPredefinedLength first.
     */
    int predefinedLength;



    String errorMessage;
    String mismatchErrorMessage;
    String emptyErrorMessage;
    String invalidLengthErrorMessage;

    /**
     * These constructors leave the context and attributes fields unset.
     */
    public NumericEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initComponent();
    }
    public NumericEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponent();
    }
    public NumericEditText(Context context) {
        super(context);
        initComponent();
    }

    /**
     * The Integer field is unboxed on return, so this throws a NullPointerException if
     * setBackgroundIdValidStyle was never called.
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

    public String getInvalidLengthErrorMessage() {
        return invalidLengthErrorMessage;
    }

    public void setInvalidLengthErrorMessage(String invalidLengthErrorMessage) {
        this.invalidLengthErrorMessage = invalidLengthErrorMessage;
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

    public int getPredefinedLength() {
        return predefinedLength;
    }

    public void setPredefinedLength(int predefinedLength) {
        this.predefinedLength = predefinedLength;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.d("Y_", "NumericEditText focus changed");
        // Only a blur validates; gaining focus does nothing.
        if(!hasFocus) {
            validateAndSetErrors();
        }
    }

    public boolean validateAndSetErrors() {
        boolean isValid = false;
        error = checkForCommonErrors();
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
            else if(error == INVALID_LENGTH_ERROR) {
                this.setError(invalidLengthErrorMessage);
            }
            else if(error == INVALID_STRING_ERROR) {
                this.setError(errorMessage);
            }
        }

        // The background switches only when both ids were set, so a field given just one keeps its
        // current background.
        if(backgroundIdErrorStyle != null && backgroundIdValidStyle != null) {
            if (error != NO_ERRORS) {
                this.setBackgroundResource(backgroundIdErrorStyle);
            } else {
                this.setBackgroundResource(backgroundIdValidStyle);
            }
        }

        return isValid;
    }

    public boolean isNumericString() {
        // String.matches requires the whole trimmed text to fit the pattern. With the default
        // regex, "+4412" passes and "12-34" fails.
        return this.getText().toString().trim().matches(regex);
    }

    public boolean isValid() {
        this.error = checkForCommonErrors();
        return error == NO_ERRORS;
    }



    private void initComponent() {
        // set default configuration
        this.setRawInputType(InputType.TYPE_CLASS_PHONE);
        setDefaultRegex();
        setDefaultErrorMessages();
        predefinedLength = 1;
        // Registering itself makes validation run on blur. A caller's later
        // setOnFocusChangeListener replaces this listener.
        this.setOnFocusChangeListener(this);
    }

    private void setDefaultRegex() {
        // Matches one or more digits or plus signs with no upper bound; length is limited
        // separately by predefinedLength.
        this.regex = "[0-9\\+]{1,}";
    }

    private void setDefaultErrorMessages() {
        this.errorMessage = "Invalid email";
        this.mismatchErrorMessage = "Email does not match";
        this.emptyErrorMessage = "Field is empty";
        this.invalidLengthErrorMessage = "Length is not valid";
    }

    /**
     * The first failure wins, in the order mismatch, empty, length, pattern. A wrong-length entry
     * containing letters therefore reports INVALID_LENGTH_ERROR, not INVALID_STRING_ERROR.
     */
    private int checkForCommonErrors() {
        if(masterPair != null) {
            if(!masterPair.getText().toString().trim().equals(this.getText().toString().trim())) {
                return MISMATCH_ERROR;
            }
        }
        int len = this.getText().toString().trim().length();
        if(len == 0) {
            return EMPTY_ERROR;
        }
        else if(len != predefinedLength) {
            return INVALID_LENGTH_ERROR;
        }
        if(!isNumericString()) {
            return INVALID_STRING_ERROR;
        }
        return NO_ERRORS;
    }
}
