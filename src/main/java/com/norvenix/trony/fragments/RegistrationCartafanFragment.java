/*
 * Runs a registration form that collects an email, a 13-digit fan card number, a password with
 * confirmation and an optional phone number, and validates them when the send button is tapped. An
 * invalid form marks every field's error and shows an alert dialog. A valid form builds a Customer
 * and ContactCredentials, stores and persists them in the shared AppSession, then sends a
 * create-customer request through the MhtConnector. The callback does not touch the UI: it turns
 * the server outcome or error id into a localized message and posts
 * ShortRegistrationSuccessfulEvent or ShortRegistrationFailedEvent on the default EventBus.
 * onAttach must run before any click, because it supplies the connector and session the handler
 * uses.
 */
package com.norvenix.trony.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.busevents.mht.ShortRegistrationFailedEvent;
import com.norvenix.trony.busevents.mht.ShortRegistrationSuccessfulEvent;
import com.norvenix.trony.gui.EmailEditText;
import com.norvenix.trony.gui.NumericEditText;
import com.norvenix.trony.gui.PasswordEditText;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.ContactCredentials;
import com.norvenix.trony.models.Customer;
import com.norvenix.trony.networking.connectors.MhtConnector;
import com.norvenix.trony.networking.requests.CreateCustomerRequest;
import com.norvenix.trony.networking.responses.ResultBooleanResponse;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment for registering with a fan card; the fields set in onCreateView are read later by the
 * button's click handler.
 */
public class RegistrationCartafanFragment extends Fragment {

    private MhtConnector mht;
    private Environment environment;
    private AppSession appSession;
    private EmailEditText emailEditText;
    private PasswordEditText passwordEditText;
    private NumericEditText numeroCartaFanEditText;
    private PasswordEditText confirmPasswordEditText;
    private EditText phoneNumber;
    private Button inviaRecuperoAccessoButton;

    /**
     * Starts true and is cleared on the first click where the phone field holds non-blank text;
     * nothing in this class sets it back to true.
     */
    private boolean error360FirstTime = true;

    public static RegistrationCartafanFragment newInstance() {
        return new RegistrationCartafanFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast requires the application object to be an Environment, otherwise it throws
        // ClassCastException during attach.
        this.environment = (Environment) activity.getApplication();
        // The connector and session are fetched once here and reused by every later submit.
        this.mht = this.environment.getMhtConnector();
        this.appSession = this.environment.getAppSession();
    }

    @Override
    public void onStart() {
        super.onStart();
        ((BaseActivity)getActivity()).addAnalyticsTracker(getString(R.string.kScreenNameRequestCredentials));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false, so the container only supplies layout parameters and the
        // framework adds the view itself.
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_registration_cartafan, container, false);

        emailEditText = (EmailEditText) v.findViewById(R.id.recover_emailEditText);
        emailEditText.setBackgroundIdErrorStyle(R.drawable.edittext_custom_error);
        emailEditText.setBackgroundIdValidStyle(R.drawable.edittext_custom);
        emailEditText.setErrorMessage(getResources().getString(R.string.email_invalid_form_error));
        emailEditText.setEmptyErrorMessage(getResources().getString(R.string.email_empty_form_error));

        numeroCartaFanEditText = (NumericEditText) v.findViewById(R.id.cartafan_NumericEditText);
        // The pattern matches exactly 13 digits: 1234567890123 fits, while a 12-digit value or one
        // containing a letter does not.
        numeroCartaFanEditText.setRegex("[0-9]{13}");
        // The fixed length of 13 goes with the separate invalid-length message set below, so a
        // wrong length can get its own text.
        numeroCartaFanEditText.setPredefinedLength(13);
        numeroCartaFanEditText.setSingleLine();
        numeroCartaFanEditText.setBackgroundIdErrorStyle(R.drawable.edittext_custom_error);
        numeroCartaFanEditText.setBackgroundIdValidStyle(R.drawable.edittext_custom);
        numeroCartaFanEditText.setErrorMessage(getResources().getString(R.string.cartafan_invalid_form_error));
        numeroCartaFanEditText.setEmptyErrorMessage(getResources().getString(R.string.field_empty_form_error));
        numeroCartaFanEditText.setInvalidLengthErrorMessage(getResources().getString(R.string.cartafan_invalid_length_form_error));

        passwordEditText = (PasswordEditText) v.findViewById(R.id.recover_passwordEditText);
        passwordEditText.setBackgroundIdErrorStyle(R.drawable.edittext_custom_error);
        passwordEditText.setBackgroundIdValidStyle(R.drawable.edittext_custom);
        passwordEditText.setErrorMessage(getResources().getString(R.string.password_invalid_form_error));
        passwordEditText.setEmptyErrorMessage(getResources().getString(R.string.password_empty_form_error));
        passwordEditText.setPasswordTooShortErrorMessage(getResources().getString(R.string.password_too_short_form_error));

