/*
 * Shows an indeterminate spinner dialog whose text comes from the fragment arguments, which are
 * kept when the fragment is recreated, so the message survives the dialog being rebuilt.
 */
package com.norvenix.trony.gui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Indeterminate progress with an optional message, shown by BaseActivity.showProgress.
 */
public class TronyProgressDialog extends DialogFragment {

    /**
     * Use this factory rather than the bare constructor: onCreateDialog reads getArguments(),
     * which is null for an instance created with new alone and would make that call throw.
     */
    public static TronyProgressDialog newInstance(String message) {
        TronyProgressDialog dialog = new TronyProgressDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity() must be non-null here, which holds while the fragment is attached and its
        // dialog is being created.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        String message = getArguments().getString("message");
        // An empty message shows the spinner only.
        if (message != null && message.length() > 0)
            progressDialog.setMessage(message);
        return progressDialog;
    }
}
