/*
 * Lets a customer change their preferred store. On start it shows the current store, looked up in
 * the local store table by the customer's store code. It then lists the stores nearest to a chosen
 * town. The town comes from an autocomplete pick or, when location permission is granted, from the
 * seed town closest to the GPS fix. The radio buttons take their ids from positions in
 * nearestShops, so the change listener maps a checked id back to a store. Saving writes the store
 * code into the session, persists it and sends an update request; the success event closes the
 * activity.
 */
package com.norvenix.trony.activities.editprofile;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.activities.base.ToolbarTitleActivity;
import com.norvenix.trony.adapters.ComuniAutocompleteAdapter;
import com.norvenix.trony.busevents.mht.UpdateCustomerFailedEvent;
import com.norvenix.trony.busevents.mht.UpdateCustomerSuccessfulEvent;
import com.norvenix.trony.gui.TronyAutocompleteTextView;
import com.norvenix.trony.gui.TronyPdvRadioButton;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.PuntoVendita;
import com.norvenix.trony.models.PuntoVenditaDao;
import com.norvenix.trony.models.seed.Location;
import com.norvenix.trony.models.seed.LocationDao;
import com.norvenix.trony.networking.callbacks.UpdateCustomerCallback;
import com.norvenix.trony.networking.connectors.MhtConnector;
import com.norvenix.trony.networking.requests.UpdateCustomerRequest;
import com.norvenix.trony.services.GPSTracker;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class PuntoVenditaEditActivity extends ToolbarTitleActivity {

    private AppSession appSession;
    private Environment environment;
    private TextView pdvPreferitoTextView;
    private TextView cittaPdvTextView;
    private TextView indirizzoPdvTextView;
    private ImageView capannoneImageView;
    private PuntoVendita currentPdv;

    private RadioGroup puntivenditaRadioGroup;
    private MhtConnector mht = null;

    /**
     * Store checked in the radio group. It is null until a button is checked and is reset to null
     * when the check is cleared, and doSavePdv refuses to save while it is null.
     */
    PuntoVendita puntoVenditaSelezionato = null;

    private TronyAutocompleteTextView comuneEditText;
    private LinearLayout resultComuniLayout;
    private TextView resultNumberTextView;


    private ArrayList<Location> comuniList;
    private ComuniAutocompleteAdapter autocompleteAdapter;
    private ProgressBar autocompleteProgress;
    /**
     * Backs the radio buttons: the store at position i belongs to the button with id i. Each
     * createRadioButton call replaces it.
     */
    private List<PuntoVendita> nearestShops = null;
    //location
    private GPSTracker gps;
    /**
     * Zero in either coordinate means no usable fix; setDefaultGpsLocation only queries towns when
     * both are non-zero.
     */
    private double latitude = 0;
    private double longitude = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_punto_vendita);

        environment = (Environment) getApplication();
        appSession = environment.getAppSession();

        mht = environment.getMhtConnector();

        // Fields.
        pdvPreferitoTextView = (TextView) findViewById(R.id.punto_vendita_preferito_textview);
        cittaPdvTextView = (TextView) findViewById(R.id.citta_punto_vendita_textview);
        indirizzoPdvTextView = (TextView) findViewById(R.id.indirizzo_puntovendita_textview);
        capannoneImageView = (ImageView) findViewById(R.id.capannone_imageview);


        // Set Current Data
        setPuntoVendita();

        //Gestione Radio Button.
        puntivenditaRadioGroup = (RadioGroup)findViewById(R.id.puntivendita_radiobutton);
        //set listener change radio button.
        RadioGroup.OnCheckedChangeListener radioPuntoVenditGroupListener
                = new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup rGroup, int checkedId) {
                // -1 comes from clearCheck on a new town search: nothing is selected.
                if (checkedId == -1) {
                    puntoVenditaSelezionato = null;
                    return;
                }
                // Uses the checked id as a child index. This holds only because createRadioButton
                // empties the group and assigns ids 0, 1, 2… in the order the buttons are added.
                RadioButton checkedRadioButton  = (RadioButton) rGroup.getChildAt(checkedId);
                checkedRadioButton.setTextColor(getResources().getColor(R.color.white));
                // Highlights only the checked button and resets every other one to blue, so the
                // previous choice loses its white text.
                for(int i = 0; i < rGroup.getChildCount(); i++){
                    if(i!=checkedId) {
                        RadioButton btn = (RadioButton) rGroup.getChildAt(i);
                        btn.setTextColor(getResources().getColor(R.color.trony_blue));
                    }
                }

                //get checked PuntoVendita.
                puntoVenditaSelezionato = nearestShops.get(checkedId);
                 Log.d("Y_", "PuntoVenditaEditActivity - > " + puntoVenditaSelezionato.getCodice()
                        + " " + puntoVenditaSelezionato.getCitta());

            }

        };

        // Same view as puntivenditaRadioGroup, looked up again by the same id.
        RadioGroup regionRadioGroup = (RadioGroup) findViewById(R.id.puntivendita_radiobutton);
        regionRadioGroup.setOnCheckedChangeListener(radioPuntoVenditGroupListener);


        // Ricerca punto vendita.
        comuneEditText = (TronyAutocompleteTextView) findViewById(R.id.comune_editText);
        comuneEditText.setSingleLine();
        autocompleteProgress = (ProgressBar)findViewById(R.id.autocomplete_progress_loading);
        comuniList = new ArrayList<Location>();
        autocompleteAdapter = new ComuniAutocompleteAdapter(PuntoVenditaEditActivity.this, R.id.comune_editText, comuniList);

        comuneEditText.setLoadingIndicator(autocompleteProgress);
        comuneEditText.setAdapter(autocompleteAdapter);

        comuneEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The suggestion row carries its Location as the view tag, and its text becomes
                // the input text.
                Location oLoc = (Location) view.getTag();
                TextView ac = (TextView) view;
                comuneEditText.setText(ac.getText());
                // resultComuniLayout is assigned further down in onCreate. Clicks can only arrive
                // after onCreate returns, so the field is set by then.
                resultComuniLayout.setVisibility(View.VISIBLE);
                puntivenditaRadioGroup.removeAllViews();
                // Runs after the old buttons are removed. A pending check is cleared, so the
                // listener receives -1 and drops a store from the previous town before new buttons
                // appear.
                puntivenditaRadioGroup.clearCheck();
                createRadioButton(oLoc);

            }
        });
