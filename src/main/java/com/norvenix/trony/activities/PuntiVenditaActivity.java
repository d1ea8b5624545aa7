/*
 * Shows the chain's stores from the local greenDAO database, both as markers on a Google map and
 * as a list sorted by distance from a reference point. That point starts at a built-in default and
 * is replaced by a GPS fix or by a town picked in the autocomplete search. Each change of the
 * point goes through queryPuntiVendita, which refills puntivenditaList, and then showPuntiVendita,
 * which rebuilds the list. A push notification carrying a store code opens that store's detail
 * fragment. If the code is not stored locally, the stores are downloaded, saved by PersistPdvTask,
 * and the EventBus handlers at the end retry the lookup or report failure.
 */
package com.norvenix.trony.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.activities.base.ToolbarTitleMenuActivity;
import com.norvenix.trony.adapters.ComuniAutocompleteAdapter;
import com.norvenix.trony.busevents.middleware.MiddlewareTokenResetEventPdvNotify;
import com.norvenix.trony.busevents.middleware.MiddlewareUnauthorizedEventPdvNotification;
import com.norvenix.trony.busevents.middleware.PersistingPdvFailedEventNotification;
import com.norvenix.trony.busevents.middleware.PersistingPdvSuccessfulEventNotification;
import com.norvenix.trony.fragments.PuntoVenditaDetailFragment;
import com.norvenix.trony.fragments.WebViewGenericFragment;
import com.norvenix.trony.gui.PdvListMapView;
import com.norvenix.trony.gui.TronyAutocompleteTextView;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.DaoSession;
import com.norvenix.trony.models.PuntoVendita;
import com.norvenix.trony.models.PuntoVenditaDao;
import com.norvenix.trony.models.Volantini;
import com.norvenix.trony.models.seed.Location;
import com.norvenix.trony.models.seed.LocationDao;
import com.norvenix.trony.networking.connectors.MiddlewareConnector;
import com.norvenix.trony.networking.responses.PuntiVenditaResponse;
import com.norvenix.trony.services.GPSTracker;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PuntiVenditaActivity extends ToolbarTitleMenuActivity {
    // MAPVIEW
    PdvListMapView mapView;
    /**
     * Null until getMapAsync delivers the map, so setPdvGps recentres the camera only once it is
     * set.
     */
    GoogleMap map;

    private RelativeLayout mapContainerLayout, searchContainerLayout;
    private FrameLayout detailContainerLayout, activityWrapper;
    private LinearLayout puntivenditaListLayout,  wrapperLayout;
    private TextView noGpsTextView, suggerimentoRicercaTextView;
    private ProgressBar autocompleteProgress;
    GPSTracker gps;
    private FrameLayout volantinoContainer;

    private Environment environment = null;
    private MiddlewareConnector middleware;
    private AppSession appSession;

    /**
     * Replaced by every queryPuntiVendita call; the map markers and the list rows read whatever
     * list is held at the moment they are built.
     */
    private List<PuntoVendita> puntivenditaList;

    /**
     * Counts download attempts, so a 401 is answered with a token reset only on the first attempt.
     */
    private int getPdvRetry = 0;
    /**
     * Set to true by isGpsPositionFind and never set back to false here, so once a fix has been
     * found later checks also report true.
     */
    boolean gpsStatus = false;
    /**
     * Default reference point for ordering and the first camera position, used until GPS or a
     * search replaces it.
     */
    private double latitude = 45.464299;
    private double longitude = 9.184942;

    /**
     * Non-null while a detail fragment opened through changeFragment is showing; onBackPressed
     * uses it to decide between popping fragments and leaving the activity.
     */
    private String currentFragment;

    //DATABASE
    PuntoVenditaDao puntoVenditaDao;
    private DaoSession daoSession = null;

    //FRAGMENTS
    private FragmentManager fragmentManager;
    /**
     * Holds the last transaction started by changeFragment; onBackPressed reads it again.
     */
    private FragmentTransaction fragmentTransaction;
    PuntoVenditaDetailFragment puntoVenditaDetailFragment;
    WebViewGenericFragment volantinoFragment;
    WebViewGenericFragment webViewGenericFragment;

    private TronyAutocompleteTextView comuneEditText;
    private ArrayList<Location> comuniList;
    private ComuniAutocompleteAdapter autocompleteAdapter;
    /**
     * Holds the text of the last resolved search; when it is non-empty, onResume skips the GPS
     * layout so a chosen town is not overridden.
     */
    String queryString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puntivendita);

        // The Application object is the app's Environment, which supplies the session, the
        // databases and the middleware connector.
        if(environment==null){
            environment=((Environment) getApplication());
        }
        appSession = environment.getAppSession();

        fragmentManager = getSupportFragmentManager();
        // The DAO below needs an open session, so the database is initialised first if the
        // Environment has not done so yet.
        if(environment.getDaoSession() == null){
            environment.initDatabase();
        }
        daoSession = environment.getDaoSession();
        puntoVenditaDao = daoSession.getPuntoVenditaDao();

        mapContainerLayout = findViewById(R.id.map_container);
        detailContainerLayout = findViewById(R.id.punto_vendita_container_fragment);
        activityWrapper = (FrameLayout) findViewById(R.id.activity_wrapper);

        noGpsTextView = findViewById(R.id.noGps_textview);
        suggerimentoRicercaTextView = findViewById(R.id.suggerimento_ricerca_textview);

        puntivenditaListLayout = findViewById(R.id.puntivendita_list_container);

        wrapperLayout = (LinearLayout) findViewById(R.id.puntivendita_wrapper);

        mapView = findViewById(R.id.mappa_itinerario);
        // The map view has to receive onCreate before getMapAsync. onResume, onPause, onDestroy
        // and onLowMemory below forward the other lifecycle calls it needs.
        mapView.onCreate(savedInstanceState);

        if(mapView != null){

            // Passing true lifts the 50-row limit, so the list holds every store when the map is
            // ready and every located store gets a marker.
            queryPuntiVendita(true);
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;

                    if(map!=null){

                        map.getUiSettings().setMyLocationButtonEnabled(false);
                        // setMyLocationEnabled needs a location permission, so the blue dot is
                        // turned on only when either the fine or the coarse permission is already
                        // granted.
                        if (ActivityCompat.checkSelfPermission(PuntiVenditaActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(PuntiVenditaActivity.this,Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED) {
                            map.setMyLocationEnabled(true);
                        }

                        for(PuntoVendita pdv : puntivenditaList){
                            // A store without coordinates gets no marker.
                            if(pdv.getLatitudine() == null || pdv.getLongitudine() == null){
                                continue;
                            }
                            LatLng latLng = new LatLng(pdv.getLatitudine().floatValue(), pdv.getLongitudine().floatValue());
                            MarkerOptions options = new MarkerOptions().position(latLng)
                                    .title(pdv.getCitta())
                                    .snippet(pdv.getIndirizzo())
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
                            map.addMarker(options);
                        }

                        LatLng position = new LatLng(latitude, longitude);
                        // Zoom level 11 around the current reference point, which is still the
                        // default unless GPS or a search has already replaced it.
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 11));

                        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick(Marker marker) {
                                // Markers carry the store address as their snippet, so the store
                                // is found again by an exact address match; if several stores
                                // share an address, the first row returned is opened.
                                List<PuntoVendita> pointFound = puntoVenditaDao.queryBuilder().where(PuntoVenditaDao.Properties.Indirizzo.eq(marker.getSnippet())).list();

                                if(!pointFound.isEmpty()){
                                    changeFragment("detailPuntoVenditaLabel", pointFound.get(0).getIdPuntoVendita().toString());
                                }
                            }
                        });
                    }
                }
            });


        }

        volantinoContainer = findViewById(R.id.volantino_container_fragment);

        //autocomplete
        searchContainerLayout = findViewById(R.id.search_container);
        autocompleteProgress = findViewById(R.id.autocomplete_progress_loading);
        comuneEditText = findViewById(R.id.comune_editText);

        String hint = getString(R.string.searchCityCapLabel);
        comuneEditText.setHint(hint);
        comuneEditText.setLoadingIndicator(autocompleteProgress);

        // Suggestions come from the adapter; a clicked suggestion view may carry its Location as a
        // tag, which doSearchQuery reads.
        autocompleteAdapter = new ComuniAutocompleteAdapter(PuntiVenditaActivity.this,R.id.comune_editText,comuniList);
        comuneEditText.setAdapter(autocompleteAdapter);

        comuneEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The suggestion text is copied into the field before the search so the fallback
                // lookup in doSearchQuery can read it if the view carries no tag.
                TextView clickedView = (TextView) view;
                comuneEditText.setText(clickedView.getText());
                doSearchQuery(view);
            }
        });

    }


    /**
     * Resolves the search to coordinates in two steps: first the Location tagged on the clicked
     * view, then a prefix lookup on the typed text. A coordinate equal to 0 counts as missing in
     * both steps, and the store search runs only when both coordinates are non-zero.
     */
    public void doSearchQuery(View v){
        double lat = 0, longi = 0;
        Location mLocation;

        if(v.getTag() != null) {
            mLocation = (Location) v.getTag();
            if (mLocation != null && mLocation.getLatitude() != null && mLocation.getLongitude() != null) {
                lat = mLocation.getLatitude().floatValue();
                longi = mLocation.getLongitude().floatValue();

                queryString = mLocation.getName() + " (" + mLocation.getProvince() + ")";

            }
        }
        // Fallback lookup: names starting with the typed text, lowest Priority first, then
        // shortest name, one row. Typing a prefix that matches several towns of equal priority
        // picks the shortest name.
        if(lat == 0 || longi == 0){
            queryString = comuneEditText.getText().toString();
            com.norvenix.trony.models.seed.DaoSession daoSession = environment.getSeedDaoSession();

            if (daoSession != null) {
                QueryBuilder<Location> qb = daoSession.getLocationDao().queryBuilder();

                qb.where(LocationDao.Properties.Name.like(queryString + "%"));
                qb.orderAsc(LocationDao.Properties.Priority).orderRaw(" LENGTH(name) ").limit(1);

                if (qb.list().size() > 0) {
                    Location l = qb.list().get(0);
                    lat = l.getLatitude().floatValue();
                    longi = l.getLongitude().floatValue();
                    queryString = l.getName() + " (" + l.getProvince() + ")";
                }
            }
        }

        this.latitude= lat;
        this.longitude=longi;

        // On success the field shows the canonical "Name (Province)" text, and queryString keeps
        // it for onResume.
        if(lat != 0 && longi != 0){
            comuneEditText.setText(queryString);
            doSearchPDV();
        }

    }

    /**
     * Handles a notification launch: a store code in the "id" extra opens the detail fragment
     * directly when that store is stored locally. Otherwise it starts a download, and
     * onEventMainThread repeats the lookup after the data has been saved.
     */
    @Override
    protected void onStart() {
        super.onStart();
        addAnalyticsTracker(getString(R.string.kScreenNameStores));

        boolean needToConnect = false;
        List<PuntoVendita> pointFound;
        Bundle extrasBundle = getIntent().getExtras();

        if(extrasBundle != null && extrasBundle.containsKey("notification")){
            // tryToGetPdv uses this connector, and this branch is the only place in this class
            // that sets it, so a download can only start after this line.
            middleware = environment.getMiddlewareConnector();

            if( extrasBundle.getString("id") != null){
                pointFound =  puntoVenditaDao.queryBuilder().where(PuntoVenditaDao.Properties.Codice.eq(extrasBundle.getString("id"))).list();
                if(!pointFound.isEmpty()){
                    changeFragment("detailPuntoVenditaLabel", pointFound.get(0).getIdPuntoVendita().toString());
                }else{
                    needToConnect=true;
                }
            }
            // Handled once: later onStart calls (e.g. back from the flyers) must not open it again.
            getIntent().removeExtra("notification");
        }

        if(needToConnect){
            showProgress(getResources().getString(R.string.downloadPdv));
            tryToGetPdv();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // A GPS-based layout is built only while no town has been searched; returning to the
        // activity after a search keeps the searched results.
        if(queryString == null || queryString.isEmpty()){
            startLayout();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Runs synchronously on the main thread, so the progress indicator brackets only the query and
     * the rebuild of the list rows.
     */
    public void doSearchPDV(){
        closeKeyboard();
        showProgress();
        closeKeyboard();
        // setScrollViewLayout tags the ScrollView it creates with "scrollView"; finding that tag
        // means the list layout is already in place.
        if(activityWrapper.findViewWithTag("scrollView") == null) {
            setScrollViewLayout();
        }
        // false keeps only the 50 stores nearest to the searched town.
        queryPuntiVendita(false);

        showPuntiVendita();
        hideProgress();
    }

    /**
     * Request code 1 must match the case handled in onRequestPermissionsResult, which continues
     * with setPdvGps once permission is granted. A null result from checkLocationPermission skips
     * both paths.
     */
    public void startLayout(){
        //cerco la posizione da subito
        if(BaseActivity.checkLocationPermission(this) != null) {
            if (!BaseActivity.checkLocationPermission(this)) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else{
                setPdvGps();
            }

        }

    }

    /**
     * With a GPS fix it shows the 50 nearest stores under a 255 dp map and recentres the camera.
     * Without one it shows the map full size with the no-GPS hints, and still refreshes
     * puntivenditaList but builds no list rows.
     */
    private void setPdvGps(){
        //localizzo tutti i pdv nelle vicinanze
        if(isGpsPositionFind()) {
            setScrollViewLayout();
            queryPuntiVendita(false);
            showPuntiVendita();
            if(mapView != null && map != null) {
                LatLng position = new LatLng(latitude, longitude);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 11));
            }
        }else{
            activityWrapper.removeAllViews();
            activityWrapper.addView(wrapperLayout);
            noGpsTextView.setVisibility(View.VISIBLE);
            suggerimentoRicercaTextView.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            ViewGroup.LayoutParams mvLayParams = mapView.getLayoutParams();
            mvLayParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mapView.setLayoutParams(mvLayParams);
            mapContainerLayout.setLayoutParams(params);

            queryPuntiVendita(false);
        }
    }


    /*
	 * Callback richiamato quando viene dato il permesso per accedere alla localizzazione
	 */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1: {
                // Se la richiesta viene cancellata, permessi vuoti
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    environment.setIsLocationPermission(true);
                    setPdvGps();

                } else {
                    environment.setIsLocationPermission(false);

                }
            }
        }

    }

    /**
     * Moves wrapperLayout into a new ScrollView under activityWrapper and shrinks the map to 255
     * dp so the list has room below it. The instanceof check on the first child keeps this
     * idempotent when it is called repeatedly.
     */
    private void setScrollViewLayout(){

        if(!(activityWrapper.getChildAt(0) instanceof ScrollView)) {
            activityWrapper.removeView(wrapperLayout);
            ScrollView scrollView = new ScrollView(this);
            scrollView.setTag("scrollView");

            scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            scrollView.addView(wrapperLayout);

            activityWrapper.addView(scrollView);

            noGpsTextView.setVisibility(View.GONE);
            suggerimentoRicercaTextView.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getDPI(255));
            ViewGroup.LayoutParams mvLayParams = mapView.getLayoutParams();
            mvLayParams.height = getDPI(255);
            mapView.setLayoutParams(mvLayParams);
            mapContainerLayout.setLayoutParams(params);
        }
    }

    /**
     * A fix with latitude or longitude exactly 0 is treated as no fix. The tracker is stopped
     * after every check, so each call creates a fresh tracker and reads one position.
     */
    private boolean isGpsPositionFind() {
        gps = new GPSTracker(PuntiVenditaActivity.this);

        if(gps.canGetLocation() && gps.getLatitude() != 0 && gps.getLongitude() != 0 ){
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

            //Senza login latitudine e longitudine non sono assegnate
            try{
                // Also copies the fix into the session credentials; without a login these are
                // absent and the exception is only logged.
                appSession.getTokenCredentials().setLatitude(latitude);
                appSession.getTokenCredentials().setLongitude(longitude);
            }catch(NullPointerException e){
                Log.d("Y_","Punti Vendita Activity - > Not Logged In. Credentials empty");
            }

            gpsStatus = true;
        }
        gps.stopUsingGPS();
        return gpsStatus;
    }

    @Override
    public int getDPI(int value){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        value = value * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        return value;
    }

    /**
     * Rebuilds the list rows from puntivenditaList, one inflated row per store.
     */
    public void showPuntiVendita(){
        View puntoVenditaItem;
        ImageView capannone;
        TextView citta;
        TextView indirizzo;
        Button gotovolantinoButton;

        LayoutInflater inflater = LayoutInflater.from(this);
        puntivenditaListLayout.removeAllViews();
        for(final PuntoVendita pdv : puntivenditaList){
            puntoVenditaItem = inflater.inflate(R.layout.puntivendita_item_list, puntivenditaListLayout, false);

            capannone = (ImageView) puntoVenditaItem.findViewById(R.id.capannone_imageview);
            citta = (TextView) puntoVenditaItem.findViewById(R.id.comune_puntovendita_textview);
            indirizzo = (TextView) puntoVenditaItem.findViewById(R.id.indirizzo_puntovendita_textview);
            gotovolantinoButton = (Button) puntoVenditaItem.findViewById(R.id.goto_volantino_bottom);
            VolantiniActivity volantin = new VolantiniActivity();
            ArrayList<Volantini> volantinis = new ArrayList<Volantini>();

            // Only flyers that pass checkVolantinoEnable count, and the count decides the icon,
            // the button label and whether the button is shown.
            if(pdv.getVolantiniList() != null && !pdv.getVolantiniList().isEmpty()) {
                Iterator<Volantini> iter = pdv.getVolantiniList().iterator();
                while (iter.hasNext()) {
                    Volantini volantino = iter.next();
                    if(volantin.checkVolantinoEnable(volantino)) {
                        volantinis.add(volantino);
                    }
                }
            }

            if(!volantinis.isEmpty()){
                capannone.setImageResource(R.drawable.capannone);
                // gotoVolantino reads the store back from this tag; a store with no enabled flyer
                // gets no tag and its button is hidden.
                gotovolantinoButton.setTag(pdv);
                if(volantinis.size() > 1){
                    gotovolantinoButton.setText(getString(R.string.scopriPromoLabel));
                }

            }else{
                capannone.setImageResource(R.drawable.capannone_registrazione);
                gotovolantinoButton.setVisibility(View.GONE);
            }

            citta.setText(pdv.getCitta());
            indirizzo.setText(pdv.getIndirizzo());

            puntoVenditaItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail fragment, shows its container and puts the store's city in
                    // the toolbar; onBackPressed resets the title afterwards.
                    changeFragment("detailPuntoVenditaLabel", pdv.getIdPuntoVendita().toString());
                    detailContainerLayout.setVisibility(View.VISIBLE);
                    SetToolbarTitle(pdv.getCitta());
                }
            });

            puntivenditaListLayout.addView(puntoVenditaItem);
        }

    }

    /**
     * Refills puntivenditaList from the local database, excluding the store with code TRO500,
     * ordered by distance from the current latitude and longitude. secondRun true returns every
     * store, false only the first 50.
     */
    public void queryPuntiVendita(boolean secondRun){

        puntivenditaList = new ArrayList<PuntoVendita>();

        double cos = Math.cos(Math.toRadians(latitude));
        double exponent = Math.pow(cos, 2);
        // Squared equirectangular distance: dLat² + dLon²·cos²(lat), so a degree of longitude
        // counts less away from the equator. Example: at latitude 45.46, cos ≈ 0.7015 and cos² ≈
        // 0.492, so a store 1° east ranks about like one 0.7° north. Only the order matters, so no
        // square root is taken. Double concatenation always uses '.' whatever the locale, so the
        // SQL stays valid. A store without coordinates has no distance, so it comes last.
        final String orderBy = "((" + latitude+ " - latitudine) * (" + latitude + " - latitudine) +(" + longitude + " - longitudine) * (" + longitude + " - longitudine)" + " * "+ exponent+ ")";

        // Two raw orderings are applied in sequence, so the missing-coordinates test decides first
        // and the distance only orders stores within each group.
        QueryBuilder q =  puntoVenditaDao.queryBuilder()
                .where(PuntoVenditaDao.Properties.Codice.notEq("TRO500")).orderRaw("latitudine IS NULL OR longitudine IS NULL").orderRaw(orderBy);

        if(!secondRun){
            q.limit(50);
        }

        puntivenditaList = q.list();

        Log.d("brando", String.valueOf(puntivenditaList.size()));
    }

    /**
     * Opens the flyer screen for the store stored in the button's tag, passing its id as
     * "idPuntoVendita"; a button without a tag does nothing.
     */
    public void gotoVolantino(View v){
        Button volantinoButton = (Button) v;
        PuntoVendita pdv;
        Intent intent;
        if(volantinoButton.getTag() != null) {
            pdv = (PuntoVendita) volantinoButton.getTag();
            intent = new Intent(PuntiVenditaActivity.this, VolantiniActivity.class);
            intent.putExtra("idPuntoVendita", pdv.getIdPuntoVendita());
            startActivity(intent);
        }
    }


    /**
     * Only the "detailPuntoVenditaLabel" type adds a fragment, created from the id passed in
     * number. Any other type still commits a transaction with a back-stack entry. Each call adds
     * rather than replaces, so opening several details stacks them.
     */
    public void changeFragment(String type, String number){
        this.currentFragment = type;
        fragmentTransaction = fragmentManager.beginTransaction();
        int FRAGMENT_CONTAINER = 0;

        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.slide_out_right);

        switch (type) {
            case "detailPuntoVenditaLabel":
                FRAGMENT_CONTAINER = R.id.punto_vendita_container_fragment;
                puntoVenditaDetailFragment = PuntoVenditaDetailFragment.newInstance(number);
                fragmentTransaction.add(FRAGMENT_CONTAINER, puntoVenditaDetailFragment);
                break;
        }

        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            super.CloseDrawer();
        } else {
            // While a detail is open, back removes every back-stack entry at once (popping
            // inclusive from null) rather than one at a time, and restores the activity title.
            if (this.currentFragment != null) {

                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                    fragmentManager.popBackStackImmediate(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    this.currentFragment = null;
                }
                SetToolbarTitle(getResources().getString(R.string.title_activity_punti_vendita));

            } else {
                super.onBackPressed();
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }


    /**
     * Saves downloaded stores on a background thread: first the stores, then each store's
     * services, special openings, images, flyers and departments, each list in its own
     * transaction. The success event is posted after all of these writes.
     */
    private class PersistPdvTask extends AsyncTask<List<PuntoVendita>, Void, Void> {
        @Override
        protected Void doInBackground(final List<PuntoVendita>... params) {
            List<PuntoVendita> puntiVendita=params[0];
            daoSession.getPuntoVenditaDao().insertOrReplaceInTx(puntiVendita);
            for(PuntoVendita puntoVendita:puntiVendita){
                daoSession.getServiziDao().insertOrReplaceInTx(puntoVendita.getServiziList());
                daoSession.getStraordinarioDao().insertOrReplaceInTx(puntoVendita.getStraordinarioList());
                daoSession.getImmaginiDao().insertOrReplaceInTx(puntoVendita.getImmaginiList());
                daoSession.getVolantiniDao().insertOrReplaceInTx(puntoVendita.getVolantiniList());
                daoSession.getRepartoDao().insertOrReplaceInTx(puntoVendita.getRepartoList());

            }

            Log.d("Y_","SPLASH - > PDV persistence task completed. Firing event...");
            // Posted from the worker thread; the handler runs on the main thread.
            EventBus.getDefault().post(new PersistingPdvSuccessfulEventNotification());

            return null;
        }
    }

    /**
     * Increments the attempt counter before each request. Trace: a first request gets a 401 with
     * getPdvRetry at 1, so the unauthorized event leads to a token reset. The reset event calls
     * this method again, making the counter 2, so a second 401 takes the failure branch, which
     * resets the counter to 0 and posts the failure event.
     */
    public void tryToGetPdv(){
        getPdvRetry++;
        Log.d("Y_", "Waiting for Pdv");
        middleware.getPuntiVendita(new Callback<PuntiVenditaResponse>() {
            @Override
            public void success(PuntiVenditaResponse puntiVenditaResponse, Response response) {
                // Saving runs off the main thread; the detail lookup resumes in onEventMainThread
                // once the task posts its success event.
                new PersistPdvTask().execute(puntiVenditaResponse.getPuntiVendita());

            }

            @Override
            public void failure(RetrofitError error) {
                //error handling here & retry
                Log.d("Y_", error.toString());

                if(error.getResponse() != null && error.getResponse().getStatus() == 401 && getPdvRetry == 1){
                    EventBus.getDefault().post(new MiddlewareUnauthorizedEventPdvNotification());
                } else {
                    getPdvRetry=0;
                    EventBus.getDefault().post(new PersistingPdvFailedEventNotification());
                }
            }
        });
    }

    /**
     * Passes the "pdvNotification" tag to the environment's token reset; the retry itself happens
     * in the MiddlewareTokenResetEventPdvNotify handler, which retries only while getPdvRetry is
     * 1.
     */
    public void onEvent(MiddlewareUnauthorizedEventPdvNotification eventPdvNotification) {
        Log.d("Y_", "Received: MiddlewareUnauthorizedEvent");
        String retryAfterLogin = "pdvNotification";
        environment.middlewareResetToken(retryAfterLogin);

    }public void onEvent(MiddlewareTokenResetEventPdvNotify event) {
        Log.d("Y_", "Received: MiddlewareTokenResetEvent");

        if(getPdvRetry == 1) {
            //Ora il token è stato resettato correttamente. Riapro la connessione e dovrei avere la risposta
            tryToGetPdv();
        }
    }


    /**
     * Runs on the main thread. It repeats the store-code lookup with the "id" extra; onStart
     * removed only "notification", so "id" is still in the intent. If the store is still missing
     * after saving, a toast reports it.
     */
    public void onEventMainThread (PersistingPdvSuccessfulEventNotification eventPdvNotification) {
        Bundle extrasBundle = getIntent().getExtras();
        List<PuntoVendita> pointFound = puntoVenditaDao.queryBuilder().where(PuntoVenditaDao.Properties.Codice.eq(extrasBundle.get("id"))).list();
        hideProgress();
        if(!pointFound.isEmpty()){
            changeFragment("detailPuntoVenditaLabel", pointFound.get(0).getIdPuntoVendita().toString());
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.noPdvFound), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Ends a download that failed or was refused a second time: hides the progress and tells the
     * user no store was found.
     */
    public void onEvent (PersistingPdvFailedEventNotification eventPdvNotification) {
        hideProgress();
        Toast.makeText(this, getBaseContext().getResources().getString(R.string.noPdvFound), Toast.LENGTH_SHORT).show();
    }

}
