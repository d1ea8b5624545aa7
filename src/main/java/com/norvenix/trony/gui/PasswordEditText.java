/*
 * An EditText for password entry that starts masked and validates itself on blur.
 * checkForCommonErrors yields one error code, and validateAndSetErrors shows the matching message
 * and, when both background ids are set, swaps the background. isValid runs the same check without
 * UI changes. The master-pair comparison and the length count use the untrimmed text, while the
 * pattern check trims it. toggleVisiblePassword switches between masked and visible input.
 */
package com.norvenix.trony.gui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

public class PasswordEditText extends EditText implements View.OnFocusChangeListener{
    public static final int NO_ERRORS = 0;
    public static final int MISMATCH_ERROR = 1;
    public static final int EMPTY_ERROR = 2;
    public static final int INVALID_STRING_ERROR = 1000;
    public static final int PASSWORD_TOO_SHORT_ERROR = 100;

    /**
     * Holds the code from the most recent isValid or validateAndSetErrors call.
     */
    int error = NO_ERRORS;
    String regex;
    EditText masterPair = null;
    Context context;
    AttributeSet attributes = null;
    Integer backgroundIdErrorStyle = null;
    Integer backgroundIdValidStyle = null;
    private boolean optional;

    String errorMessage;
    String mismatchErrorMessage;
    String passwordTooShortErrorMessage;
    String emptyErrorMessage;

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attributes = attrs;
        this.context = context;
        initComponent();
    }
    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attributes = attrs;
        this.context = context;
        initComponent();
    }
    public PasswordEditText(Context context) {
        super(context);
        this.context = context;
        initComponent();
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

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.d("Y_", "EmailEditText focus changed");
        if(!hasFocus) {
            validateAndSetErrors();
        }
    }

    public EditText getMasterPair() {
        return masterPair;
    }

    public void setMasterPair(EditText masterPair) {
        this.masterPair = masterPair;
    }

    /**
     * The text is trimmed before matching. Surrounding spaces therefore count toward the length
     * check in checkForCommonErrors but not toward the pattern's six-character lookahead.
     */
    public boolean isMinimumRequiredPassword() {
        return this.getText().toString().trim().matches(regex);
    }

    /**
     * Switches between the masked type from initComponent and the visible-password text type.
     * Any other current type is switched to visible.
     */
    public void toggleVisiblePassword() {
        if(this.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
            this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    /**
     * The Integer field is unboxed on return, so this throws a NullPointerException if it was
     * never set.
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

    public String getMismatchErrorMessage() {
        return mismatchErrorMessage;
    }

    public void setMismatchErrorMessage(String mismatchErrorMessage) {
        this.mismatchErrorMessage = mismatchErrorMessage;
    }

    public String getPasswordTooShortErrorMessage() {
        return passwordTooShortErrorMessage;
    }

    public void setPasswordTooShortErrorMessage(String passwordTooShortErrorMessage) {
        this.passwordTooShortErrorMessage = passwordTooShortErrorMessage;
    }

    public String getEmptyErrorMessage() {
        return emptyErrorMessage;
    }

    public void setEmptyErrorMessage(String emptyErrorMessage) {
        this.emptyErrorMessage = emptyErrorMessage;
    }

    public boolean validateAndSetErrors() {
        boolean isValid = false;
        error = checkForCommonErrors();
        // A passing check clears any earlier error popup.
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
            else if(error == PASSWORD_TOO_SHORT_ERROR) {
                this.setError(passwordTooShortErrorMessage);
            }
            else if(error == INVALID_STRING_ERROR) {
                this.setError(errorMessage);
            }
        }

        // The background changes only when both style ids were set.
        if(backgroundIdErrorStyle != null && backgroundIdValidStyle != null) {
            if (error != NO_ERRORS) {
                this.setBackgroundResource(backgroundIdErrorStyle);
            } else {
                this.setBackgroundResource(backgroundIdValidStyle);
            }
        }

        return isValid;
    }

    public boolean isValid() {
        this.error = checkForCommonErrors();
        return error == NO_ERRORS;
    }

    private void initComponent() {
        this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setDefaultRegex();
        setDefaultErrorMessages();

        // Registering itself runs validation on blur. A caller's own setOnFocusChangeListener
        // would replace this listener.
        this.setOnFocusChangeListener(this);
    }

    private void setDefaultRegex() {
        // The lookahead (?=.{6,}) needs six characters and (?=.*\d) needs a digit. Since
        // checkForCommonErrors already requires eight untrimmed characters, this in practice
        // rejects texts with no digit, or with fewer than six characters once trimmed.
        this.regex = "^.*(?=.{6,})(?=.*\\d).*$";
    }

    private void setDefaultErrorMessages() {
        this.errorMessage = "Minimum 6 characters at least 1 Number";
        this.passwordTooShortErrorMessage = "Email does not match";
        this.mismatchErrorMessage = "Password does not match";
        this.emptyErrorMessage = "Field is empty";
        this.passwordTooShortErrorMessage = "Password is to short";
    }

    /**
     * Checks run in the order mismatch, empty, too short, pattern, and the first failure is
     * returned. The pair comparison is exact, so "abc 1" and "abc1" differ.
     */
    private int checkForCommonErrors() {
        if(masterPair != null) {
            if(!masterPair.getText().toString().equals(this.getText().toString())
            ) {
                return MISMATCH_ERROR;
            }
        }
        int len = this.getText().toString().length();
        if(len == 0) {
            return EMPTY_ERROR;
        }
        else if(len < 8) {
            return PASSWORD_TOO_SHORT_ERROR;
        }

        // Examples: "abc1" gives PASSWORD_TOO_SHORT_ERROR, "abcdefgh" gives INVALID_STRING_ERROR
        // for lacking a digit, and "abcdefg1" gives NO_ERRORS. "  abc12  " passes the length check
        // with nine characters but fails the pattern once trimmed to five.
        if(!isMinimumRequiredPassword()) {
            return INVALID_STRING_ERROR;
        }
        return NO_ERRORS;
    }
}
