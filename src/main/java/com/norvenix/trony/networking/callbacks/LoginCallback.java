/*
 * Handles the login reply. A reply carrying a customer stores the customer, token credentials and
 * a user state in the AppSession, persists the session and posts the success event. A reply
 * without a customer maps the numeric error id to a localized message, shows it in an alert
 * dialog, hides the activity's progress and posts the failed event. Error 90 posts a
 * privacy-missing event instead of any dialog. Transport failures hide the progress and show the
 * generic message, with no event posted. The activity must be a BaseActivity, because both paths
 * cast it.
 */
package com.norvenix.trony.networking.callbacks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.busevents.mht.LoginFailedEvent;
import com.norvenix.trony.busevents.mht.LoginSuccessfulEvent;
import com.norvenix.trony.busevents.mht.MobilePrivacyMissingEvent;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.Customer;
import com.norvenix.trony.networking.connectors.MhtConnector;
import com.norvenix.trony.networking.responses.LoginResponse;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginCallback extends BaseCallback implements Callback<LoginResponse> {

    public LoginCallback(Activity activity, AppSession appSession, Resources resources) {
        super(activity, appSession, resources);
    }

    /**
     * Reads the Resources passed to the constructor, not the activity's own.
     */
    private Resources getResources() {
        return this.resources;
    }

    @Override
    public void success(LoginResponse loginResponse, Response response) {
        //Called when a request succedded, so wrap user in AppSession singleton
        // loginResponse.getError() può non essere nulla in merito alla registrazione
        // di un nuovo utente e al messaggio che deve essere mostrato.
        // Possiamo dedurre che sia permesso l'accesso e passare la logica di greendao se contiene
        // il customer altrimenti mostrare dialog con messaggio di errore
        String message = "";
        int errorId;
        Log.d("Y_", "Login Response: " + loginResponse);

        // The customer's presence alone decides success; an error in the same reply doesn't stop
        // the login.
        if (loginResponse.getCustomer() != null) {
            Customer customer = loginResponse.getCustomer();
            // An account not yet active in the app is still logged in, but with the unconfirmed
            // state.
            if (customer.getAppActive()) {
                appSession.setUserState(AppSession.UserState.LOGGED_IN);
            } else {
                appSession.setUserState(AppSession.UserState.UNCONFIRMED_LOGGED_IN);
            }
            // Credentials and customer are both stored before persist, so the saved session holds
            // them together.
            appSession.setTokenCredentials(loginResponse.getTokenCredentials());
            appSession.setCustomer(customer);
            appSession.persist();
            // Posted after persist, so subscribers see the stored session.
            EventBus.getDefault().post(new LoginSuccessfulEvent());
            Log.d("Y_", "Log in succeded");

        } else {
            //allestisco un alert dialog per far capire all'utente cosa è successo se la login è fallita
            AlertDialog.Builder builder;
            // From Lollipop on, the dialog uses the light Material alert theme; older versions use
            // the default theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(activity);
            }
            // The OK button has no listener, so it only closes the dialog.
            builder.setPositiveButton(getResources().getString(R.string.ok), null);
            String popupTitle = getResources().getString(R.string.POPUP_TRONY_MESSAGE);
            boolean showMessage = true;
            try {
                    // Ids are compared as numbers, so "01" and "1" both match ERROR_01.
                    errorId = Integer.parseInt(loginResponse.getError().getId());
                    Log.d("Y_","Web Service Login ERROR -> " + errorId);

                    // Known codes get their own string; any other number, for example 99, falls to
                    // the generic message.
                    switch(errorId){
                        case MhtConnector.ERROR_01  : message = getResources().getString(R.string.WS_LOGIN_ERROR_01);  break;
                        case MhtConnector.ERROR_10  : message = getResources().getString(R.string.WS_LOGIN_ERROR_10);  break;
                        case MhtConnector.ERROR_20  : message = getResources().getString(R.string.WS_LOGIN_ERROR_20);  break;
                        case MhtConnector.ERROR_30  : message = getResources().getString(R.string.WS_LOGIN_ERROR_30);  break;
                        case MhtConnector.ERROR_40  : message = getResources().getString(R.string.WS_LOGIN_ERROR_40);  break;
                        case MhtConnector.ERROR_50  : message = getResources().getString(R.string.WS_LOGIN_ERROR_50);  break;
                        case MhtConnector.ERROR_300 : message = getResources().getString(R.string.WS_LOGIN_ERROR_300); break;
                        case MhtConnector.ERROR_101 : message = getResources().getString(R.string.WS_LOGIN_ERROR_101); break;
                        case MhtConnector.ERROR_102 : message = getResources().getString(R.string.WS_LOGIN_ERROR_102); break;
                        // Error 90 shows no dialog and posts no LoginFailedEvent; the privacy
                        // event is the only signal.
                        case MhtConnector.ERROR_90  :
                            message = "";
                            showMessage = false;
                            EventBus.getDefault().post(new MobilePrivacyMissingEvent());
                            break;
                        default  : message = getResources().getString(R.string.WS_LOGIN_ERROR_GENERIC);
                    }

            } catch(NullPointerException | NumberFormatException e) {
                    message = getResources().getString(R.string.WS_LOGIN_ERROR_GENERIC);
                Log.d("Y_", "Dati ricevuti da MHT non sono validi o nulli o vuoti");
            }
            ((BaseActivity)activity).hideProgress();
            if (showMessage) {
                builder.setTitle(popupTitle);
                builder.setMessage(message);
                builder.show();
                EventBus.getDefault().post(new LoginFailedEvent());
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        //Handle a fail request via AlertDialog
        Log.d("Y_","Login Error: " + error);
        ((BaseActivity)activity).hideProgress();

        // Subscribers waiting on LoginFailedEvent aren't told about transport failures; only this
        // dialog reports them.
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activity);
        }
        builder.setPositiveButton(getResources().getString(R.string.ok), null);
        builder.setTitle(getResources().getString(R.string.POPUP_TRONY_MESSAGE));
        builder.setMessage(getResources().getString(R.string.WS_LOGIN_ERROR_GENERIC));
        builder.show();
        Log.d("Y_", "Web Service Login: CONNECTION FAILED ");
    }
}
