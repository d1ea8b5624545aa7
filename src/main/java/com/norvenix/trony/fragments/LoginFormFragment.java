package com.norvenix.trony.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.LoginActivity;
import com.norvenix.trony.activities.RegistrationActivity;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.busevents.download.NetworkErrorEvent;
import com.norvenix.trony.busevents.mht.LoginDownloadSuccessfulEvent;
import com.norvenix.trony.busevents.mht.RedoLoginEvent;
import com.norvenix.trony.gui.EmailEditText;
import com.norvenix.trony.gui.PasswordEditText;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.ContactCredentials;
import com.norvenix.trony.networking.callbacks.LoginCallback;
import com.norvenix.trony.networking.connectors.MhtConnector;
import com.norvenix.trony.services.DownloadService;
import com.norvenix.trony.services.GPSTracker;

import de.greenrobot.event.EventBus;

public class LoginFormFragment extends Fragment {
    
    public final String LOGIN_ACTION = "LOGIN_ACTION";
    public final String REGISTRAZIONE_ACTION = "REGISTRAZIONE_ACTION";
    public final String RECUPERO_ACCESSO_ACTION = "RECUPERO_ACCESSO_ACTION";

    private EmailEditText loginEmailEditText;
    private PasswordEditText passwordEditText;
    private TextView rememberPasswordTextView, recuperaAccessoTextView, richiediCartaFanTextView;
    private Button loginButton;

    /**
     * Holds the action that waits for the login download; null means nothing is pending, and both
     * the network-error and download-success handlers test it.
     */
    private String actionTodo;
    private GPSTracker gps;

    /**
     * These are filled once in onAttach from the Application, which is cast to Environment, so
     * that cast must hold for any host activity.
     */
    Environment environment = null;
    MhtConnector mht = null;
    SharedPreferences sharedPreferences;
    AppSession appSession = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The null guard makes only the first attach load these references; later attaches keep
        // the ones already cached.
        if (environment==null){
            environment = (Environment) activity.getApplication();
            mht = environment.getMhtConnector();
            sharedPreferences = activity.getSharedPreferences(
                    "app_preferences",
                    Context.MODE_PRIVATE);
            appSession = environment.getAppSession();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("Y_", "LoginFormFragment -> onCreate");
        // The fragment registers with priority 1, so it receives its onEvent methods from creation
        // on, before any view exists.
        EventBus.getDefault().register(this, 1);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_login_form, container, false);
        loginEmailEditText = (EmailEditText) view.findViewById(R.id.login_emailEditText);
        loginEmailEditText.setBackgroundIdErrorStyle(R.drawable.edittext_custom_error);
        loginEmailEditText.setBackgroundIdValidStyle(R.drawable.edittext_custom);
        loginEmailEditText.setErrorMessage(getResources().getString(R.string.email_invalid_form_error));
        loginEmailEditText.setEmptyErrorMessage(getResources().getString(R.string.email_empty_form_error));

        passwordEditText = (PasswordEditText) view.findViewById(R.id.login_passwordEditText);
        // Any eight or more characters pass, so "abc12345" is accepted and "abc1234" is rejected.
        passwordEditText.setRegex(".{8,}");
        passwordEditText.setBackgroundIdErrorStyle(R.drawable.edittext_custom_error);
        passwordEditText.setBackgroundIdValidStyle(R.drawable.edittext_custom);
        passwordEditText.setErrorMessage(getResources().getString(R.string.password_invalid_form_error));
        passwordEditText.setEmptyErrorMessage(getResources().getString(R.string.password_empty_form_error));
        passwordEditText.setPasswordTooShortErrorMessage(getResources().getString(R.string.password_too_short_form_error));

        rememberPasswordTextView = (TextView) view.findViewById(R.id.remember_password_textview);
        recuperaAccessoTextView = (TextView) view.findViewById(R.id.carta_fan_accesso_textview);
        richiediCartaFanTextView = (TextView) view.findViewById(R.id.richiedi_carta_fan_textview);

        loginButton = (Button) view.findViewById(R.id.login_button);

        rememberPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password recovery skips the download step and only needs a live network before
                // LoginActivity swaps fragments.
                if (((BaseActivity)getActivity()).isNetworkOnline()){
                    ((LoginActivity)getActivity()).changeFragment("recoverPassword");
                }
                else{
                    ((BaseActivity)getActivity()).openAlertDialog(getResources().getString(R.string.NETWORK_ERROR));
                }
            }
        });

        recuperaAccessoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canDoAction(RECUPERO_ACCESSO_ACTION);
            }
        });

        richiediCartaFanTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canDoAction(REGISTRAZIONE_ACTION);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                canDoAction(LOGIN_ACTION);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void canDoAction(String action){
        if ((((BaseActivity)getActivity()).isNetworkOnline())) {
            if (action == LOGIN_ACTION){     // Login
                ((BaseActivity) getActivity()).showProgress("Login in corso");
            }
            else{
                ((BaseActivity) getActivity()).showProgress();
            }
            // A login with an invalid form is not kept for after the download: todoAction shows
            // the form's errors at once.
            if (!DownloadService.isDownloadRunning() && DownloadService.isLoginDownloadRunning() == null
                    && (!action.equals(LOGIN_ACTION) || isFormValid())) {
                // Download DataSite
                Intent i = new Intent(getActivity(), DownloadService.class);
                getActivity().startService(i);
                // The action is stored only on the path that starts the service, so only that
                // download's success event finds work to do.
                actionTodo = action;
            }
            else
                todoAction(action);
        }
        else{
            ((BaseActivity)getActivity()).openAlertDialog(getResources().getString(R.string.NETWORK_ERROR));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((BaseActivity)getActivity()).addAnalyticsTracker(getString(R.string.kScreenNameLogin));
        Log.d("Y_", "LoginFormFragment -> onStart");
        // The fragment registered in onCreate and unregisters in onDestroyView, so this check
        // re-registers it when the view comes back without registering twice on the first start.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this, 1);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("Y_", "LoginFormFragment -> onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the view means no event handler runs against view fields that are
        // gone.
        EventBus.getDefault().unregister(this);
    }


    /** Runs the requested action, or keeps it pending while the login download runs **/
    public void todoAction(String action) {
        // Validation comes before the pending check, so an invalid login is never parked; the
        // progress shown by canDoAction is hidden and an alert is shown instead.
        if (action.equals(LOGIN_ACTION) && !isFormValid()) {
            ((BaseActivity)getActivity()).hideProgress();
            ((BaseActivity) getActivity()).openAlertDialog(getResources().getString(R.string.invalid_form_error));
        } else {
            // While the login download is still running, the action is only stored, and the
            // success event will run it.
            if (DownloadService.isLoginDownloadRunning()) {
                actionTodo = action;
            } else {
                switch (action) {
                    case LOGIN_ACTION:
                        doLogin();
                        break;
                    case REGISTRAZIONE_ACTION:
                        gotoRegistrazione();
                        break;
                    case RECUPERO_ACCESSO_ACTION:
                        gotoRecuperaAccesso();
                }
                // Clearing after running keeps a later LoginDownloadSuccessfulEvent from repeating
                // the same action.
                actionTodo = null;
            }
        }
    }

    public void onEvent(NetworkErrorEvent event) {
        // The progress is hidden only when an action was waiting, so a network error with nothing
        // pending leaves the screen as it is.
        if (actionTodo != null) {
            ((BaseActivity) getActivity()).hideProgress();
            actionTodo = null;
        }
    }

    public void doLogin(){
        doLogin(null);
    }

    /**
     * Effettua il login
     */
    public void doLogin(Boolean mobilePrivacy) {
        // ANDROID_ID identifies the device and goes into the credentials with the user's email and
        // password.
        String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        ContactCredentials contactCredentials;
        String email = loginEmailEditText.getText().toString().trim();
        // The email is trimmed of surrounding spaces, but the password is sent exactly as typed.
        String password = passwordEditText.getText().toString();

        if (mobilePrivacy != null)
            contactCredentials = new ContactCredentials(email, password, android_id, mobilePrivacy);
        else
            contactCredentials = new ContactCredentials(email, password, android_id);

        // The LoginCallback gets the activity, session and resources and handles the server's
        // answer after the request.
        mht.login(contactCredentials, new LoginCallback(getActivity(), appSession, getResources()));
    }

    private void gotoRecuperaAccesso(){
        ((BaseActivity)getActivity()).hideProgress();
        ((LoginActivity)getActivity()).changeFragment("recuperaDatiAccesso");
    }

    private void gotoRegistrazione(){
        ((BaseActivity)getActivity()).hideProgress();
        ((BaseActivity)getActivity()).gotoActivity(RegistrationActivity.class);
    }

    /**
     * Effettua la validazione della form di login
     */
    private boolean isFormValid() {
        // formato email
        boolean isEmailValid = loginEmailEditText.isValid();
        // password di 8 caratteri
        boolean isPasswordValid = passwordEditText.isValid();
        // Both isValid calls run before the && is evaluated, so the password field is checked even
        // when the email already failed.
        return (isEmailValid && isPasswordValid);
    }

    public void onEvent(LoginDownloadSuccessfulEvent event) {
        if (actionTodo != null) {
            switch (actionTodo) {
                case LOGIN_ACTION:
                    doLogin();
                    break;
                case REGISTRAZIONE_ACTION:
                    gotoRegistrazione();
                    break;
                case RECUPERO_ACCESSO_ACTION:
                    gotoRecuperaAccesso();
                    break;
            }
            ((BaseActivity) getActivity()).hideProgress();
        }
    }

    public void onEvent(RedoLoginEvent event) {
        Log.d("Y_", "Redo Login Event Received");
        // A repeated login passes true for mobile privacy, so it uses the four-argument
        // credentials constructor and re-reads the current field values.
        doLogin(true);
    }

}