        confirmPasswordEditText = (PasswordEditText) v.findViewById(R.id.recover_confirm_passwordEditText);
        // Pairs the confirmation field with passwordEditText; unlike the other fields it is also
        // given a mismatch message.
        confirmPasswordEditText.setMasterPair(passwordEditText);
        confirmPasswordEditText.setBackgroundIdErrorStyle(R.drawable.edittext_custom_error);
        confirmPasswordEditText.setBackgroundIdValidStyle(R.drawable.edittext_custom);
        confirmPasswordEditText.setErrorMessage(getResources().getString(R.string.password_invalid_form_error));
        confirmPasswordEditText.setMismatchErrorMessage(getResources().getString(R.string.password_mismatch_form_error));
        confirmPasswordEditText.setEmptyErrorMessage(getResources().getString(R.string.password_empty_form_error));
        confirmPasswordEditText.setPasswordTooShortErrorMessage(getResources().getString(R.string.password_too_short_form_error));


        // The phone number is a plain EditText with no validator, so it never blocks submission
        // and may be left empty.
        phoneNumber = (EditText) v.findViewById(R.id.cell_carta_register_editText);
        phoneNumber.setSingleLine();
        // Only the input type changes here, which selects a phone keyboard; the text itself is not
        // restricted.
        phoneNumber.setRawInputType(InputType.TYPE_CLASS_PHONE);

        inviaRecuperoAccessoButton = (Button) v.findViewById(R.id.invia_recupero_accesso_button);
        inviaRecuperoAccessoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean formIsValid = true;


                // A NullPointerException while reading the phone text is only logged, and
                // validation continues.
                try {
                    if (!phoneNumber.getText().toString().trim().isEmpty())
                    {
                        error360FirstTime = false;
                    }
                }
                catch (NullPointerException nEx) {
                    Log.d("Y_", "RegistrationCartafanFragment -> Null Pointer Exception on phone number");
                }


                // The && chain stops at the first invalid field, so the fields after it are not
                // checked here. The block below calls validateAndSetErrors on all four so that
                // every field shows its own error.
                if (!(emailEditText.isValid() && numeroCartaFanEditText.isValid() && passwordEditText.isValid() && confirmPasswordEditText.isValid()))
                {
                    formIsValid = false;
                }

