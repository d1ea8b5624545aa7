/*
 * A screen where a logged-in customer sends an assistance mail. It shows the customer's store,
 * looked up in the local database, and checks the chosen topic and the typed message before
 * building an AssistanceMail and passing it to the middleware connector. Results come back through
 * Retrofit callbacks. On acceptance the fragment posts FetchingAssistenzaSuccessfulEvent, which it
 * receives itself to show a toast and clear the form, while errors show a dialog. A 401 on the
 * first attempt posts MiddlewareUnauthorizedEvent, whose handler here asks Environment to reset
 * the token. A later MiddlewareTokenResetEvent then triggers exactly one resend, coordinated
 * through the shared pending-mail and retry-counter fields.
 */
package com.norvenix.trony.fragments;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.adapters.ArgumentSpinnerAdapter;
import com.norvenix.trony.busevents.middleware.FetchingAssistenzaSuccessfulEvent;
import com.norvenix.trony.busevents.middleware.MiddlewareTokenResetEvent;
import com.norvenix.trony.busevents.middleware.MiddlewareUnauthorizedEvent;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.AssistanceMail;
import com.norvenix.trony.models.Customer;
import com.norvenix.trony.models.PuntoVendita;
import com.norvenix.trony.models.PuntoVenditaDao;
import com.norvenix.trony.networking.connectors.MiddlewareConnector;
import com.norvenix.trony.networking.responses.PostAssistanceMailResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AssistenzaLoggedInFragment extends Fragment {

    /**
     * These three are assigned in onCreateView, so any code path that uses them, including the bus
     * handlers, relies on the view having been created first.
     */
    private Environment environment;
    private AppSession appSession;
    private MiddlewareConnector middleware;

    private Spinner argumentSpinner;
    private EditText messageEditText;
    private Button inviaButton;

    private TextView cittaPdvTextView;
    private TextView indirizzoPdvTextView;

    /**
     * The mail waiting to be sent. doPostAssistanceMail sets it, and only a response accepted by
     * the server clears it to null, so a resend after a token reset sends the same content.
     */
    private AssistanceMail assistanceMail;

    /**
     * Counts attempts for the current mail. It is set to 0 before the first send and raised to 1
     * by it, so the 401 handling and the resend check act only on that first attempt. A resend
     * raises it to 2, so a second 401 shows the error dialog instead of starting another reset.
     */
    private int getAssistenzaRetry = 0;

    // Lifecycle methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registro il BUS in testa, quindi priorità più alta
        EventBus.getDefault().register(this, 1);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop unregisters, so without this a fragment that is started again would receive no
        // events. The isRegistered check stops a second registration right after onCreate, which
        // EventBus refuses with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this, 1);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, the fragment receives no bus events, so a token reset or success event
        // posted in that time does not reach it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_assistenza_logged_in, container, false);

        // Environment is cast from the Application, so the app's Application class must be
        // Environment or this cast fails.
        environment = (Environment) getActivity().getApplication();
        appSession = environment.getAppSession();

        middleware = environment.getMiddlewareConnector();

        argumentSpinner = (Spinner) rootView.findViewById(R.id.argomento_assistenza_spinner);
        messageEditText = (EditText) rootView.findViewById(R.id.message_edittext);
        inviaButton = (Button) rootView.findViewById(R.id.invia_button);

        cittaPdvTextView = (TextView) rootView.findViewById(R.id.citta_punto_vendita_textview);
        indirizzoPdvTextView = (TextView) rootView.findViewById(R.id.indirizzo_puntovendita_textview);

        // The topics come from the arguments_arrays resource. ArgumentSpinnerAdapter wraps the
        // plain adapter, and position 0 is where the success handler puts the selection back.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.arguments_arrays, R.layout.argument_spinner_item);
        adapter.setDropDownViewResource(R.layout.argument_spinner_item);
        ArgumentSpinnerAdapter spinnerAdapter = new ArgumentSpinnerAdapter(adapter, R.layout.argument_spinner_item, getActivity());
        argumentSpinner.setAdapter(spinnerAdapter);

        // The hint is real text placed in the field and coloured gray, not an Android hint. Every
        // check below compares against this string to tell the hint apart from user input.
        messageEditText.setText(getString(R.string.scriviMessaggioHint));
        messageEditText.setTextColor(getResources().getColor(R.color.trony_line_gray));

        messageEditText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click clears the field only while it still shows the hint, so text the user
                // has typed is kept.
                if (messageEditText.getText().toString().equals(getString(R.string.scriviMessaggioHint))) {
                    messageEditText.setText("");
                    messageEditText.setTextColor(getResources().getColor(R.color.trony_blue));
                }
            }
        });

        messageEditText.setOnFocusChangeListener( new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                // Losing focus with nothing typed puts the hint text back. Gaining it clears the
                // hint, since the tap that gives the field focus is not a click.
                if (!hasFocus) {
                    if (messageEditText.getText().toString().isEmpty()) {
                        messageEditText.setText(getString(R.string.scriviMessaggioHint));
                    }
                } else if (messageEditText.getText().toString().equals(getString(R.string.scriviMessaggioHint))) {
                    messageEditText.setText("");
                    messageEditText.setTextColor(getResources().getColor(R.color.trony_blue));
                }

            }
        });

        inviaButton.setOnClickListener( new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap runs validation again and, if it passes, starts a new send with a fresh
                // retry count.
                doPostAssistanceMail(view);
            }
        });


        // This has to run after the two store text views are bound, because it writes into them.
        setCustomerPDV();

        return rootView;
    }

    private void setCustomerPDV() {
        // The store is filled in only for users at LOGGED_IN or higher, compared by the enum's
        // numeric value. Otherwise the two store views keep their layout text.
        if(appSession.getUserState().getValue() >= AppSession.UserState.LOGGED_IN.getValue()) {
            String customerPDV = appSession.getCustomer().getPdv();
            if (customerPDV == null) {
                // A customer without a store code falls back to code LD001, but only for this
                // display lookup.
                customerPDV = "LD001";
            }
            // Queries the local PuntoVendita table for at most one row whose Codice equals the
            // code.
            ArrayList<PuntoVendita> puntiVendita = (ArrayList<PuntoVendita>) environment.getDaoSession().getPuntoVenditaDao().queryBuilder()
                    .where(PuntoVenditaDao.Properties.Codice.eq(customerPDV))
                    .limit(1)
                    .list();
            // No matching row shows a dash in both views. A match shows the city followed by the
            // province in brackets, for example "Roma (RM)", and the address below it.
            if (puntiVendita.size() > 0) {
                PuntoVendita puntoVendita = puntiVendita.get(0);
                cittaPdvTextView.setText(puntoVendita.getCitta() + " (" + puntoVendita.getProvincia() + ")");
                indirizzoPdvTextView.setText(puntoVendita.getIndirizzo());
            } else {
                cittaPdvTextView.setText("-");
                indirizzoPdvTextView.setText("-");
            }
        }

    }

    /**
     * Checks the topic and the message, then builds the mail from them and from the session
     * customer's data and sends it. Each failed check shows a dialog and returns without sending
     * anything.
     */
    public void doPostAssistanceMail(View view) {

        String messaggio;
        String argomento;

        AlertDialog.Builder builder;

        // get selected item
        try {
            // getSelectedItem returns null when the spinner has no selection, and calling toString
            // on null throws. That exception is what is caught here as the empty-topic case.
            argomento = argumentSpinner.getSelectedItem().toString();
        } catch (NullPointerException e) {
            Log.d("Y_","Assistenza Logged IN -> NullPointerException on Argomento");

            // From Lollipop on the dialog uses the Material light alert theme; older versions use
            // the default dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(getActivity());
            }
            builder.setPositiveButton(getResources().getString(R.string.ok), null);
            builder.setTitle(getResources().getString(R.string.POPUP_TRONY_MESSAGE));
            builder.setMessage(getResources().getString(R.string.WS_POST_ASSISTANCE_MAIL_ERROR_VOID_TOPIC));
            builder.show();
            return;
        }

        // check message
        messaggio = messageEditText.getText().toString().trim();
        // Trimmed text that equals the hint, or is empty, counts as no message. For example, "   "
        // trims to "" and is rejected.
        if (messaggio.equals(getString(R.string.scriviMessaggioHint)) || messaggio.isEmpty()) {
            Log.d("Y_","Assistenza Logged IN -> Messaggio isEmpty");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(getActivity());
            }
            builder.setPositiveButton(getResources().getString(R.string.ok), null);
            builder.setTitle(getResources().getString(R.string.POPUP_TRONY_MESSAGE));
            builder.setMessage(getResources().getString(R.string.WS_POST_ASSISTANCE_MAIL_ERROR_VOID_MESSAGE));
            builder.show();
            return;
        }

        // The sender fields are read from the session customer, so this path needs a customer in
        // the session. The store code is sent as stored, with no LD001 fallback.
        Customer customer = appSession.getCustomer();

        String nome = customer.getName();
        String cognome = customer.getLastName();
        String email = customer.getEmail();
        String numeroTessera = customer.getCardNumber();
        String codicePdv = customer.getPdv();

        // Kept in a field rather than a local variable so that a resend triggered by the token
        // reset can send it again.
        assistanceMail = new AssistanceMail(nome, cognome, email, numeroTessera, argomento, messaggio, codicePdv);

        // se tutto ok effettuo la chiamata al middleware
        // Each new mail gets its own single retry after a 401.
        getAssistenzaRetry = 0;
        sendEmailMiddleware();

    }

    /**
     * Sends the pending mail once and handles the answer. When no mail is pending, for example
     * after a successful send has set it to null, it does nothing.
     */
    private void sendEmailMiddleware() {

        if (assistanceMail != null) {

            // The counter is raised before the call, so the callbacks see 1 on the first attempt
            // and 2 on a resend.
            getAssistenzaRetry++;

            // Retrofit runs the request in the background and reports the result to this Callback
            // through either success or failure.
            middleware.postAssistanceMail(assistanceMail, new Callback<PostAssistanceMailResponse>() {
                @Override
                public void success(PostAssistanceMailResponse postAssistanceMailResponse, Response response) {
                    // The user left the screen before the answer: there is nothing to show it on.
                    if (!isAdded()) {
                        return;
                    }
                    Log.d("Y_", "Assistance Post Mail - > Communication Ok");

                    String debugMessage = postAssistanceMailResponse.getDebugMessage();
                    String responseCode = postAssistanceMailResponse.getCode();

                    AlertDialog.Builder builder;
                    String title;
                    String message;

                    // The server signals acceptance in the body, with code "none" and an empty
                    // debug message. Anything else counts as an error even when the HTTP call
                    // itself succeeded.
                    if (responseCode.equals("none") && debugMessage.isEmpty()){
                        Log.d("Y_", "Assistance Post Mail - > Mail Sent!");
                        // se la mail è stata inviata correttamente resetto il messaggio!
                        assistanceMail = null;
                        // Posted rather than handled here; this fragment's own onEvent receives it
                        // and resets the form.
                        EventBus.getDefault().post(new FetchingAssistenzaSuccessfulEvent());
                    } else {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(getActivity());
                        }
                        builder.setPositiveButton(getResources().getString(R.string.ok), null);

                        title = getResources().getString(R.string.POPUP_TRONY_MESSAGE);

                        // Every branch, including an unknown code, shows the same generic message;
                        // the cases differ only in what they log.
                        switch (responseCode) {
                            case "missing_value":
                                Log.d("Y_", "Assistance Post Mail - > Missing value code");
                                Log.d("Y_", "Assistance Post Mail - > " + debugMessage);
                                message = getResources().getString(R.string.WS_POST_ASSISTANCE_MAIL_ERROR_GENERIC);
                                break;
                            case "generic":
                                Log.d("Y_", "Assistance Post Mail - > Generic value code");
                                Log.d("Y_", "Assistance Post Mail - > " + debugMessage);
                                message = getResources().getString(R.string.WS_POST_ASSISTANCE_MAIL_ERROR_GENERIC);
                                break;
                            default:
                                Log.d("Y_", "Assistance Post Mail - > Unknown response code");
                                Log.d("Y_", "Assistance Post Mail - > " + debugMessage);
                                message = getResources().getString(R.string.WS_POST_ASSISTANCE_MAIL_ERROR_GENERIC);
                        }

                        builder.setTitle(title);
                        builder.setMessage(message);
                        builder.show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The fragment may have been removed while the request was in flight; in that
                    // case there is no activity to show a dialog on.
                    if (!isAdded()) {
                        return;
                    }
                    // Only a 401 on the first attempt starts the token reset. A 401 on the resend
                    // (counter 2), a network error with no response, and any other status all fall
                    // through to the generic error dialog.
                    if (error.getResponse() != null && error.getResponse().getStatus() == 401 && getAssistenzaRetry == 1) {
                        // This fragment's own handler receives it and resets the token; the resend
                        // waits until a MiddlewareTokenResetEvent arrives.
                        EventBus.getDefault().post(new MiddlewareUnauthorizedEvent());
                    } else {
                        Log.d("Y_", "Assistance Post Mail - > Communication FAILED!");
                        AlertDialog.Builder builder;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(getActivity());
                        }
                        builder.setPositiveButton(getResources().getString(R.string.ok), null);

                        String title = getResources().getString(R.string.POPUP_TRONY_MESSAGE);
                        String message = getResources().getString(R.string.WS_POST_ASSISTANCE_MAIL_ERROR_GENERIC);

                        builder.setTitle(title);
                        builder.setMessage(message);
                        builder.show();
                    }
                }
            });
        }
    }

    // eventi EventBus

    public void onEvent(MiddlewareUnauthorizedEvent event) {
        // Any MiddlewareUnauthorizedEvent posted on the default bus reaches this handler while the
        // fragment is registered, not only the one posted by this screen. It asks Environment to
        // reset the middleware token, passing an empty string.
        Log.d("Y_", "Received: MiddlewareUnauthorizedEvent");
        environment.middlewareResetToken("");
    }

    public void onEvent(MiddlewareTokenResetEvent event) {
        Log.d("Y_", "Received: MiddlewareTokenResetEvent");
        // Resends only when the current mail has had exactly one attempt. After the resend the
        // counter is 2, so later reset events do not send again. If the mail was already accepted,
        // it is null and sendEmailMiddleware skips it.
        if (getAssistenzaRetry == 1) {
            sendEmailMiddleware();
        }
    }

    public void onEvent(FetchingAssistenzaSuccessfulEvent event) {
        // runOnUiThread makes the toast and the view changes run on the main thread, whatever
        // thread delivered the event.
        getActivity().runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(),
                            getResources().getString(R.string.post_assistance_mail_successful_toast),
                            Toast.LENGTH_SHORT).show();
                    // Selecting position 0 and restoring the gray hint text put the form back to
                    // its initial state.
                    argumentSpinner.setSelection(0);
                    messageEditText.setText(getString(R.string.scriviMessaggioHint));
                    messageEditText.setTextColor(getResources().getColor(R.color.trony_line_gray));
                }
            }
        );
    }

}
