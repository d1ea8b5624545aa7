/*
 * Reads the session customer from the application's Environment on every resume and fills the
 * name, email, card and store labels, with the store looked up by code in the local PuntoVendita
 * table. A password change first validates the three fields, then sends a ChangePasswordRequest
 * with the session token through the MhtConnector. The callback turns the reply into a
 * PasswordUpdateSuccesfulEvent or a PasswordUpdateFailedEvent on the default EventBus. The
 * matching onEvent handler hides the progress shown before the call and reports the outcome.
 * Logout clears the session and restarts MainActivity as the root of a fresh task.
 */
package com.norvenix.trony.activities.editprofile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.MainActivity;
import com.norvenix.trony.activities.base.ToolbarTitleActivity;
import com.norvenix.trony.busevents.mht.PasswordUpdateFailedEvent;
import com.norvenix.trony.busevents.mht.PasswordUpdateSuccesfulEvent;
import com.norvenix.trony.gui.PasswordEditText;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.Customer;
import com.norvenix.trony.models.PuntoVendita;
import com.norvenix.trony.models.PuntoVenditaDao;
import com.norvenix.trony.models.UserChangePassword;
import com.norvenix.trony.networking.connectors.MhtConnector;
import com.norvenix.trony.networking.requests.ChangePasswordRequest;
import com.norvenix.trony.networking.responses.ResultBooleanResponse;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Profile of the logged-in user: shows name, email, card and preferred store, opens the personal
 * data and preferred store screens, changes the password and logs out.
 */
public class ProfileEditActivity extends ToolbarTitleActivity {

