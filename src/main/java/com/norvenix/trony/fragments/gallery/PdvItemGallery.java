/*
 * Shows a gallery page for one store and picks which store to show. onCreateView finds the views,
 * then initPuntoVendita chooses by session state. Logged-in users, confirmed or not, get the store
 * matching their customer record. Other users get the store nearest their GPS position, with a
 * location-permission request first when needed; onRequestPermissionsResult resumes that path.
 * Every path ends in setPuntoVendita, which fills city, address and flyer button, or in
 * setDefaultPdv. Both mirror the choice into MainActivity.currentPdv when hosted there. Tapping
 * the page in MainActivity opens the store list, or defers it while a store download is running.
 */
package com.norvenix.trony.fragments.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.MainActivity;
import com.norvenix.trony.activities.PuntiVenditaActivity;
import com.norvenix.trony.activities.VolantiniActivity;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.interfaces.DetailDisplay;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.PuntoVendita;
import com.norvenix.trony.models.PuntoVenditaDao;
import com.norvenix.trony.models.Volantini;
import com.norvenix.trony.services.DownloadService;
import com.norvenix.trony.services.GPSTracker;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class PdvItemGallery extends Fragment {

    /**
     * Both stay 0.0 unless a GPS fix with non-zero coordinates is read in initGPSPdvDefault.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private PuntoVendita currentPdv;
    private Environment environment;
    private AppSession appSession;
    private GPSTracker gps;
    private DetailDisplay detailDisplay;

    ImageView capannoneImageView;
    TextView cittaPdvTextView;
    TextView indirizzoPdvTextView;
    TextView pdvPreferitoTextView;
    Button sfogliaVolantinoButton;


    /**
     * Takes no arguments: the page always derives its store from the session and the location.
     */
    public static PdvItemGallery newInstance() {

        PdvItemGallery pdvItemGallery = new PdvItemGallery();
        Bundle bundle = new Bundle();

        pdvItemGallery.setArguments(bundle);
        return pdvItemGallery;
    }

    public PdvItemGallery() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-reads the environment from the activity; onAttach, which runs earlier, has normally
        // set it.
        environment = (Environment)getActivity().getApplication();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement DetailDisplay. appSession is fetched here because
        // initPuntoVendita, called from onCreateView, depends on it.
        detailDisplay = (DetailDisplay) activity;
        if(environment == null){
            environment = (Environment) activity.getApplication();

        }
        appSession = environment.getAppSession();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pdv_item_gallery, container, false);



        capannoneImageView = (ImageView) rootView.findViewById(R.id.capannone_imageview);
        pdvPreferitoTextView = (TextView) rootView.findViewById(R.id.punto_vendita_preferito_textview);
        cittaPdvTextView = (TextView) rootView.findViewById(R.id.citta_punto_vendita_textview);
        indirizzoPdvTextView = (TextView) rootView.findViewById(R.id.indirizzo_puntovendita_textview);
        sfogliaVolantinoButton = (Button) rootView.findViewById(R.id.sfoglia_volantino_button);

        // Must follow the findViewById calls, since both setPuntoVendita and setDefaultPdv write
        // to those views.
        initPuntoVendita();

        // Only a MainActivity host reacts to the tap. While a store download runs, it shows
        // progress, records PuntiVenditaActivity in actionTogo and clears clickOnPdvButton instead
        // of navigating. Otherwise gotoPdvActivity(false) is called at once.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof MainActivity) {
                    if (DownloadService.isPdvDownloadRunning()) {
                        ((BaseActivity) PdvItemGallery.this.getActivity()).showProgress();
                        ((MainActivity) PdvItemGallery.this.getActivity()).actionTogo = PuntiVenditaActivity.class;
                        ((MainActivity) PdvItemGallery.this.getActivity()).clickOnPdvButton = false;
                    } else {

                        ((MainActivity) PdvItemGallery.this.getActivity()).gotoPdvActivity(false);
                    }
                }
            }

        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initPuntoVendita() {


        AppSession.UserState userState = appSession.getUserState();
        PuntoVenditaDao puntoVenditaDao = environment.getDaoSession().getPuntoVenditaDao();

        // These are static greenDAO flags, so SQL and bound-value logging stays on for every later
        // query in the process.
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;

        switch (userState) {



            // Falls through to LOGGED_IN, so unconfirmed and confirmed users both see their
            // preferred store.
            case UNCONFIRMED_LOGGED_IN:

            case LOGGED_IN:

                // limit(1) keeps at most one store with the customer's code. No match falls back
                // to the find-a-store prompt.
                String pdrmCodice = appSession.getCustomer().getPdv();
                ArrayList<PuntoVendita> results = (ArrayList<PuntoVendita>) puntoVenditaDao
                        .queryBuilder().where(PuntoVenditaDao.Properties.Codice.eq(pdrmCodice)).limit(1).list();
                if (results.isEmpty()) {

                    setDefaultPdv();
                } else {

                    currentPdv = results.get(0);

                    if(getActivity() instanceof MainActivity)
                        ((MainActivity)getActivity()).currentPdv = currentPdv;

                    setPuntoVendita(currentPdv);
                }

                break;

            // checkLocationPermission returns a Boolean with three outcomes. Null shows the
            // prompt. False requests fine location with request code 1, which
            // onRequestPermissionsResult answers. True looks up the nearest store straight away.
            default:
                if (BaseActivity.checkLocationPermission(getActivity()) != null) {
                    if (BaseActivity.checkLocationPermission(getActivity()) == false) {
                        // Requesting through the fragment routes the answer to this fragment's
                        // onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);

                    } else {

                        initGPSPdvDefault();
                    }
                } else {

                    setDefaultPdv();
                }
                break;
        }
    }

    /**
     * Reads one GPS fix, stops the tracker, and shows the store nearest to it, or the prompt when
     * there is no usable fix.
     */
    private void initGPSPdvDefault() {

        PuntoVenditaDao puntoVenditaDao = environment.getDaoSession().getPuntoVenditaDao();

        boolean getLocation = false;
        gps = new GPSTracker(getActivity());
        // A fix whose latitude or longitude is exactly 0.0 is treated as no fix.
        if (gps.canGetLocation() && gps.getLatitude() != 0.0 && gps.getLongitude() != 0.0) {

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

            getLocation = true;
        }

        // The tracker is stopped before the query, whether or not a fix was read.
        gps.stopUsingGPS();
        if (getLocation) {
            // A degree of longitude shrinks by cos(latitude), so its squared difference is
            // weighted by cos². At latitude 45 the weight is 0.5: a store 1° north scores 1, a
            // store 1° east scores 0.5, and the eastern one ranks nearer.
            double koef = Math.pow(Math.cos(Math.toRadians(latitude)), 2);


            // Orders by squared distance, which needs no square root because the root keeps the
            // order; limit(1) then keeps the nearest store. The coordinates are written into the
            // SQL as double literals.
            ArrayList<PuntoVendita> results = (ArrayList<PuntoVendita>) puntoVenditaDao
                    .queryBuilder().orderRaw("((" + latitude + " - latitudine) * (" + latitude + " - latitudine) +" +
                            "(" + longitude + " - longitudine) * (" + longitude + " - longitudine) * " + koef + ")").limit(1).list();
            if (results.isEmpty()) {

                setDefaultPdv();
            } else {
                currentPdv = results.get(0);
                if(getActivity() instanceof MainActivity)
                    ((MainActivity)getActivity()).currentPdv = currentPdv;

                setPuntoVendita(currentPdv);
            }
        } else {
            setDefaultPdv();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Code 1 matches the request made in initPuntoVendita, and other codes are ignored.
            // The outcome is stored in the environment. A grant leads to the nearest-store lookup;
            // anything else, including an empty result, shows the prompt.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    environment.setIsLocationPermission(true);
                    initGPSPdvDefault();
                } else {
                    environment.setIsLocationPermission(false);
                    setDefaultPdv();
                }
                return;
            }
        }
    }

    /**
     * Switches the page to the "find a store" prompt and clears currentPdv, the home's too.
     */
    private void setDefaultPdv(){

            pdvPreferitoTextView.setText(getString(R.string.cercaPuntoVendita));
            cittaPdvTextView.setVisibility(View.GONE);
            indirizzoPdvTextView.setVisibility(View.GONE);
            // The button text changes here, but its visibility is left as setPuntoVendita may have
            // set it.
            sfogliaVolantinoButton.setText(getString(R.string.trovaPuntoVendita));
            currentPdv = null;
            if(getActivity() instanceof MainActivity)
                ((MainActivity)getActivity()).currentPdv = null;
    }

    /**
     * The heading reads "preferred store" for both logged-in states, which show the customer's
     * store, and "nearby store" otherwise, which comes from the GPS path. The city line is
     * formatted as city followed by the province in brackets.
     */
    private void setPuntoVendita(PuntoVendita puntoVendita){
        currentPdv = puntoVendita;

        if(appSession.getUserState()==AppSession.UserState.LOGGED_IN
                || appSession.getUserState() == AppSession.UserState.UNCONFIRMED_LOGGED_IN)
            pdvPreferitoTextView.setText(getString(R.string.puntoVenditaPreferito));
        else
            pdvPreferitoTextView.setText(getString(R.string.puntoVenditaVicino));

        cittaPdvTextView.setVisibility(View.VISIBLE);
        cittaPdvTextView.setText(currentPdv.getCitta() + " (" +currentPdv.getProvincia() + ")");;
        indirizzoPdvTextView.setVisibility(View.VISIBLE);
        indirizzoPdvTextView.setText(currentPdv.getIndirizzo());

        // The activity object is created only to call checkVolantinoEnable, which filters the
        // store's flyers down to the enabled ones.
        VolantiniActivity va = new VolantiniActivity();
        ArrayList<Volantini> pdvecVolantini = new ArrayList<>();
        if (currentPdv.getVolantiniList() != null && !currentPdv.getVolantiniList().isEmpty()) {
            List<Volantini> volantinoList = currentPdv.getVolantiniList();
            for (Volantini volantino : volantinoList) {
                if (va.checkVolantinoEnable(volantino)) {
                    pdvecVolantini.add(volantino);
                }
            }
        }

        // One enabled flyer gives the sfogliaVolantino label; more than one overrides it with
        // scopriPromoLabel. The button is tagged with the store code. With no enabled flyer, the
        // alternate image shows and the button is hidden.
        if(!pdvecVolantini.isEmpty()) {
            capannoneImageView.setImageResource(R.drawable.capannone);
            sfogliaVolantinoButton.setText(getString(R.string.sfogliaVolantino));
            //check for number of volantini
            if (pdvecVolantini.size() > 1) {
                sfogliaVolantinoButton.setText(getString(R.string.scopriPromoLabel));
            }
            sfogliaVolantinoButton.setVisibility(View.VISIBLE);
            sfogliaVolantinoButton.setTag(currentPdv.getCodice());
        }
        else{

            capannoneImageView.setImageResource(R.drawable.capannone_registrazione);
            sfogliaVolantinoButton.setVisibility(View.GONE);
            sfogliaVolantinoButton.setVisibility(View.GONE);
        }

    }

}
