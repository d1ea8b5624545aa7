/*
 * Runs a customer sign-up form: it binds and checks the input widgets, offers stores near a chosen
 * town, and sends the registration to the remote service. A town comes either from the
 * autocomplete list or, when location permission is granted, from the seed location closest to the
 * device's GPS fix. Either way createRadioButton loads up to ten nearest stores and lists them as
 * radio buttons whose ids equal their index in nearestShops. The radio group listener turns the
 * checked id back into puntoVenditaSelezionato, which the register button then reads. onAttach
 * must run before the view is built, since it supplies the activity, connector and session that
 * the listeners use.
 */
package com.norvenix.trony.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.adapters.ComuniAutocompleteAdapter;
import com.norvenix.trony.busevents.mht.CustomerRegistrationFailedEvent;
import com.norvenix.trony.busevents.mht.CustomerRegistrationSuccessfulEvent;
import com.norvenix.trony.gui.EmailEditText;
import com.norvenix.trony.gui.PasswordEditText;
import com.norvenix.trony.gui.RobotoCondensedRegularTextView;
import com.norvenix.trony.gui.TronyAutocompleteTextView;
import com.norvenix.trony.gui.TronyPdvRadioButton;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.ContactCredentials;
import com.norvenix.trony.models.Customer;
import com.norvenix.trony.models.PuntoVendita;
import com.norvenix.trony.models.PuntoVenditaDao;
import com.norvenix.trony.models.seed.Location;
import com.norvenix.trony.models.seed.LocationDao;
import com.norvenix.trony.networking.connectors.MhtConnector;
import com.norvenix.trony.networking.requests.CreateCustomerRequest;
import com.norvenix.trony.networking.responses.ResultBooleanResponse;
import com.norvenix.trony.services.GPSTracker;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Widget references, the current store list and the session objects are kept as fields so the
 * anonymous listeners built in onCreateView can share them for as long as the form lives.
 */
public class RegistrationFormFragment extends Fragment {

    private EditText nomeEditText;
    private EditText cognomeEditText;
    private EmailEditText emailEditText;
    private EmailEditText confirmEmailEditText;
    private PasswordEditText registerPasswordEditText;
    private PasswordEditText confirmPasswordEditText;
    private TronyAutocompleteTextView comuneEditText;
    private ProgressBar autocompleteProgress;
    private EditText phoneNumberEditText;
    private CheckBox condGeneraleCheckBox;
    private CheckBox infoPrivacyCheckBox;
    private CheckBox pushCheckBox;
    private CheckBox marketingCheckBox;
    private TextView marketingTextView;
    private TextView privacyTextView;
    private CheckBox authorizationFanCard;
    private CheckBox authorizationPromo;
    private RobotoCondensedRegularTextView informativaPrivacy = null;
    private Button registrazioneButton;
    private LinearLayout resultComuniLayout;
    private TextView resultNumberTextView;


    /**
     * Starts empty in onCreateView and is handed to the autocomplete adapter as its backing list.
     */
    private ArrayList<Location> comuniList;
    private ComuniAutocompleteAdapter autocompleteAdapter;

    private ArrayAdapter locationAdapter;

    /**
     * Stays null until the first onCreateView, so the fragment is registered on the default bus
     * only once, even when its view is rebuilt.
     */
    private EventBus eventBus = null;

    /**
     * Set in onAttach from the host activity; the register button uses it to show and hide the
     * progress indicator.
     */
    private BaseActivity baseActivity = null;

    private RadioGroup puntivenditaRadioGroup;


    //Variabile di controllo che serve per settare il controllo che alla pressione del tasto di registrazione deve fare
    PuntoVendita puntoVenditaSelezionato = null;

    //Lista di punti vendita piu vicini al luogo in oggetto
    private List<PuntoVendita> nearestShops = null;
    /**
     * Zero latitude and longitude mean no usable fix: a reading is stored only when both values
     * are non-zero, and the town lookup is skipped while either value is still zero.
     */
    private GPSTracker gps;
    private double latitude = 0.0;
    private double longitude = 0.0;

