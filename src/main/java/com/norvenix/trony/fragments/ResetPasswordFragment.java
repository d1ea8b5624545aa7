/*
 * Runs the reset-password screen. It validates the email field, sends the trimmed address to the
 * reset service through the connector cached from the application, and reports the result only by
 * posting bus events. It never changes views after the request. onAttach must run before any
 * click, because the callback uses the cached environment and connector. A true outcome posts a
 * success event. A false outcome turns the server's error id into a localized failure message, and
 * a transport failure posts the generic message.
 */
package com.norvenix.trony.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.busevents.mht.ResetPasswordFailedEvent;
import com.norvenix.trony.busevents.mht.ResetPasswordSuccessfulEvent;
import com.norvenix.trony.gui.EmailEditText;
import com.norvenix.trony.networking.connectors.MhtConnector;
import com.norvenix.trony.networking.requests.ResetPasswordRequest;
import com.norvenix.trony.networking.responses.ResultBooleanResponse;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResetPasswordFragment extends Fragment {

    private EmailEditText emailEditText;
    private Environment environment;
    private Button resetPasswordButton;
    private MhtConnector mht;

    public static ResetPasswordFragment newInstance() {
        return new ResetPasswordFragment();
    }

    public ResetPasswordFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        ((BaseActivity)getActivity()).addAnalyticsTracker(getString(R.string.kScreenNameResetPassword));
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // The host application must be an Environment; any other application class makes this cast
        // throw during attach.
        environment = (Environment) activity.getApplication();
        mht = environment.getMhtConnector();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated with attachToRoot false, because the fragment manager adds the
        // returned view to the container itself.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_reset_password, container, false);

        emailEditText = (EmailEditText)rootView.findViewById(R.id.email_editText);
        // These styles and the three messages below are what validateAndSetErrors applies when the
        // field is valid, malformed, mismatched or empty.
        emailEditText.setBackgroundIdErrorStyle(R.drawable.edittext_custom_error);
        emailEditText.setBackgroundIdValidStyle(R.drawable.edittext_custom);
        emailEditText.setErrorMessage(getResources().getString(R.string.email_invalid_form_error));
        emailEditText.setMismatchErrorMessage(getResources().getString(R.string.email_mismatch_form_error));
        emailEditText.setEmptyErrorMessage(getResources().getString(R.string.email_empty_form_error));

        resetPasswordButton = (Button)rootView.findViewById(R.id.reset_password_button);
        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validateAndSetErrors shows the errors on the field itself, so an invalid address
                // only logs and no request is sent.
                if (!emailEditText.validateAndSetErrors()) {

                    Log.d("Y_", "Email is not valid");

                } else {

                    ((BaseActivity)getActivity()).showProgress();
                    String email = emailEditText.getText().toString().trim();
                    ResetPasswordRequest resetPasswordRequest = new ResetPasswordRequest(email);

                    // The result arrives later through this callback, and each branch posts
                    // exactly one event.
                    mht.resetPassword(resetPasswordRequest, new Callback<ResultBooleanResponse>() {
                        @Override
                        public void success(ResultBooleanResponse resultBooleanResponse, Response response) {
                            // isOutcome true means the server accepted the reset; nothing is read
                            // from the error object in that case.
                            if (resultBooleanResponse.isOutcome()) {
                                Log.d("Y_", "Password was reset");
                                EventBus.getDefault().post( new ResetPasswordSuccessfulEvent() );
                            }
                            else {
                                String errorMessage;

                                // A missing error or an id that is not a number falls back to
                                // the generic message.
                                try {
                                    Log.d("Y_", "Password reset failed: ERROR ID " + resultBooleanResponse.getError().getId());
                                    Log.d("Y_", "Password reset failed: Message " + resultBooleanResponse.getError().getMessage());
                                    // A null error makes the getters above throw
                                    // NullPointerException, and an id such as "x1" makes parseInt
                                    // throw NumberFormatException; the catch below maps both to
                                    // the generic message.
                                    int error = Integer.parseInt(resultBooleanResponse.getError().getId());
                                    Log.d("Y_", "Web Service ERROR -> " + error);

                                    // Ids without a case of their own fall to default and get the
                                    // generic message.
                                    switch (error) {
                                        case MhtConnector.ERROR_800:
                                            errorMessage = environment.getResources().getString(R.string.WS_RESET_PASSWORD_ERROR_800);
                                            break;
                                        case MhtConnector.ERROR_801:
                                            errorMessage = environment.getResources().getString(R.string.WS_RESET_PASSWORD_ERROR_801);
                                            break;
                                        // ERROR_00 also shows the generic message, but it
                                        // additionally logs the server's message and stack trace.
                                        case MhtConnector.ERROR_00:
                                            errorMessage = environment.getResources().getString(R.string.WS_RESET_PASSWORD_ERROR_GENERIC);
                                            Log.d("Y_", "Vedere stack trace: "+resultBooleanResponse.getError().getMessage() +"\n"+ resultBooleanResponse.getError().getStackTrace());
                                            break;

                                        default:
                                            errorMessage = environment.getResources().getString(R.string.WS_RESET_PASSWORD_ERROR_GENERIC);
                                    }
                                } catch (NullPointerException | NumberFormatException e){
                                    errorMessage = environment.getResources().getString(R.string.WS_RESET_PASSWORD_ERROR_GENERIC);
                                    Log.d("Y_","Dati ricevuti da MHT non sono validi o nulli o vuoti");
                                }

                                EventBus.getDefault().post(new ResetPasswordFailedEvent(errorMessage));
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Network and HTTP failures carry no server error id, so they always
                            // get the generic message.
                            EventBus.getDefault().post(new ResetPasswordFailedEvent(environment.getResources().getString(R.string.WS_RESET_PASSWORD_ERROR_GENERIC)));
                            Log.d("Y_", "Password reset: CONNECTION ERROR");
                        }
                    });
                }
            }
        });

        return rootView;
    }
}
