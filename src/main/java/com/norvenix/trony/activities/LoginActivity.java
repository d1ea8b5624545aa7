/*
 * Hosts the login flow. onCreate puts the login form in the form container, changeFragment swaps
 * in the password reset or access recovery form, and onBackPressed maps back from those two to the
 * login form. Server results arrive as EventBus events through the onEvent methods, which hide
 * progress or show dialogs. On a successful login they start the download service, send the login
 * bonus action and move on. A missing mobile privacy consent opens a separate screen for a result,
 * whose outcome is posted back as a redo-login or refusal event.
 */
package com.norvenix.trony.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.ToolbarTitleActivity;
import com.norvenix.trony.busevents.mht.LoginSuccessfulEvent;
import com.norvenix.trony.busevents.mht.MobilePrivacyMissingEvent;
import com.norvenix.trony.busevents.mht.MobilePrivacyRefusedEvent;
import com.norvenix.trony.busevents.mht.RedoLoginEvent;
import com.norvenix.trony.busevents.mht.ResetPasswordFailedEvent;
import com.norvenix.trony.busevents.mht.ResetPasswordSuccessfulEvent;
import com.norvenix.trony.busevents.mht.ShortRegistrationFailedEvent;
import com.norvenix.trony.busevents.mht.ShortRegistrationSuccessfulEvent;
import com.norvenix.trony.fragments.LoginFormFragment;
import com.norvenix.trony.fragments.RegistrationCartafanFragment;
import com.norvenix.trony.fragments.ResetPasswordFragment;
import com.norvenix.trony.models.ActionService;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.networking.callbacks.ConsumeActionCallback;
import com.norvenix.trony.networking.connectors.MhtConnector;
import com.norvenix.trony.networking.requests.ConsumeActionRequest;
import com.norvenix.trony.services.DownloadService;

import de.greenrobot.event.EventBus;

public class LoginActivity extends ToolbarTitleActivity {

    private LoginFormFragment loginFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Environment environment;
    private AppSession appSession;
    private MhtConnector mht;
    private String currentFragment;
    private String callerActivity;
    /**
     * This class only ever moves it from null to true, when the privacy screen returns RESULT_OK.
     */
    private Boolean mobilePrivacyOn = null;

    public Boolean getMobilePrivacyOn() {
        return mobilePrivacyOn;
    }

    /**
     * Request code passed when opening the privacy screen for a result.
     */
    private static final int MOBILE_PRIVACY_AGREEMENT = 101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        enableScrollViewSmallDevices();

        // Set before anything else so onBackPressed, which switches on this string, never sees
        // null.
        currentFragment = "loginForm";
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Kept in a field so changeFragment shows this same object again when returning to the
        // login form, rather than creating a new one.
        loginFragment = new LoginFormFragment();
        fragmentTransaction.add(R.id.form_fragment, loginFragment);
        fragmentTransaction.commit();