                if (!formIsValid) {
                    Log.d("Y_", "Registration Form is not valid");
                    emailEditText.validateAndSetErrors();
                    numeroCartaFanEditText.validateAndSetErrors();
                    passwordEditText.validateAndSetErrors();
                    confirmPasswordEditText.validateAndSetErrors();

                    AlertDialog.Builder dlg;
                    // On API 21 and above the dialog uses the light Material alert theme; older
                    // devices get the builder's default theme.
                    if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        dlg = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
                    } else {
                        dlg = new AlertDialog.Builder(getActivity());
                    }
                    // A null listener means the OK button only dismisses the dialog.
                    dlg.setPositiveButton(getResources().getString(R.string.ok), null);
                    dlg.setTitle(getResources().getString(R.string.POPUP_TRONY_MESSAGE));
                    dlg.setMessage(getResources().getString(R.string.invalid_form_error));
                    dlg.show();
                }
                else {
                    ((BaseActivity) getActivity()).showProgress();

                    // The email is trimmed but the password is not, so leading or trailing spaces
                    // stay part of the password.
                    String mail = emailEditText.getText().toString().trim();
                    String clearPassword = passwordEditText.getText().toString();
                    // ANDROID_ID serves as the device id stored in the credentials alongside email
                    // and password.
                    String deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                    String telefono = phoneNumber.getText().toString().trim();
                    // A blank entry becomes null, so the Customer gets null rather than an empty
                    // string. For example, "   " trims to "", turns into null, and
                    // mobilePhoneIsNull becomes true.
                    if (telefono.isEmpty()) {
                        telefono = null;
                    }
                    boolean mobilePhoneIsNull = telefono == null ? true : false;

                    String cartaFan = numeroCartaFanEditText.getText().toString().trim();

                    // Sent as false in the create-customer request.
                    Boolean notHaveAgreeToBroadcasting = false;

                    // Positional constructor: only the 4th argument (email), 12th (phone) and 20th
                    // (fan card number) carry values, and the other 18 of the 21 are null.
                    Customer cust = new Customer(
                            null,
                            null,
                            null,
                            mail,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            telefono,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            cartaFan,
                            null
                    );

                    // Creo il contact credential
                    ContactCredentials credentials = new ContactCredentials(mail, clearPassword, deviceId);

                    // imposto cliente e credenziali nella app session
                    appSession.setCustomer(cust);
                    // The session is filled and persisted before the request is sent, so these
                    // credentials stay stored even if creation fails. RegistrationConfirmFragment
                    // later logs in with getContactCredentials from this session.
                    appSession.setContactCredentials(credentials);
                    appSession.persist();

                    // The same credentials and customer objects that were stored in the session
                    // make up the request.
                    CreateCustomerRequest request = new CreateCustomerRequest(credentials, cust, notHaveAgreeToBroadcasting);

                    Log.d("Y_", "CARTA FAN REGISTRATION");

                    // A final copy lets the anonymous Callback read the flag after this method has
                    // returned.
                    final boolean mobilePhoneIsReallyNull = mobilePhoneIsNull;
                    // Asynchronous Retrofit call: success receives the parsed
                    // ResultBooleanResponse, and failure receives network or HTTP errors as
                    // RetrofitError.
                    mht.createCustomer(request, new Callback<ResultBooleanResponse>() {
                                @Override
                                public void success(ResultBooleanResponse response, Response response2) {
                                    Log.d("Y_", "Customer with cartaFan created");

                                    String messaggioErrore;

                                    // A true outcome posts the success event with no message; any
                                    // other outcome goes through the error-id mapping.
                                    if(response.isOutcome()) {
                                        // registrazione andata a buon fine directly post an event
                                        EventBus.getDefault().post(new ShortRegistrationSuccessfulEvent());
                                        Log.d("Y_", "Registration successful");
                                    }
                                    else {
                                        try {
                                            // If getError() returns null, the resulting
                                            // NullPointerException is caught below and the generic
                                            // message is used.
                                            int errorId = Integer.parseInt(response.getError().getId());
                                            Log.d("Y_", "Web Service Create Customer ERROR -> " + errorId);
                                            // Maps server ids to messages: ERROR_01, ERROR_02 and
                                            // ERROR_370 reuse the 360 text, listed ids get their
                                            // own text, and any other id falls to the generic
                                            // message.
                                            switch(errorId) {
                                                case MhtConnector.ERROR_00:
                                                    messaggioErrore = getResources().getString(R.string.WS_ERROR_00);
                                                    // Only ERROR_00 also logs the server's message and
                                                    // stack trace.
                                                    Log.d("Y_", "Vedere stack trace: "+response.getError().getMessage() +"\n"+ response.getError().getStackTrace());
                                                    break;
                                                case MhtConnector.ERROR_01:
                                                    messaggioErrore = getResources().getString(R.string.WS_REGISTRATION_ERROR_360);
                                                    break;
                                                case MhtConnector.ERROR_02:
                                                    messaggioErrore = getResources().getString(R.string.WS_REGISTRATION_ERROR_360);
                                                    break;
                                                case MhtConnector.ERROR_30:
                                                    messaggioErrore = getResources().getString(R.string.WS_REGISTRATION_ERROR_30);
                                                    break;
                                                case MhtConnector.ERROR_300:
                                                    messaggioErrore = getResources().getString(R.string.WS_REGISTRATION_ERROR_300);
                                                    break;
                                                case MhtConnector.ERROR_310:
                                                    messaggioErrore = getResources().getString(R.string.WS_REGISTRATION_ERROR_310);
                                                    break;
                                                case MhtConnector.ERROR_315:
                                                    messaggioErrore = getResources().getString(R.string.WS_REGISTRATION_ERROR_315);
                                                    break;
                                                case MhtConnector.ERROR_320:
                                                    messaggioErrore = getResources().getString(R.string.WS_REGISTRATION_ERROR_320);
                                                    break;
                                                case MhtConnector.ERROR_330:
                                                    messaggioErrore = getResources().getString(R.string.WS_REGISTRATION_ERROR_330);
                                                    break;
                                                case MhtConnector.ERROR_360:
                                                    // Case 360 depends on whether a phone was given.
                                                    // With the phone left blank, the flag is true and
                                                    // the NO_PHONE variant is chosen. With "3331234567"
                                                    // entered, the plain 360 text is shown.
                                                    if (mobilePhoneIsReallyNull) {
                                                        messaggioErrore = getResources().getString(R.string.WS_REGISTRATION_ERROR_360_NO_PHONE);
                                                    }
                                                    else {
                                                        messaggioErrore = getResources().getString(R.string.WS_REGISTRATION_ERROR_360);
                                                    }
                                                    break;
                                                case MhtConnector.ERROR_370:
                                                    messaggioErrore = getResources().getString(R.string.WS_REGISTRATION_ERROR_360);
                                                    break;
                                                default:
                                                    messaggioErrore = getResources().getString(R.string.WS_REGISTRATION_ERROR_GENERIC);
                                                    break;
                                            }
                                        }
                                        catch(NullPointerException e) {
                                            // A null error payload produces the same generic
                                            // message as an unknown id.
                                            messaggioErrore = getResources().getString(R.string.WS_REGISTRATION_ERROR_GENERIC);
                                            Log.d("Y_", "Create Customer: Dati ricevuti da MHT non sono validi o nulli o vuoti");
                                        }

                                        // Every non-successful outcome ends here with exactly one
                                        // failed event carrying the chosen message.
                                        EventBus.getDefault().post(new ShortRegistrationFailedEvent(messaggioErrore));
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // Any transport or HTTP failure produces the generic message,
                                    // whatever its cause.
                                    String messaggioErrore = getResources().getString(R.string.WS_REGISTRATION_ERROR_GENERIC);
                                    EventBus.getDefault().post(new ShortRegistrationFailedEvent(messaggioErrore));
                                }
                            });
                }

            }
        });

        return v;
    }
}