    /**
     * These three come from the Environment application in onAttach, so they are null until the
     * fragment is attached.
     */
    private MhtConnector mht;
    private AppSession appSession;
    private Environment environment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_registration_form, container, false);

        if (eventBus == null) {
            eventBus = EventBus.getDefault();
            // Once registered, the bus delivers CustomerRegistrationFailedEvent to onEvent below,
            // with subscriber priority 1.
            eventBus.register(this, 1);
        }

        nomeEditText = (EditText) rootView.findViewById(R.id.nome_editText);
        nomeEditText.setSingleLine();
        cognomeEditText = (EditText) rootView.findViewById(R.id.cognome_editText);
        cognomeEditText.setSingleLine();
        emailEditText =(EmailEditText) rootView.findViewById(R.id.register_emailEditText);
        // Error and valid backgrounds and the messages for each case are set up front, so the
        // custom field has them ready whenever its isValid runs from isFormValid.
        emailEditText.setBackgroundIdErrorStyle(R.drawable.edittext_custom_error);
        emailEditText.setBackgroundIdValidStyle(R.drawable.edittext_custom);
        emailEditText.setErrorMessage(getResources().getString(R.string.email_invalid_form_error));
        emailEditText.setMismatchErrorMessage(getResources().getString(R.string.email_mismatch_form_error));
        emailEditText.setEmptyErrorMessage(getResources().getString(R.string.email_empty_form_error));
        confirmEmailEditText = (EmailEditText)rootView.findViewById(R.id.confirm_emailEditText);
        // The confirm field is paired with the main email field, so its check is made against that
        // master; the password pair below is wired the same way.
        confirmEmailEditText.setMasterPair(emailEditText);
        confirmEmailEditText.setBackgroundIdErrorStyle(R.drawable.edittext_custom_error);
        confirmEmailEditText.setBackgroundIdValidStyle(R.drawable.edittext_custom);
        confirmEmailEditText.setErrorMessage(getResources().getString(R.string.email_invalid_form_error));
        confirmEmailEditText.setMismatchErrorMessage(getResources().getString(R.string.email_mismatch_form_error));
        confirmEmailEditText.setEmptyErrorMessage(getResources().getString(R.string.email_empty_form_error));
        registerPasswordEditText = (PasswordEditText)rootView.findViewById(R.id.register_passwordEditText);
        registerPasswordEditText.setBackgroundIdErrorStyle(R.drawable.edittext_custom_error);
        registerPasswordEditText.setBackgroundIdValidStyle(R.drawable.edittext_custom);
        registerPasswordEditText.setErrorMessage(getResources().getString(R.string.password_invalid_form_error));
        registerPasswordEditText.setMismatchErrorMessage(getResources().getString(R.string.password_mismatch_form_error));
        registerPasswordEditText.setEmptyErrorMessage(getResources().getString(R.string.password_empty_form_error));
        registerPasswordEditText.setPasswordTooShortErrorMessage(getResources().getString(R.string.password_too_short_form_error));
        confirmPasswordEditText = (PasswordEditText)rootView.findViewById(R.id.confirm_passwordEditText);
        confirmPasswordEditText.setMasterPair(registerPasswordEditText);
        confirmPasswordEditText.setBackgroundIdErrorStyle(R.drawable.edittext_custom_error);
        confirmPasswordEditText.setBackgroundIdValidStyle(R.drawable.edittext_custom);
        confirmPasswordEditText.setErrorMessage(getResources().getString(R.string.password_invalid_form_error));
        confirmPasswordEditText.setMismatchErrorMessage(getResources().getString(R.string.password_mismatch_form_error));
        confirmPasswordEditText.setEmptyErrorMessage(getResources().getString(R.string.password_empty_form_error));
        confirmPasswordEditText.setPasswordTooShortErrorMessage(getResources().getString(R.string.password_too_short_form_error));
        autocompleteProgress = (ProgressBar) rootView.findViewById(R.id.autocomplete_progress_loading);
        comuniList = new ArrayList<Location>();
        autocompleteAdapter = new ComuniAutocompleteAdapter(getActivity(), R.id.comune_editText, comuniList);
        comuneEditText = (TronyAutocompleteTextView) rootView.findViewById(R.id.comune_editText);
        // The progress bar is handed to the autocomplete field as its loading indicator while town
        // suggestions are fetched.
        comuneEditText.setLoadingIndicator(autocompleteProgress);
        phoneNumberEditText = (EditText)rootView.findViewById(R.id.cellulareEditText);
        // setRawInputType switches the keyboard to phone input without changing how the text is
        // displayed.
        phoneNumberEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);
        phoneNumberEditText.setSingleLine();
        informativaPrivacy = (RobotoCondensedRegularTextView)rootView.findViewById(R.id.condizioni_generali_textview);

        puntivenditaRadioGroup = (RadioGroup) rootView.findViewById(R.id.puntivendita_radiobutton);
        puntivenditaRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // -1 comes from clearCheck on a new town search: nothing is selected.
                if (checkedId == -1) {
                    puntoVenditaSelezionato = null;
                    return;
                }

                //evidenzia il radiobutton selezionato
                RadioButton checkedButton = ((RadioButton) group.getChildAt(checkedId));
                // checkedId can be used as a child index only because createRadioButton gives each
                // button its position as its id.
                checkedButton.setTextColor(getResources().getColor(R.color.white));

                //parte che spegne tutti gli altri radiobuttons
                int count = group.getChildCount();
                for (int i = 0; i < count; i++) {
                    if (i != checkedId) {
                        RadioButton rb = (RadioButton) group.getChildAt(i);
                        rb.setTextColor(getResources().getColor(R.color.trony_blue));
                    }

                }
                // nearestShops and the group's children are built in the same order, so a checked
                // id of 3 picks the fourth shop in the list.
                puntoVenditaSelezionato = nearestShops.get(checkedId);
                Log.d("Y_", "RegistrationFormFragment - > " + puntoVenditaSelezionato.getCodice() + " " + puntoVenditaSelezionato.getCitta());

            }
        });


        comuneEditText.setAdapter(autocompleteAdapter);
        comuneEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The suggestion row carries its Location as a tag, and the row is itself a
                // TextView whose text becomes the town shown in the field.
                Location location = (Location) view.getTag();
                TextView comuneSelezionato = (TextView) view;
                comuneEditText.setText(comuneSelezionato.getText());
                resultComuniLayout.setVisibility(View.VISIBLE);

                //Reset a prescindere degli eventuali radiobuttons per gestire piu comodamente la ricerca
                puntivenditaRadioGroup.removeAllViews();
                // If a store was checked, clearCheck after removeAllViews makes the group listener
                // fire with -1, which sets puntoVenditaSelezionato back to null before the new
                // list is built.
                puntivenditaRadioGroup.clearCheck();
                createRadioButton(location);
            }
        });
        condGeneraleCheckBox = (CheckBox)rootView.findViewById(R.id.condizioni_generali_checkBox);
        condGeneraleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The result is ignored; the call is made for its side effects, which refresh the
                // empty-field markings on the name fields and run the custom fields' own checks.
                isFormValid();
            }
        });

        marketingCheckBox = (CheckBox)rootView.findViewById(R.id.marketing_checkBox);
        authorizationFanCard = (CheckBox)rootView.findViewById(R.id.authorization_fan_Card_checkBox);
        authorizationPromo = (CheckBox) rootView.findViewById(R.id.authorization_promo_checkBox);
        registrazioneButton = (Button) rootView.findViewById(R.id.registrazione_button);
        resultComuniLayout = (LinearLayout)rootView.findViewById(R.id.result_comuni_Layout);
        resultNumberTextView = (TextView) rootView.findViewById(R.id.result_number_textview);
        marketingTextView = (TextView) rootView.findViewById(R.id.marketing_label_textview);


        registrazioneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Progress is shown before validation; in this method it is hidden again only on
                // the invalid branch.
                baseActivity.showProgress();

                // A true result implies a store button is checked, so by then the group listener
                // has set puntoVenditaSelezionato and the getCodice call below has a non-null
                // target.
                if (!isFormValid()) {

                    baseActivity.hideProgress();
                    Log.d("Y_", "Registration Form is not valid");

                    final AlertDialog.Builder builder;

                    // From Lollipop on the dialog uses the Material light alert theme; older
                    // versions use the default theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(getActivity(),
                                android.R.style.Theme_Material_Light_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(getActivity());
                    }

                    builder.setPositiveButton(getResources().getString(R.string.ok), null);
                    builder.setTitle(getResources().getString(R.string.POPUP_TRONY_MESSAGE));
                    builder.setMessage(getResources().getString(R.string.invalid_form_error));
                    builder.show();

                } else {
                    String email = emailEditText.getText().toString().trim();
                    String nome = nomeEditText.getText().toString().trim();
                    String cognome = cognomeEditText.getText().toString().trim();
                    // The password is taken exactly as typed, while the other text values are
                    // trimmed.
                    String password = registerPasswordEditText.getText().toString();
                    // The device's ANDROID_ID goes into the credentials together with the email
                    // and password.
                    String androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                    String cellularPhone = phoneNumberEditText.getText().toString().trim();

                    boolean condizioniGenerali = condGeneraleCheckBox.isChecked();
                    boolean notifichePush = marketingCheckBox.isChecked();
                    boolean marketing = marketingCheckBox.isChecked();
                    String puntoVendita = puntoVenditaSelezionato.getCodice();

                    Log.d("Y_","Store: " + puntoVendita);

                    // Profile fields that the form does not collect are passed as null, and the
                    // flags are positional, so their order must match the Customer constructor.
                    final Customer customer = new Customer(nome, cognome, email, null, null, null, null, null, null,
                            null, cellularPhone, true, true, condizioniGenerali, notifichePush, marketing, puntoVendita, false, true);

                    ContactCredentials contactCredentials = new ContactCredentials(email, password, androidId);

                    final CreateCustomerRequest request = new CreateCustomerRequest(contactCredentials, customer, true);

                    // The callback runs once the request finishes, when the fragment may already
                    // be detached; the refusal branches check getActivity() before building a
                    // dialog.
                    mht.createCustomer(request, new Callback<ResultBooleanResponse>() {
                        @Override
                        public void success(ResultBooleanResponse resultBooleanResponse, Response response) {

                            // An HTTP success is not enough, because outcome false means the
                            // server rejected the registration. A refusal that comes after the
                            // form was left shows nothing.
                            if (resultBooleanResponse.isOutcome()) {

                                // What gets stored comes from the request that was sent, not from
                                // the response: the credentials and the contact built above.
                                appSession.setContactCredentials(request.getContactCredentials());
                                appSession.setCustomer(request.getContact());

                                // The tokens are cleared and the state set to
                                // REGISTERED_LOGGED_OFF before persist, so the saved session holds
                                // the credentials but no tokens.
                                appSession.setTokenCredentials(null);
                                appSession.setUserState(AppSession.UserState.REGISTERED_LOGGED_OFF);
                                appSession.persist();

                                // Other bus subscribers learn of the completed registration
                                // through this event.
                                EventBus.getDefault().post(new CustomerRegistrationSuccessfulEvent());

                            } else if (getActivity() != null) {

                                final AlertDialog.Builder builder;

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    builder = new AlertDialog.Builder(getActivity(),
                                            android.R.style.Theme_Material_Light_Dialog_Alert);
                                } else {
                                    builder = new AlertDialog.Builder(getActivity());
                                }

                                builder.setPositiveButton(getResources().getString(R.string.ok), null);

                                // The generic popup message becomes the dialog title, and the text
                                // picked from the error id becomes its body.
                                String popup_warning_message = getResources().getString(R.string.POPUP_TRONY_MESSAGE);
                                String popup_warning_action = "";


                                // A missing error object, or an id that is missing or not a
                                // number, ends up in the catch and shows the generic message.
                                try {

                                    String errorId = resultBooleanResponse.getError().getId();

                                    // A parsed id that matches none of the MhtConnector constants
                                    // takes the default branch; an id such as "abc" throws here
                                    // and reaches the catch, and both routes give the generic
                                    // message.
                                    int id = Integer.parseInt(errorId);
                                    Log.d("Y_", "Web Service Create Customer ERROR -> " + id);

                                    // Case labels must be compile-time constants, so the
                                    // MhtConnector error codes have to stay static final ints for
                                    // this switch to compile.
                                    switch (id) {

                                        case MhtConnector.ERROR_00:
                                            popup_warning_action = getResources().getString(R.string.WS_ERROR_00);
                                            // Only this code logs the server's error message and
                                            // stack trace for diagnosis.
                                            Log.d("Y_", "Vedere stack trace: " + resultBooleanResponse.getError().getMessage() + "\n" + resultBooleanResponse.getError().getStackTrace());
                                            break;
                                        case MhtConnector.ERROR_01:
                                            popup_warning_action = getResources().getString(R.string.WS_REGISTRATION_ERROR_01);
                                            break;
                                        case MhtConnector.ERROR_02:
                                            popup_warning_action = getResources().getString(R.string.WS_REGISTRATION_ERROR_02);
                                            break;
                                        case MhtConnector.ERROR_30:
                                            popup_warning_action = getResources().getString(R.string.WS_REGISTRATION_ERROR_30);
                                            break;
                                        case MhtConnector.ERROR_300:
                                            popup_warning_action = getResources().getString(R.string.WS_REGISTRATION_ERROR_300);
                                            break;
                                        case MhtConnector.ERROR_310:
                                            popup_warning_action = getResources().getString(R.string.WS_REGISTRATION_ERROR_310);
                                            break;
                                        case MhtConnector.ERROR_315:
                                            popup_warning_action = getResources().getString(R.string.WS_REGISTRATION_ERROR_315);
                                            break;
                                        case MhtConnector.ERROR_320:
                                            popup_warning_action = getResources().getString(R.string.WS_REGISTRATION_ERROR_320);
                                            break;
                                        case MhtConnector.ERROR_330:
                                            popup_warning_action = getResources().getString(R.string.WS_REGISTRATION_ERROR_330);
                                            break;
                                        case MhtConnector.ERROR_360:
                                            popup_warning_action = getResources().getString(R.string.WS_REGISTRATION_ERROR_360);
                                            break;
                                        case MhtConnector.ERROR_370:
                                            popup_warning_action = getResources().getString(R.string.WS_REGISTRATION_ERROR_370);
                                            break;
                                        default:
                                            popup_warning_action = getResources().getString(R.string.WS_REGISTRATION_ERROR_GENERIC);
                                            break;
                                    }


                                } catch (NullPointerException | NumberFormatException npe) {

                                    popup_warning_action = getResources().getString(R.string.WS_REGISTRATION_ERROR_GENERIC);
                                    Log.d("Y_", "Create Customer: Dati ricevuti da MHT non sono validi o nulli o vuoti");

                                }

                                // The dialog is built only in the else-if branch, so it appears
                                // only while the fragment still has an activity.
                                builder.setTitle(popup_warning_message);
                                builder.setMessage(popup_warning_action);
                                builder.show();

                                // The failure event also reaches this fragment's own onEvent
                                // handler, which logs it.
                                EventBus.getDefault().post(new CustomerRegistrationFailedEvent());

                                Log.d("Y_", "Registration successful");

                            }

                            // Every response is logged here, whether it was accepted or refused.
                            Log.d("Y_", "" + resultBooleanResponse);

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A form that was left while the call ran has no screen to show the
                            // refusal on.
                            if (getActivity() == null) return;

                            final AlertDialog.Builder builder;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                builder = new AlertDialog.Builder(getActivity(),
                                        android.R.style.Theme_Material_Light_Dialog_Alert);
                            } else {
                                builder = new AlertDialog.Builder(getActivity());
                            }

                            builder.setPositiveButton(getResources().getString(R.string.ok), null);
                            builder.setTitle(getResources().getString(R.string.POPUP_TRONY_MESSAGE));
                            builder.setMessage(getResources().getString(R.string.WS_REGISTRATION_ERROR_GENERIC));
                            builder.show();
                            // A transport failure posts the same failure event as a refusal from
                            // the server, after the generic dialog.
                            EventBus.getDefault().post(new CustomerRegistrationFailedEvent());

                            Log.d("Y_", "Create customer failed");

                        }
                    });
                }
            }
        });

        // checkLocationPermission returns a nullable Boolean: null skips both the permission
        // request and the GPS lookup, false asks for permission, and true goes straight to the
        // lookup.
        if (BaseActivity.checkLocationPermission(getActivity()) != null) {
            if (!BaseActivity.checkLocationPermission(getActivity())) {
                // Request code 1 must match the case in onRequestPermissionsResult, which this
                // fragment receives because it asks for the permission itself.
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            } else {
                setDefaultGpsLocation();
            }
        }

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 1 is handled, matching the request made in onCreateView; any other code is
        // ignored.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The outcome is recorded on the Environment in both branches so other screens
                    // can read it.
                    environment.setIsLocationPermission(true);

                    // After the grant this runs the same lookup as the path where permission was
                    // already held.
                    setDefaultGpsLocation();

                } else {

                    environment.setIsLocationPermission(false);
                }

                return;
            }

        }
    }

    private void setDefaultGpsLocation() {

        // A new tracker is made on each call and stopped before the query, so it is used for a
        // single reading only.
        gps = new GPSTracker(getActivity());

        // check if GPS enabled
        if (gps.canGetLocation()) {

            if (gps.getLatitude() != 0.0 && gps.getLongitude() != 0.0) {

                latitude = gps.getLatitude();
                longitude = gps.getLongitude();

            }

        }

        // The tracker is stopped on every path, including when no fix was obtained.
        gps.stopUsingGPS();

        if (latitude != 0.0 && longitude != 0.0) {

            LocationDao locationDao = environment.getSeedDaoSession().getLocationDao();

            //((latitudine_centro-latitude)^2 + (longitudine_centro-longitude)*(longitudine_centro-longitude)*cos(latitudine_centro)^2))^0.5
            double cos = Math.cos(Math.toRadians(latitude)); //questo e' un valore costante fissato dipendente dalla latitudine del luogo in cui si calcola
            double cosQuad = Math.pow(cos, 2); //cosQuad e' il quadrato di cos della versione originale (serve proprio cosi')

            // Seed locations are ordered by squared flat distance, Δlat² + Δlon²·cosQuad, with no
            // square root because it does not change the order. At latitude 60° cos is 0.5 and
            // cosQuad 0.25, so a place 1° away in longitude scores 0.25 and ranks ahead of one 1°
            // away in latitude, which scores 1. The coordinates are written into the SQL text, and
            // limit(1) keeps only the closest row.
            QueryBuilder queryBuilder = locationDao.queryBuilder();
            //query astratta negli oggetti, che verra' convertita in una plain SQL query dal Database
            queryBuilder.orderRaw("((" + latitude + " - latitude) * " +
                    "(" + latitude + " - latitude) +" +
                    "(" + longitude + " - longitude) * " +
                    "(" + longitude + " - longitude) * " +
                    cosQuad + ")").limit(1);

            List<Location> resultList = queryBuilder.list();
            if (resultList != null && !resultList.isEmpty()) {
                // The town text is built as the name followed by the province in brackets.
                String city = resultList.get(0).getName() + " (" + resultList.get(0).getProvince() + ")";

                comuneEditText.setText(city);

                resultComuniLayout.setVisibility(View.VISIBLE);

                // The nearest town found by GPS then fills the store list, just as a town picked
                // from the autocomplete does.
                createRadioButton(resultList.get(0));
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // These casts require the host to be a BaseActivity and the application to be an
        // Environment; anything else throws ClassCastException on attach.
        baseActivity = (BaseActivity)activity;
        environment = (Environment)activity.getApplication();
        mht = environment.getMhtConnector();
        appSession = environment.getAppSession();
    }

    @Override
    public void onStart(){
        super.onStart();
        ((BaseActivity) getActivity()).addAnalyticsTracker(getString(R.string.kScreenNameRegistration));
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    private void createRadioButton(Location location) {

        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);

        // setMargins takes pixels, so each button gets 10 px on every side whatever the screen
        // density.
        int margin = 10;
        params.setMargins(margin, margin, margin, margin);

        // The list is kept in the field so the group listener can index into it with the checked
        // id.
        nearestShops = getNearestShops(location);

        // An empty list adds no buttons and the count label shows 0, while a null list leaves the
        // label unchanged and only logs.
        if (nearestShops != null) {

            int i = 0;
            for (PuntoVendita shop: nearestShops) {

                // The button is inflated without a parent; its layout params come from addView
                // below.
                TronyPdvRadioButton rb = (TronyPdvRadioButton) li.inflate(R.layout.puntivendita_radiobutton, null);
                rb.setText(shop.getIndirizzo() + "\n" + shop.getCap() + " " + shop.getCitta());
                // The id is the position in nearestShops, which the group listener relies on when
                // it maps a checked id back to a shop.
                rb.setId(i);
                rb.setTextColor(ContextCompat.getColor(getActivity(), R.color.trony_blue));
                i++;

                puntivenditaRadioGroup.addView(rb, params);
            }

            // The number of stores listed is written into the result label through the format
            // string.
            resultNumberTextView.setText(String.format(getResources().getString(R.string.ResultComuniLabelFirst), nearestShops.size()));
        } else {
            Log.d("Y_", "RegistrationFormFragment - > Cannot Find Shops (Punti Vendita) nearby ");
        }
    }

    private List<PuntoVendita> getNearestShops(Location currentLocation) {

        // Stores come from the main DAO session, while the town lookup in setDefaultGpsLocation
        // uses the seed session.
        PuntoVenditaDao puntoVenditaDao = environment.getDaoSession().getPuntoVenditaDao();

        float longitudeCentro = currentLocation.getLongitude();
        float latitudeCentro = currentLocation.getLatitude();

        //((latitudine_centro-latitude)^2 + (longitudine_centro-longitude)*(longitudine_centro-longitude)*cos(latitudine_centro)^2))^0.5
        double cos = Math.cos(Math.toRadians((double) latitudeCentro)); //questo e' un valore costante fissato dipendente dalla latitudine del luogo in cui si calcola
        double cosQuad = Math.pow(cos, 2); //cosQuad e' il quadrato di cos della versione originale (serve proprio cosi')
        QueryBuilder builder = puntoVenditaDao.queryBuilder();
        //query astratta negli oggetti, che verra' convertita in una plain SQL query dal Database
        builder.orderRaw("((" + latitudeCentro + " - latitudine) * " +
                "(" + latitudeCentro + " - latitudine) +" +
                "(" + longitudeCentro + " - longitudine) * " +
                "(" + longitudeCentro + " - longitudine) * " +
                cosQuad + ")").limit(10);

        return builder.list();
    }

    /**
     * EventBus finds this handler by its name and event type; both failure paths of the
     * registration call post the event it receives.
     */
    public void onEvent(CustomerRegistrationFailedEvent e) {
        Log.d("Y_", "ERROR: Registration failed");
    }

    private boolean isFormValid() {

        boolean isValid = true;

        // All four custom fields must pass their own checks, which include matching each confirm
        // field against its master.
        if(emailEditText.isValid() && registerPasswordEditText.isValid() &&
                confirmEmailEditText.isValid() && confirmPasswordEditText.isValid()) {

            isValid = true;

        } else {

            isValid = false;
        }

        // Length is measured before trimming, so a name of three spaces counts as filled here, yet
        // is sent as an empty string once trimmed.
        if(nomeEditText.getText().toString().length() <= 0) {
            nomeEditText.setError(getResources().getString(R.string.field_empty_form_error));
            nomeEditText.setBackgroundResource(R.drawable.edittext_custom_error);
            isValid = false;
        }
        else {
            nomeEditText.setError(null);
            nomeEditText.setBackgroundResource(R.drawable.edittext_custom);
        }

        if(cognomeEditText.getText().toString().length() <= 0) {
            cognomeEditText.setError(getResources().getString(R.string.field_empty_form_error));
            cognomeEditText.setBackgroundResource(R.drawable.edittext_custom_error);
            isValid = false;
        }
        else {
            cognomeEditText.setError(null);
            cognomeEditText.setBackgroundResource(R.drawable.edittext_custom);
        }

        // Both authorization boxes must be checked; either one unchecked makes the form invalid
        // without marking any field.
        if(!(authorizationFanCard.isChecked() && authorizationPromo.isChecked())){
            isValid = false;
        }

        // This return comes after the name checks, so their error markings are still refreshed
        // when no store is selected.
        if(puntivenditaRadioGroup.getCheckedRadioButtonId() == -1){
            return false;
        }


        return isValid;
    }
}