    /**
     * Taken from Environment in onCreate; onResume, doChangePassword and doLogout depend on these
     * being set there.
     */
    private Environment environment;
    private AppSession appSession;
    private MhtConnector mht;
    private TextView nomeTextView, emailTextView, cartaTextView, pdvTextView;
    /**
     * All three are checked together by doChangePassword, and all three are cleared after a
     * successful change.
     */
    private PasswordEditText currentPasswordEditText, newPasswordEditText, confirmPasswordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);

        // The application object is cast to Environment, which supplies the session, the network
        // connector and the DAO session used below.
        environment = (Environment) getApplication();
        appSession = environment.getAppSession();
        mht = environment.getMhtConnector();

        nomeTextView = (TextView) findViewById(R.id.profilo_nome_textview);
        emailTextView = (TextView) findViewById(R.id.profilo_email_textview);
        cartaTextView = (TextView) findViewById(R.id.profilo_carta_textview);
        pdvTextView = (TextView) findViewById(R.id.profilo_pdv_textview);

        currentPasswordEditText = initPasswordField(R.id.current_passwordEditText);
        // Like the login form, the current password only needs its eight characters.
        currentPasswordEditText.setRegex(".{8,}");
        newPasswordEditText = initPasswordField(R.id.new_passwordEditText);
        confirmPasswordEditText = initPasswordField(R.id.confirm_new_passwordEditText);
        // The confirmation field is paired with the new password field, the pairing that the
        // mismatch message set in initPasswordField belongs to.
        confirmPasswordEditText.setMasterPair(newPasswordEditText);
    }

    /**
     * Gives a password field the shared error and valid backgrounds and all four error messages,
     * so the three fields look and fail alike.
     */
    private PasswordEditText initPasswordField(int id) {
        PasswordEditText field = (PasswordEditText) findViewById(id);
        field.setBackgroundIdErrorStyle(R.drawable.edittext_custom_error);
        field.setBackgroundIdValidStyle(R.drawable.edittext_custom);
        field.setErrorMessage(getResources().getString(R.string.password_invalid_form_error));
        field.setMismatchErrorMessage(getResources().getString(R.string.password_mismatch_form_error));
        field.setEmptyErrorMessage(getResources().getString(R.string.password_empty_form_error));
        field.setPasswordTooShortErrorMessage(getResources().getString(R.string.password_too_short_form_error));
        return field;
    }

    /**
     * Refreshed on every resume, so the changes saved by the two edit screens show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Without a customer in the session, the labels keep whatever they showed before.
        Customer customer = appSession.getCustomer();
        if (customer == null)
            return;

        nomeTextView.setText(customer.getName() + " " + customer.getLastName());
        emailTextView.setText(customer.getEmail());

        // The customer's own card number wins, and the session fan card is the fallback. For
        // example, a null customer card with a fan card present shows the fan card's number inside
        // the numeroCartaLabel format; with neither, the label shows "-".
        String numeroCarta = customer.getCardNumber();
        if (numeroCarta == null && appSession.getFanCard() != null)
            numeroCarta = appSession.getFanCard().getCardNumber();
        cartaTextView.setText(numeroCarta != null ? String.format(getResources().getString(R.string.numeroCartaLabel), numeroCarta) : "-");

        // Reset first, so a missing store code or a code with no matching row shows "-" rather
        // than a previous address.
        pdvTextView.setText("-");
        if (customer.getPdv() != null) {
            List<PuntoVendita> puntoVenditaList = environment.getDaoSession().getPuntoVenditaDao().queryBuilder()
                    .where(PuntoVenditaDao.Properties.Codice.eq(customer.getPdv())).limit(1).list();
            if (!puntoVenditaList.isEmpty()) {
                PuntoVendita pdv = puntoVenditaList.get(0);
                // Two lines: the street address, then the postal code, the city and the province
                // in brackets.
                pdvTextView.setText(pdv.getIndirizzo() + "\n" + pdv.getCap() + " " + pdv.getCitta() + " (" + pdv.getProvincia() + ")");
            }
        }
    }

    public void gotoTuoiDati(View view) {
        startActivity(new Intent(this, TuoiDatiEditActivity.class));
    }

    public void gotoPuntoVendita(View view) {
        startActivity(new Intent(this, PuntoVenditaEditActivity.class));
    }

    public void doChangePassword(View view) {
        // Single & so that every field shows its own error.
        boolean isValid = currentPasswordEditText.validateAndSetErrors()
                & newPasswordEditText.validateAndSetErrors()
                & confirmPasswordEditText.validateAndSetErrors();
        // If any field is invalid, a general alert is shown and no request is sent.
        if (!isValid) {
            openAlertDialog(getResources().getString(R.string.invalid_form_error));
            return;
        }

        // Only one of the two onEvent handlers below hides this progress again.
        showProgress();
        // The current password comes first and the new one second; the confirmation field serves
        // only validation.
        UserChangePassword userChangePassword = new UserChangePassword(
                currentPasswordEditText.getText().toString(), newPasswordEditText.getText().toString());
        mht.changePassword(new ChangePasswordRequest(appSession.getTokenCredentials(), userChangePassword),
                new Callback<ResultBooleanResponse>() {
                    @Override
                    public void success(ResultBooleanResponse resultBooleanResponse, Response response) {
                        // A reply whose outcome is false is handled the same way as a network
                        // failure.
                        if (resultBooleanResponse.isOutcome())
                            EventBus.getDefault().post(new PasswordUpdateSuccesfulEvent());
                        else
                            EventBus.getDefault().post(new PasswordUpdateFailedEvent());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        EventBus.getDefault().post(new PasswordUpdateFailedEvent());
                    }
                });
    }

    /**
     * All three fields are emptied, so neither the old nor the new password stays on screen.
     */
    public void onEvent(PasswordUpdateSuccesfulEvent event) {
        hideProgress();
        currentPasswordEditText.setText("");
        newPasswordEditText.setText("");
        confirmPasswordEditText.setText("");
        Toast.makeText(this, getResources().getString(R.string.profilo_password_modificata), Toast.LENGTH_SHORT).show();
    }

    /**
     * The fields keep their text here, so the user can correct them and try again.
     */
    public void onEvent(PasswordUpdateFailedEvent event) {
        hideProgress();
        openAlertDialog(getResources().getString(R.string.profilo_password_errore));
    }

    public void doLogout(View view) {
        // The session is cleared before the restart. NEW_TASK together with CLEAR_TASK removes the
        // task's existing activities and makes MainActivity its root.
        appSession.clear();

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