        environment = (Environment) getApplication();
        appSession = environment.getAppSession();
        mht = environment.getMhtConnector();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any progress indicator each time the screen returns to the foreground.
        hideProgress();
    }

    /**
     * None of these swaps is added to the back stack, because onBackPressed handles navigation
     * between forms instead. An unknown label commits an empty transaction but still overwrites
     * currentFragment.
     */
    public void changeFragment(String fragmentLabel) {
        this.currentFragment = fragmentLabel;
        fragmentTransaction = fragmentManager.beginTransaction();

        switch (fragmentLabel) {
            case "loginForm": {
                fragmentTransaction.replace(R.id.form_fragment, loginFragment);
                super.SetToolbarTitle(getResources().getString(R.string.title_activity_login));
                break;
            }
            case "recoverPassword": {
                fragmentTransaction.replace(R.id.form_fragment, new ResetPasswordFragment());
                super.SetToolbarTitle(getResources().getString(R.string.title_fragment_forgot_password));
                break;
            }
            case "recuperaDatiAccesso": {
                fragmentTransaction.replace(R.id.form_fragment, new RegistrationCartafanFragment());
                super.SetToolbarTitle(getResources().getString(R.string.title_fragment_recupera_accesso));
                break;
            }
        }
        fragmentTransaction.commit();
    }


    @Override
    public void onBackPressed() {
        // Only the login form lets the back press leave the screen. The two other forms return to
        // it, and any other label ignores the press.
        switch (currentFragment) {
            case "loginForm":
                super.onBackPressed();
                break;
            case "recoverPassword":
            case "recuperaDatiAccesso":
                changeFragment("loginForm");
                break;
            default:
                break;
        }
    }


    /**
     * Builds a bonus request for the login action with the session's token credentials and sends
     * it through the connector. The callback is created with the login context and handles the
     * reply.
     */
    private void doConsumeAction() {
        ActionService actionService = new ActionService("LOGIN_APP", "BONUS");
        ConsumeActionRequest consumeActionRequest = new ConsumeActionRequest(actionService, appSession.getTokenCredentials());
        mht.consumeAction(
                consumeActionRequest,
                new ConsumeActionCallback(this, appSession, this.getResources(), "login"));
    }


    /**
     * The order is: start the download service with login=true, send the bonus action, then open
     * the main screen, or go back to a caller that asked for it. NEW_TASK with CLEAR_TASK empties
     * the task, so back from the main screen cannot return to login.
     */
    public void onEvent(LoginSuccessfulEvent loginResponse) {
        Intent downloadIntent = new Intent(this, DownloadService.class);
        downloadIntent.putExtra("login", true);
        startService(downloadIntent);

        doConsumeAction();

        // The caller opts in with this boolean extra. The download service and the bonus action
        // have already been started, so only where navigation goes differs.
        if (getIntent().getBooleanExtra(Environment.GET_BACK_TO_CALLER_ON_FINISH, false)) {
            finish();
            return;
        }

        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainActivityIntent);
        finish();
    }

    public void onEvent(ResetPasswordSuccessfulEvent resetPasswordSuccessfulResponse) {

        hideProgress();

        // From Lollipop on the dialog uses the Material light alert theme, while older versions
        // get the default theme. The same choice is repeated in every dialog below.
        AlertDialog.Builder builder = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        else
            builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.reset_password_success_dialog))
                .setPositiveButton(R.string.back_to_login_dialog, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        changeFragment("loginForm");
                    }
                })
                .show();
    }

    public void onEvent(ResetPasswordFailedEvent resetPasswordFailedResponse) {
        hideProgress();
        // With no error message the failure only clears the progress indicator and shows nothing.
        if (resetPasswordFailedResponse.getErrorMessage() != null) {
            AlertDialog.Builder builder = null;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            else
                builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.POPUP_TRONY_MESSAGE));
            builder.setMessage(resetPasswordFailedResponse.getErrorMessage());
            builder.setPositiveButton(getResources().getString(R.string.ok), null);
            builder.show();
        }
    }


    public void onEvent(ShortRegistrationSuccessfulEvent shortRegistrationResponse) {
        Log.d("Y_", "ShortRegistrationEvent -> fired!");
        hideProgress();
        AlertDialog.Builder builder = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        else
            builder = new AlertDialog.Builder(this);
        // The only button sends the user back to the login form.
        builder.setPositiveButton(getResources().getString(R.string.back_to_login_dialog), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                changeFragment("loginForm");
            }
        });
        builder.setTitle(getResources().getString(R.string.POPUP_TRONY_MESSAGE));
        builder.setMessage(getResources().getString(R.string.REQUEST_CREDENTIALS_REQUEST_SUCCESS));
        builder.show();
    }

    public void onEvent(ShortRegistrationFailedEvent shortRegistrationFailedResponse) {
        hideProgress();
        if (shortRegistrationFailedResponse.getErrorMessage() != null) {
            AlertDialog.Builder builder = null;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            else
                builder = new AlertDialog.Builder(this);
            builder.setPositiveButton(getResources().getString(R.string.ok), null);
            builder.setTitle(getResources().getString(R.string.POPUP_TRONY_MESSAGE));
            builder.setMessage(shortRegistrationFailedResponse.getErrorMessage());
            builder.show();
        }
    }

    public void onEvent(MobilePrivacyMissingEvent mobilePrivacyMissingEvent) {
        Log.d("Y_", "Login Activity -> Mobile privacy missing");
        Intent intent = new Intent(this, MobilePrivacyActivity.class);
        // The outcome comes back in onActivityResult.
        startActivityForResult(intent, MOBILE_PRIVACY_AGREEMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Y_", "Login Activity - > On activity result");
        // OK marks consent as given, shows progress and posts RedoLoginEvent. A cancel posts
        // MobilePrivacyRefusedEvent instead, and other result codes do nothing.
        if (resultCode == Activity.RESULT_OK) {
            mobilePrivacyOn = true;
            showProgress("Login in corso");
            EventBus.getDefault().post(new RedoLoginEvent());
        }
        else if(resultCode == Activity.RESULT_CANCELED) {
            EventBus.getDefault().post(new MobilePrivacyRefusedEvent());
        }
    }

    /**
     * In this class the event is only logged.
     */
    public void onEvent(RedoLoginEvent redoLoginEvent) {
        Log.d("Y_", "LoginActivity -> RedoLoginEvent");
    }

}