// layout final result.
        resultComuniLayout= (LinearLayout) findViewById(R.id.result_comuni_Layout);
        resultNumberTextView = (TextView) findViewById(R.id.result_number_textview);

        // Access to GPS request position.
        if (BaseActivity.checkLocationPermission(this) != null) {
            if (!BaseActivity.checkLocationPermission(this)) {
                // Request code 1 is the only code handled in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            }else{
                // get default location in input field.
                setDefaultGpsLocation();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[],
            int[] grantResults) {
        switch (requestCode) {
            // An empty result array, as on a cancelled request, counts as denied. Only a grant
            // fills in the default town.
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    environment.setIsLocationPermission(true);
                    // The grant is recorded in the Environment before the GPS lookup, so later
                    // checks see it.
                    setDefaultGpsLocation();

                } else {

                    // permission denied
                    environment.setIsLocationPermission(false);
                }
                return;
            }

        }
    }



    @Override
    protected void onStart() {
        super.onStart();
        // Reports this screen to analytics each time the activity becomes visible.
        addAnalyticsTracker(getString(R.string.kScreenNameChangeStore));
    }

    /**
     * Funzione per retriev del puntovendita.
     *
     * */
    private void setPuntoVendita(){

        // Finds at most one stored store whose code equals the customer's store code.
        PuntoVenditaDao pdvDao = environment.getDaoSession().getPuntoVenditaDao();
        List<PuntoVendita> puntoVenditaList = new ArrayList<PuntoVendita>();
        final String codicePdv = appSession.getCustomer().getPdv();
        puntoVenditaList = pdvDao.queryBuilder()
                .where(PuntoVenditaDao.Properties.Codice.eq(codicePdv)).limit(1)
                .list();


        // With no match it shows "-", hides city and address and uses the registration image.
        if( puntoVenditaList != null && puntoVenditaList.size() > 0)
        {
            currentPdv = puntoVenditaList.get(0);
            // Set Text View Content.
            pdvPreferitoTextView.setText(getString(R.string.puntoVenditaPreferito));
            cittaPdvTextView.setVisibility(View.VISIBLE);
            cittaPdvTextView.setText(currentPdv.getCitta() + " (" + currentPdv.getProvincia() + ")");
            indirizzoPdvTextView.setVisibility(View.VISIBLE);
            indirizzoPdvTextView.setText(currentPdv.getIndirizzo());
            //imageview
            if (currentPdv.getCodice() != null)
                capannoneImageView.setImageResource(R.drawable.capannone);
            else
                capannoneImageView.setImageResource(R.drawable.capannone_registrazione);
        } else {
            //Punto vendita non trovato
            pdvPreferitoTextView.setText("-");
            cittaPdvTextView.setVisibility(View.GONE);
            indirizzoPdvTextView.setVisibility(View.GONE);
            capannoneImageView.setImageResource(R.drawable.capannone_registrazione);
        }
    }

    /**
     * Rebuilds the store list for a town. It fetches the nearest stores, inflates one radio button
     * per store labelled "address, newline, postcode city", numbers the ids from 0 and shows the
     * count. For example, three stores give ids 0, 1 and 2 and a count of 3.
     */
    private void createRadioButton(Location centralCity)
    {
        RadioButton rb;
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        // RadioGroup.LayoutParams margins are in pixels, not dp.
        rprms.setMargins(10,10,10,10);
        int i=0;

        nearestShops = getNearestShops(centralCity);




        if (nearestShops != null) {

            for (PuntoVendita Pdv : nearestShops) {
                // The inflated layout's root must be a TronyPdvRadioButton, or this cast throws.
                rb = (TronyPdvRadioButton) inflater.inflate(R.layout.puntivendita_radiobutton , null);

                String PuntoVenditaLabel = Pdv.getIndirizzo() + "\n" +
                        Pdv.getCap() + " " + Pdv.getCitta();
                rb.setText(PuntoVenditaLabel);
                rb.setTextColor(ContextCompat.getColor(this, R.color.trony_blue));
                rb.setId(i++);
                puntivenditaRadioGroup.addView(rb, rprms);
            }
            // With no stores the list is empty and the count formats as 0.
            resultNumberTextView.setText(String.format(getResources().getString(R.string.ResultComuniLabelFirst),nearestShops.size()));

        }else
        {
            resultNumberTextView.setText(String.format(getResources().getString(R.string.ResultComuniLabelFirst),0));
            Log.d("Y_", "RegistrationFormFragment - > Cannot Find Shops " +
                    "(Punti Vendita) nearby ");
        }
    }


    /**
     * Funzione per selezionare i più vicini.
     *
     * @param pl comune di riferimento.
     * @return Restituisce elenco dei punti vendita nelle vicinanze.
     */
    private List<PuntoVendita> getNearestShops(final Location pl)
    {
        PuntoVenditaDao mPuntoVenditaDao;


        // Stores live in the main DAO session, while towns come from the seed session.
        mPuntoVenditaDao = ((Environment) this.getApplication()).getDaoSession().getPuntoVenditaDao();


        // A degree of longitude spans about cos(latitude) of a degree of latitude, so squared
        // longitude differences are scaled by cos². At 45° that factor is 0.5. A store 1° east
        // then scores 0.5 and one 1° north scores 1.0, so the eastern store ranks first.
        final double radius_const = Math.pow(Math.cos(Math.toRadians(pl.getLatitude())),2);
        final float fLocLat = pl.getLatitude();
        final float fLocLon = pl.getLongitude();

        // Builds a raw ORDER BY on the squared scaled distance against the latitudine and
        // longitudine columns. The square root is skipped because it does not change the order.
        String orderParam = "" + "((" + fLocLat + " - latitudine"
                + ") * (" + fLocLat + " - latitudine"
                + ") +" + "(" + fLocLon + " - longitudine"
                + ") * (" + fLocLon + " - longitudine"
                + ") * " + radius_const + ")";

        // Keeps the 10 closest stores, or fewer if the table holds fewer.
        return mPuntoVenditaDao.queryBuilder().orderRaw(orderParam).limit(10).list();



    }



    /**
     * Reads a GPS fix, finds the seed town nearest to it with the same cos²-scaled ordering, puts
     * "Name (Province)" in the input and lists that town's nearest stores.
     */
    private void setDefaultGpsLocation() {
        // Access to GPS request position.
        gps = new GPSTracker(this);
        if(gps.canGetLocation()){
            // A zero coordinate is treated as no fix, leaving the fields at their previous values.
            if (gps.getLatitude() != 0 && gps.getLongitude() != 0)
            {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
            }
        }
        // The tracker is stopped right after one reading, so the position is not followed while
        // the screen is open.
        gps.stopUsingGPS();

        if(latitude!=0 && longitude!=0){

            LocationDao location_dao =
                    ((Environment) this.getApplication()).getSeedDaoSession().getLocationDao();
            final double radius_const = Math.pow(Math.cos(Math.toRadians(latitude)), 2);

            QueryBuilder<Location> qBuilder = location_dao.queryBuilder();
            String orderParam = "" + "((" + latitude + " - latitude"
                    + ") * (" + latitude + " - latitude"
                    + ") +" + "(" + longitude + " - longitude"
                    + ") * (" + longitude + " - longitude"
                    + ") * " + radius_const + ")";
            // Only the single nearest town is needed.
            qBuilder.orderRaw(orderParam).limit(1);
            List<Location> cities = qBuilder.list();

            if (cities != null && !cities.isEmpty()) {
                comuneEditText.setText(cities.get(0).getName() + " (" + cities.get(0).getProvince() + ")");
            }

            // layout final result.
            resultComuniLayout.setVisibility(View.VISIBLE);
            if (cities != null && !cities.isEmpty()) {
                createRadioButton(cities.get(0));
            }
        }

    }

    /**
     * Without a checked store it only shows an alert. Otherwise the new code is set and persisted
     * in the session before the server is called.
     */
    public void doSavePdv(View view)
    {

        if(puntoVenditaSelezionato!= null) {
            showProgress();

            //Update Profile: appSession (com.norvenix.trony.models.Customer.java).
            appSession.getCustomer().setPdv(puntoVenditaSelezionato.getCodice());
            appSession.persist();

            Log.d("Y_", "PuntoVenditaEdit - > " + appSession.getCustomer().getPdv());

            // Update Profile: Call Web Service.
            UpdateCustomerRequest updateCustomerRequest =
                    new UpdateCustomerRequest(appSession.getTokenCredentials(), appSession.getCustomer());
            // Make Web Service Call.
            mht.updateCustomer(updateCustomerRequest, new UpdateCustomerCallback(PuntoVenditaEditActivity.this, appSession,getResources()));

            Log.d("Y_", "PuntoVenditaEdit - > saved ");
        }else {  openAlertDialog(getResources().getString(R.string.noPdvSelected));
        }
    }

    /**
     * Only the progress is hidden, and the activity stays open for another try. The session keeps
     * the code already written by doSavePdv.
     */
    public void onEvent(UpdateCustomerFailedEvent e)
    {
        hideProgress();
        Log.d("Y_", "PuntoVenditaEdit - > Received FAILURE event");
    }

    /**
     * Hides the progress, confirms with a toast and closes the screen.
     */
    public void onEvent(UpdateCustomerSuccessfulEvent e) {
        Log.d("Y_", "PuntoVenditaEdit - > Received SUCCESSFUL event");
        hideProgress();
        Toast.makeText(PuntoVenditaEditActivity.this,
                getResources().getString(R.string.update_customer_successful_toast), Toast.LENGTH_SHORT).show();
        PuntoVenditaEditActivity.this.finish();

    }



}
