/*
 * Lets the signed-in customer edit their profile. onCreate fills the form from the customer held
 * by the AppSession, which it takes from the Environment application object. doUptadeCustomer
 * reads the form back and validates it, writes the values onto the session's customer, persists
 * the session and sends an UpdateCustomerRequest through the MhtConnector. The birth date is
 * picked in a DatePickerDialog whose listener stores the choice in a shared Calendar and formats
 * it into the date field. The two onEvent handlers close the progress indicator that the save
 * opened; on success the handler also shows a toast and closes the screen.
 */
package com.norvenix.trony.activities.editprofile;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.ToolbarTitleActivity;
import com.norvenix.trony.busevents.mht.UpdateCustomerFailedEvent;
import com.norvenix.trony.busevents.mht.UpdateCustomerSuccessfulEvent;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.Customer;
import com.norvenix.trony.models.TokenCredentials;
import com.norvenix.trony.models.enums.Gender;
import com.norvenix.trony.networking.callbacks.UpdateCustomerCallback;
import com.norvenix.trony.networking.connectors.MhtConnector;
import com.norvenix.trony.networking.requests.UpdateCustomerRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TuoiDatiEditActivity extends ToolbarTitleActivity implements TextWatcher {

    private EditText nomeEditText, cognomeEditText, birthDateEditText, emailEditText, mobilePhoneEditText,
            indirizzoEditText, civicoTextView, capEditText, comuneEditText, provinciaEditText;
    private CheckBox condGeneraleCheckBox, marketingCheckbox;
    private RadioButton maschioRadio, femminaRadio;
    private TextView maschioRadioLabel, femminaRadioLabel;
    private Button salvaButton;
    private Environment environment;
    private AppSession appSession;
    private MhtConnector mht;
    /**
     * Starts at the current date and time, and only the date picker listener changes it, so the
     * picker opens on today until a date has been picked, even when a stored birthdate is shown in
     * the field.
     */
    private Calendar birthDateCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuoi_dati);

        // The cast requires the app's Application class to be Environment; any other class makes
        // it throw ClassCastException.
        environment = (Environment) getApplication();

        appSession = environment.getAppSession();
        mht = environment.getMhtConnector();

        //Set the widgets
        Customer customer = appSession.getCustomer();

        nomeEditText = (EditText) findViewById(R.id.nome_editText);
        nomeEditText.setSingleLine();
        nomeEditText.setText(customer.getName());

        cognomeEditText = (EditText) findViewById(R.id.cognome_editText);
        cognomeEditText.setSingleLine();
        cognomeEditText.setText(customer.getLastName());

        birthDateEditText = (EditText) findViewById(R.id.dob_EditText);
        birthDateEditText.setSingleLine();
        // The picker opens on focus gain, so a new dialog appears each time the field regains
        // focus; it starts from birthDateCalendar, not from the text already in the field.
        birthDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    new DatePickerDialog(TuoiDatiEditActivity.this, date, birthDateCalendar.get(Calendar.YEAR),
                            birthDateCalendar.get(Calendar.MONTH),
                            birthDateCalendar.get(Calendar.DAY_OF_MONTH)).show();

                }
            }
        });

        // Without a stored birthdate the field stays empty, and doUptadeCustomer then saves a null
        // birthdate.
        if (customer.getBirthdate() != null) {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            String birthDateString = format.format(customer.getBirthdate());
            birthDateEditText.setText(birthDateString);
        }

        emailEditText = (EditText) findViewById(R.id.register_emailEditText);
        emailEditText.setText(customer.getEmail());

        maschioRadio = (RadioButton) findViewById(R.id.maschio_radiobutton);
        maschioRadioLabel = (TextView) findViewById(R.id.maschio_radio_label);

        femminaRadio = (RadioButton) findViewById(R.id.femmina_radiobutton);
        femminaRadioLabel = (TextView) findViewById(R.id.femmina_radio_label);

        // 0 - undefined, 1 - male, 2 - female.
        if (customer.getGenderCode() == 0) {
            this.switchBetweenGenders(Gender.UNDEFINED);
        } else if (customer.getGenderCode() == 1) {
            this.switchBetweenGenders(Gender.MALE);
        } else {
            // Any code other than 0 or 1 lands here, so a code of 2 and a code of 7 both show
            // female.
            this.switchBetweenGenders(Gender.FEMALE);
        }

        mobilePhoneEditText = (EditText) findViewById(R.id.cellulareEditText);
        mobilePhoneEditText.setSingleLine();
        mobilePhoneEditText.setRawInputType(Configuration.KEYBOARD_12KEY);

        // Text is set only for non-null, non-empty values, so a missing value leaves the field's
        // layout content; the same guard repeats for the address fields below.
        if ((customer.getMobilePhone() != null) && !customer.getMobilePhone().isEmpty()) {
            mobilePhoneEditText.setText(customer.getMobilePhone());
        }

        indirizzoEditText = (EditText) findViewById(R.id.indirizzo_editText);
        indirizzoEditText.setSingleLine();
        if ((customer.getAddress() != null) && !customer.getAddress().isEmpty()) {
            indirizzoEditText.setText(customer.getAddress());
        }

        civicoTextView = (EditText) findViewById(R.id.civico_editText);
        civicoTextView.setSingleLine();
        if ((customer.getAddressNumber() != null) && !customer.getAddressNumber().isEmpty()) {
            civicoTextView.setText(customer.getAddressNumber());
        }

        capEditText = (EditText) findViewById(R.id.cap_editText);
        capEditText.setSingleLine();
        capEditText.setRawInputType(Configuration.KEYBOARD_12KEY);
        if ((customer.getPostalCode() != null) && !customer.getPostalCode().isEmpty()) {
            capEditText.setText(customer.getPostalCode());
        }

        comuneEditText = (EditText) findViewById(R.id.comune_editText);
        comuneEditText.setSingleLine();
        if ((customer.getCity() != null) && !customer.getCity().isEmpty()) {
            comuneEditText.setText(customer.getCity());
        }

        provinciaEditText = (EditText) findViewById(R.id.provincia_editText);
        provinciaEditText.setSingleLine();
        if ((customer.getProvince() != null) && !customer.getProvince().isEmpty()) {
            provinciaEditText.setText(customer.getProvince());
        }

        condGeneraleCheckBox = (CheckBox) findViewById(R.id.condizioni_generali_checkBox);
        // The getter returns a boxed Boolean here; checking for null first avoids an unboxing
        // NullPointerException and leaves the checkbox in its layout state.
        if (customer.getAuthorizationStudy() != null) {
            condGeneraleCheckBox.setChecked(customer.getAuthorizationStudy());
        }

        marketingCheckbox = (CheckBox) findViewById(R.id.marketing_checkBox);
        if (customer.getAuthorizationMarketAnalysis() != null) {
            marketingCheckbox.setChecked(customer.getAuthorizationMarketAnalysis());
        }

        salvaButton = (Button) findViewById(R.id.salva_button);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return to this screen, so the screen name is reported
        // each time the screen becomes visible again.
        this.addAnalyticsTracker(getString(R.string.kScreenNameChangeProfile));
    }


    /**
     * Used by the focus listener above. Months are zero-based as in Calendar, so picking 15 March
     * 1990 arrives as year 1990, monthOfYear 2, dayOfMonth 15.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            birthDateCalendar.set(Calendar.YEAR, year);
            birthDateCalendar.set(Calendar.MONTH, monthOfYear);
            birthDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };

    /**
     * Uses the same dd/MM/yyyy pattern that doUptadeCustomer parses, so the picked 15 March 1990
     * shows as 15/03/1990 and parses back to the same day on save.
     */
    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ITALY);
        birthDateEditText.setText(sdf.format(birthDateCalendar.getTime()));
    }

    public void doCheckRadioGender(View view) {
        // Chooses by the clicked view's id. Only the two label ids act; any other view leaves the
        // current selection unchanged.
        switch (view.getId()) {
            case R.id.maschio_radio_label:
                this.switchBetweenGenders(Gender.MALE);
                break;
            case R.id.femmina_radio_label:
                this.switchBetweenGenders(Gender.FEMALE);
                break;
        }
    }

    /**
     * Sets both radio buttons explicitly so that at most one is checked, and colours the chosen
     * label blue and the other gray. UNDEFINED clears both buttons and grays both labels, which
     * doUptadeCustomer reads as gender code 0.
     */
    private void switchBetweenGenders(Gender gender) {
        if (gender == Gender.MALE) {
            maschioRadio.setChecked(true);
            maschioRadioLabel.setTextColor(getResources().getColor(R.color.trony_blue));
            femminaRadioLabel.setTextColor(getResources().getColor(R.color.trony_line_gray));
            femminaRadio.setChecked(false);
        } else if (gender == Gender.FEMALE) {
            maschioRadio.setChecked(false);
            maschioRadioLabel.setTextColor(getResources().getColor(R.color.trony_line_gray));
            femminaRadioLabel.setTextColor(getResources().getColor(R.color.trony_blue));
            femminaRadio.setChecked(true);
        } else {
            maschioRadio.setChecked(false);
            maschioRadioLabel.setTextColor(getResources().getColor(R.color.trony_line_gray));
            femminaRadioLabel.setTextColor(getResources().getColor(R.color.trony_line_gray));
            femminaRadio.setChecked(false);
        }
    }

    public void doUptadeCustomer(View view) {
        // The progress indicator starts before anything is read, so every early return below goes
        // through hideLoaderAndshowInvalidFormDialog to hide it again.
        showProgress();

        String nome = nomeEditText.getText().toString().trim();
        String cognome = cognomeEditText.getText().toString().trim();

        String dateOfBirthString = birthDateEditText.getText().toString().trim();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);

        // Stays null when the text is empty. A date that does not parse stops the save as an
        // invalid form. SimpleDateFormat is lenient by default, so "31/02/1990" parses as 3 March
        // 1990.
        Date dob = null;
        try {
            dob = format.parse(dateOfBirthString);
        } catch (ParseException e) {
            if (!dateOfBirthString.isEmpty()) {
                hideLoaderAndshowInvalidFormDialog();
                return;
            }
        }
        int genderCode = 0; // 0 - undefined, 1 - male, 2 - female.
        if (maschioRadio.isChecked()) {
            genderCode = 1;
        } else if (femminaRadio.isChecked()) {
            genderCode = 2;
        }

        String mobilePhone = mobilePhoneEditText.getText().toString().trim();
        String address = indirizzoEditText.getText().toString().trim();
        String addressNumber = civicoTextView.getText().toString().trim();
        String capEdiString = capEditText.getText().toString().trim();
        String city = comuneEditText.getText().toString().trim();
        String province = provinciaEditText.getText().toString().trim();

        boolean studyAuthorization = condGeneraleCheckBox.isChecked();
        boolean marketingAuthorization = marketingCheckbox.isChecked();

        TokenCredentials tokenCredentials = appSession.getTokenCredentials();
        Customer updatedCustomer = appSession.getCustomer();

        //Validate all fields

        if ((nome == null) || nome.isEmpty()) {
            // Name and last name are the only required fields: the first empty one gets an error
            // message and the error background and stops the save, while a filled one clears any
            // error left from an earlier attempt.
            nomeEditText.setError(getResources().getString(R.string.field_empty_form_error));
            nomeEditText.setBackgroundResource(R.drawable.edittext_custom_error);
            hideLoaderAndshowInvalidFormDialog();
            return;
        } else {
            updatedCustomer.setName(nome);
            nomeEditText.setError(null);
            nomeEditText.setBackgroundResource(R.drawable.edittext_custom);
        }

        if ((cognome == null) || cognome.isEmpty()) {
            cognomeEditText.setError(getResources().getString(R.string.field_empty_form_error));
            cognomeEditText.setBackgroundResource(R.drawable.edittext_custom_error);
            hideLoaderAndshowInvalidFormDialog();
            return;
        } else {
            updatedCustomer.setLastName(cognome);
            cognomeEditText.setError(null);
            cognomeEditText.setBackgroundResource(R.drawable.edittext_custom);
        }

        // Written even when dob is null, so clearing the date clears the stored birthdate.
        updatedCustomer.setBirthdate(dob);
        // Code 0, meaning neither radio button is checked, leaves the customer's gender code as it
        // was rather than writing 0.
        if (genderCode != 0) {
            updatedCustomer.setGenderCode(genderCode);
        }

        // An empty optional field is stored as null rather than as an empty string; the address,
        // number, postal code, city and province below follow the same rule.
        if ((mobilePhone == null) || mobilePhone.isEmpty()) {
            updatedCustomer.setMobilePhone(null);
        } else {
            updatedCustomer.setMobilePhone(mobilePhone);
        }

        if ((address == null) || address.isEmpty()) {
            updatedCustomer.setAddress(null);
        } else {
            updatedCustomer.setAddress(address);
        }

        if ((addressNumber == null) || addressNumber.isEmpty()) {
            updatedCustomer.setAddressNumber(null);
        } else {
            updatedCustomer.setAddressNumber(addressNumber);
        }

        if ((capEdiString == null) || capEdiString.isEmpty()) {
            updatedCustomer.setPostalCode(null);
        } else {
            updatedCustomer.setPostalCode(capEdiString);
        }

        if ((city == null) || city.isEmpty()) {
            updatedCustomer.setCity(null);
        } else {
            updatedCustomer.setCity(city);
        }

        if ((province == null) || province.isEmpty()) {
            updatedCustomer.setProvince(null);
        } else {
            updatedCustomer.setProvince(province);
        }

        // Plain booleans are written, so unlike in onCreate these authorizations are never left
        // null after a save.
        updatedCustomer.setAuthorizationStudy(studyAuthorization);
        updatedCustomer.setAuthorizationMarketAnalysis(marketingAuthorization);
        // The single marketing checkbox sets both the market-analysis and the newsletter
        // authorization to the same value.
        updatedCustomer.setAuthorizationNewsLetter(marketingAuthorization);

        Log.d("Y_", "User Edit Activity - > " + updatedCustomer);

        // persist is called before the request is sent, that is, before any reply from the update
        // arrives.
        appSession.persist();

        UpdateCustomerRequest request = new UpdateCustomerRequest(tokenCredentials, updatedCustomer);
        // The callback is given this activity, the session and the resources; it is built fresh
        // for each save.
        mht.updateCustomer(request, new UpdateCustomerCallback(this, appSession, getResources()));
    }


    //Events

    public void onEvent(UpdateCustomerSuccessfulEvent event) {
        // Hides the indicator opened in doUptadeCustomer, then shows the success toast and
        // finishes the activity, so the user leaves the form only after a successful update.
        hideProgress();

        Toast.makeText(this, getResources().getString(R.string.update_customer_successful_toast), Toast.LENGTH_SHORT).show();
        finish();
    }

    public void onEvent(UpdateCustomerFailedEvent event) {
        // Only the indicator is hidden; the form stays open with the user's input, so the save can
        // be tried again.
        hideProgress();
    }


    // Supporting methods:

    private void hideLoaderAndshowInvalidFormDialog() {
        hideProgress();

        AlertDialog.Builder builder;
        // API 21 and later get the Material light alert theme; older versions fall back to the
        // default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        // A null listener means OK only dismisses the dialog, leaving the form and any field
        // errors as they were.
        builder.setPositiveButton(getResources().getString(R.string.ok), null);
        builder.setTitle(getResources().getString(R.string.POPUP_TRONY_MESSAGE));
        builder.setMessage(getResources().getString(R.string.invalid_form_error));
        builder.show();

        Log.d("Y_", "UpdateCustomer -> Form is not valid!");
    }

    private boolean validateForm() {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
