/*
 * Drives the app's home screen: it binds the home buttons, shows a login banner that follows the
 * session state, and hosts a promotion gallery plus detail fragments for a store, a flyer web view
 * and a promotion. Buttons whose data may still be downloading store their target in actionTogo
 * and show progress, and the handlers for finished downloads or network errors later open that
 * target and clear it. The gallery is rebuilt from stored featured promotions on each resume and
 * whenever stores or promotions finish persisting. changeFragment pushes detail fragments on the
 * back stack, and back pops them all at once to return to the home view.
 */
package com.norvenix.trony.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.ToolbarMenuActivity;
import com.norvenix.trony.busevents.download.GenericDownloadFailedEvent;
import com.norvenix.trony.busevents.download.NetworkErrorEvent;
import com.norvenix.trony.busevents.mht.GetCustomerSuccessfulEvent;
import com.norvenix.trony.busevents.middleware.FetchingNewsSuccessfulEvent;
import com.norvenix.trony.busevents.middleware.PersistingPdvSuccessfulEvent;
import com.norvenix.trony.busevents.middleware.PersistingPromozioniSuccessfulEvent;
import com.norvenix.trony.busevents.middleware.PersistingVoucherSuccessfulEvent;
import com.norvenix.trony.fragments.PuntoVenditaDetailFragment;
import com.norvenix.trony.fragments.WebViewGenericFragment;
import com.norvenix.trony.fragments.gallery.GalleryMainFragment;
import com.norvenix.trony.fragments.promonews.PromoDetailFragment;
import com.norvenix.trony.gui.HomeButtonView;
import com.norvenix.trony.interfaces.DetailDisplay;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.DaoSession;
import com.norvenix.trony.models.GalleryItem;
import com.norvenix.trony.models.Promozione;
import com.norvenix.trony.models.PromozioneDao;
import com.norvenix.trony.models.PuntoVendita;
import com.norvenix.trony.models.PuntoVenditaDao;
import com.norvenix.trony.models.VoucherDao;
import com.norvenix.trony.networking.connectors.MiddlewareConnector;
import com.norvenix.trony.services.DownloadService;
import com.norvenix.trony.services.GPSTracker;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ToolbarMenuActivity implements DetailDisplay, FragmentManager.OnBackStackChangedListener {

    /**
     * Label of the last detail opened through changeFragment; onBackPressed resets it to null.
     */
    private String currentFragment;
    private FrameLayout volantinoContainer;
    /**
     * Holds the transaction most recently started by changeFragment.
     */
    private FragmentTransaction fragmentTransaction;

    private FrameLayout puntoVenditaContainer;
    private RelativeLayout puntoVenditaAreaLayout;

    private RelativeLayout accediLayoutButton;
    private ImageView arrowForLoginImageView;

    private TextView statusMessageTextView;
    private TextView statusDescrizioneTextView;

    private HomeButtonView cartaFanButton;
    private HomeButtonView shopButton;
    private HomeButtonView assistenzaButton;
    private HomeButtonView puntivenditaButton;
    private HomeButtonView barcodeButton;
    private HomeButtonView newsButton;

    private GalleryMainFragment galleryMainFragment;
    private FrameLayout wrapGallery;
    private List<GalleryItem> galleryItem;
    private GPSTracker gps;
    private double latitude = 0;
    private double longitude = 0;
    private Environment environment;
    private Context context;
    private FragmentManager fragmentManager;
    private String callerActivity;
    private WebViewGenericFragment volantinoFragment;
    private SharedPreferences sharedPreferences;
    private AppSession appSession;
    private MiddlewareConnector middleware;
    private DaoSession daoSession;
    private int vouchersCount = 0;
    private int getVouchersRetry = 0;
    private PromozioneDao promozioniDao;
    /**
     * Activity class to open once a running download finishes; set by the assistance, store and
     * news buttons and read by the event handlers below.
     */
    public Class actionTogo;
    /**
     * Store used by gotoVolantino_Pdv and by gotoPdvActivity when it is called with false.
     */
    public PuntoVendita currentPdv;
    private PuntoVenditaDao puntovenditaDao;
    private VoucherDao voucherDao;
    /**
     * Set to true when the store button had to wait for a download, so the pending navigation
     * passes true to gotoPdvActivity and opens the store list.
     */
    public boolean clickOnPdvButton=false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        enableScrollViewSmallDevices();

        // Name of the launching screen, as passed in the "caller" extra; it is null when the extra
        // is missing.
        callerActivity = getIntent().getStringExtra("caller");

        environment = (Environment) getApplication();

        fragmentManager = getSupportFragmentManager();

        accediLayoutButton = (RelativeLayout) findViewById(R.id.accedi_layout_button);
        arrowForLoginImageView = (ImageView) findViewById(R.id.arrow_for_login_imageview);

        statusMessageTextView = (TextView) findViewById(R.id.status_message_textview);
        statusDescrizioneTextView = (TextView) findViewById(R.id.status_descrizione_textview);

        cartaFanButton = (HomeButtonView) findViewById(R.id.cartafan_homebtn);
        shopButton = (HomeButtonView) findViewById(R.id.shop_homebtn);
        assistenzaButton = (HomeButtonView) findViewById(R.id.assistenza_homebtn);
        puntivenditaButton = (HomeButtonView) findViewById(R.id.puntivendita_homebtn);
        barcodeButton = (HomeButtonView) findViewById(R.id.barcode_homebtn);
        newsButton = (HomeButtonView) findViewById(R.id.news_homebtn);

        puntoVenditaAreaLayout = (RelativeLayout) findViewById(R.id.punto_vendita_content_layout);
        puntoVenditaContainer = (FrameLayout) findViewById(R.id.punto_vendita_container_fragment);
        volantinoContainer = (FrameLayout) findViewById(R.id.volantino_container_fragment);

        wrapGallery = (FrameLayout) findViewById(R.id.gallery);

        context = this;

        sharedPreferences = getSharedPreferences("app_preferences",
                MODE_PRIVATE);

        //getReferences
        appSession = environment.getAppSession();
        middleware = environment.getMiddlewareConnector();
        // The database must exist before the DAOs are read on the next lines, because
        // getVoucherDao and getPuntoVenditaDao are called on the session that this creates.
        if (environment.getDaoSession() == null) {
            environment.initDatabase();
        }
        daoSession = environment.getDaoSession();
        voucherDao = daoSession.getVoucherDao();
        puntovenditaDao = daoSession.getPuntoVenditaDao();

        // Runs after every view has been found, because each listener is attached to a field
        // assigned above.
        setButtonListener();

        final Intent intent = getIntent();
        intent.getAction();
        intent.getData();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the home screen name to analytics on every start, so coming back to this screen
        // counts as a new view.
        this.addAnalyticsTracker(this.getString(R.string.kScreenNameHome));
    }

    /**
     * Opens a detail fragment chosen by label, with objectId as the store id or the numeric
     * promotion id. For "detailPromoLabel" the id goes through Long.parseLong, so a non-numeric
     * value throws NumberFormatException. With any other label the transaction holds only the
     * back-stack entry.
     */
    public void changeFragment(final String fragmentButtonID, final String objectId) {
        currentFragment = fragmentButtonID;
        fragmentTransaction = fragmentManager.beginTransaction();
        // The four animations cover enter and exit on push, then enter and exit when the entry is
        // popped again.
        fragmentTransaction
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.slide_out_right);

        switch (fragmentButtonID) {
            case "volantinoPuntoVenditaLabel":
                volantinoFragment = WebViewGenericFragment
                        .newInstance("marketingRegistrationWebView");
                fragmentTransaction.replace(R.id.volantino_container_fragment, volantinoFragment);
                break;
            case "detailPuntoVenditaLabel":

                final PuntoVenditaDetailFragment puntoVenditaDetailFragment =
                        PuntoVenditaDetailFragment.newInstance(objectId);
                fragmentTransaction
                        .replace(R.id.punto_vendita_container_fragment, puntoVenditaDetailFragment);
                break;
            case "detailPromoLabel":
                final PromoDetailFragment promoDetailFragment = PromoDetailFragment
                        .newInstance(0, Long.parseLong(objectId));
                fragmentTransaction
                        .replace(R.id.promo_detail, promoDetailFragment,
                                "DETAIL_FRAGMENT_TAG_PROMO");
                // The menu and profile icons are hidden only for promotion details; onBackPressed
                // makes them visible again.
                hamburgerMenuImageView.setVisibility(View.GONE);
                profileIconImageView.setVisibility(View.GONE);
                break;
        }
        // Each detail becomes its own back-stack entry, and onBackPressed pops every entry in a
        // single step.
        fragmentTransaction.addToBackStack(null).commit();

        // Scrolling is turned off while a detail is shown and turned back on by onBackPressed.
        disableScrollViewSmallDevices();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both steps run on every resume, so the banner and the gallery show changes made while
        // another screen was on top, such as a login.
        setSessionLayout();
        initGallery(null);

    }

    /**
     * Builds the gallery items and either updates the gallery fragment that is already there or
     * adds a new one. With a null list it loads up to four featured promotions, sorted by
     * ascending position. The store item is always added, so the list is never empty: three
     * promotions give four items, and no promotions give one item.
     */
    public void initGallery(List<Promozione> promolist) {
        promozioniDao = environment.getDaoSession().getPromozioneDao();
        List<Promozione> promoevidenza = new ArrayList<Promozione>();
        if (promolist == null) {
            promoevidenza = promozioniDao.queryBuilder()
                    .where(PromozioneDao.Properties.InEvidenza.eq(true))
                    .orderAsc(PromozioneDao.Properties.Posizione)
                    .limit(4).list();
        } else {
            promoevidenza = promolist;
        }

        galleryItem = new ArrayList<>();
        if (!promoevidenza.isEmpty()) {
            for (Promozione p : promoevidenza) {
                galleryItem.add(new GalleryItem(p.getImmagineInEvidenza(), p.getVideo(),
                        "PromoEvidenzaType", p.getId()));
            }
        }

        // The preference decides where the store item goes: first when it is true, last when it is
        // false or unset.
        if (sharedPreferences.getBoolean("pdv_home_position", false)) {
            galleryItem.add(0, new GalleryItem("pdv_home_position"));
        } else {
            galleryItem.add(new GalleryItem("pdv_home_position"));
        }

        //check if galleryFragment already exit
        Fragment promoEv = fragmentManager.findFragmentByTag("PromoEvidenzaType");
        if (promoEv != null && promoEv instanceof GalleryMainFragment) {
            //proceed to update view of the gallery
            GalleryMainFragment gallery = ((GalleryMainFragment) promoEv);
            gallery.mSectionsPagerAdapter.setGalleryItemList(galleryItem);

            // A single item means only the store entry is shown, so the page indicator is hidden.
            if (galleryItem.size() <= 1) {
                gallery.indicator.setVisibility(View.GONE);
            } else {
                gallery.indicator.setVisibility(View.VISIBLE);
            }
        } else {

            // commitAllowingStateLoss lets the commit go through even when this runs after the
            // activity state was saved, for example when it is called from an event handler.
            fragmentManager.beginTransaction()
                    .add(R.id.gallery, GalleryMainFragment.newInstance(galleryItem, true), "PromoEvidenzaType")
                    .commitAllowingStateLoss();
        }

    }

    /**
     * Each state sets the layout; a registered user who is logged off gets the same login area as
     * a logged-off one.
     */
    private void setSessionLayout() {
        switch (appSession.getUserState()) {
            case LOGGED_IN:
                accediLayoutButton.setVisibility(View.GONE);
                break;
            // An unconfirmed account sees the banner with activation text but no arrow, and the
            // banner click does nothing for this state, because the listener reacts only to the
            // two logged-off states.
            case UNCONFIRMED_LOGGED_IN:
                accediLayoutButton.setVisibility(View.VISIBLE);
                arrowForLoginImageView.setVisibility(View.GONE);
                statusMessageTextView.setText(getResources().getString(R.string.attivaAccount));
                statusDescrizioneTextView
                        .setText(getResources().getString(R.string.attivaAccountDescrizione));
                break;
            case REGISTERED_LOGGED_OFF:
            case LOGGED_OFF:
                accediLayoutButton.setVisibility(View.VISIBLE);
                arrowForLoginImageView.setVisibility(View.VISIBLE);
                statusMessageTextView.setText(getResources().getString(R.string.accediCartaFan));
                statusDescrizioneTextView
                        .setText(getResources().getString(R.string.scontoControllaCartaFan));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // POP_BACK_STACK_INCLUSIVE with a null name pops every entry, so one back press
            // returns to the home view however many details were opened.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            currentFragment = null;
            hamburgerMenuImageView.setVisibility(View.VISIBLE);
            profileIconImageView.setVisibility(View.VISIBLE);
            enableScrollViewSmallDevices();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It opens the flyers of the current store,
     * passing the store id as an extra, or the store list when no store is set.
     */
    public void gotoVolantino_Pdv(final View v) {
        if (this.currentPdv != null) {
            final Intent i = new Intent(this, VolantiniActivity.class);
            i.putExtra("idPuntoVendita", this.currentPdv.getIdPuntoVendita());
            this.startActivity(i);
        } else {
            gotoActivity(PuntiVenditaActivity.class);
        }
    }

    private void setButtonListener() {
        // The state is checked at each click, so the login opens whenever the user is logged off,
        // also after logging out while this activity lived.
        accediLayoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (appSession.getUserState() == AppSession.UserState.LOGGED_OFF ||
                        appSession.getUserState() == AppSession.UserState.REGISTERED_LOGGED_OFF) {
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    // REORDER_TO_FRONT brings an existing instance of the target activity forward
                    // instead of stacking a new one.
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);
                }
            }
        });

        cartaFanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Intent i = new Intent(getApplicationContext(), CartafanActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
            }
        });

        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Opens the shop address in whatever app handles web links, outside this app.
                final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.shop.example"));
                startActivity(i);
            }
        });

        assistenzaButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // A logged-off user opens assistance right away. Otherwise a running store
                // download makes the click wait, and the store-persisted or network-error handler
                // opens assistance later.
                if (appSession.getUserState() == AppSession.UserState.LOGGED_OFF) {
                    gotoAssistenzaActivity();
                } else {
                    if (DownloadService.isPdvDownloadRunning()) {
                        showProgress();
                        actionTogo = AssistenzaActivity.class;
                    } else {
                        gotoAssistenzaActivity();
                    }
                }
            }
        });

        puntivenditaButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // wait for a running download when no stores are stored yet
                if(puntovenditaDao.queryBuilder().count()==0){
                    if(DownloadService.isPdvDownloadRunning()){
                        showProgress();
                        actionTogo = PuntiVenditaActivity.class;
                        clickOnPdvButton=true;
                    }else {
                        gotoPdvActivity(true);
                    }
                }else
                gotoPdvActivity(true);

            }
        });

        barcodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Intent i = new Intent(getApplicationContext(), ProductActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
            }
        });
        //NASCONDO IL BUTTON DEI PRODOTTI
        barcodeButton.setVisibility(View.GONE);

        newsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // If news is still downloading, FetchingNewsSuccessfulEvent or NetworkErrorEvent
                // opens the news screen later.
                if (DownloadService.isNewsDownloadRunning()) {
                    showProgress();
                    actionTogo = PromoNewsActivity.class;
                } else {
                    gotoActivity(PromoNewsActivity.class);
                }
            }
        });
    }

    @Override
    public void showDetail(final int position, final long selectedObjectId) {
        // Of the three overloads, only this one opens a detail: a promotion, whose long id turns
        // into a string that changeFragment parses back.
        changeFragment("detailPromoLabel", String.valueOf(selectedObjectId));

    }

    @Override
    public void showDetail(final int position, final String selectedObjectId) {

    }

    @Override
    public void showDetail(final int position, final long selectedObjectId, String source) {

    }

    @Override
    public void onBackStackChanged() {

    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Puts a fixed entry into the bundle before the superclass saves its state, so the saved
        // bundle is never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    public void onEvent(final PersistingVoucherSuccessfulEvent event) {
        Log.d("Y_", "Main Activity - > Vouchers downloaded");

        runOnUiThread(new Runnable() {
            public void run() {
            }
        });

        // The progress is hidden only when the pending target is the vouchers screen; actionTogo
        // is left as it was.
        if(actionTogo != null && actionTogo.getSimpleName().equals("VouchersActivity"))
        {
            hideProgress();
        }

    }

    public void onEvent(GenericDownloadFailedEvent event){
        // A failed download hides the progress but keeps actionTogo, so a later success or
        // network-error event can still navigate.
        if(actionTogo != null){
            hideProgress();
        }
    }

    public void onEvent(FetchingNewsSuccessfulEvent event) {

        // Only a pending news target is acted on here, and it is cleared so the news screen opens
        // once.
        if(actionTogo != null && actionTogo.getSimpleName().equals("PromoNewsActivity"))
        {
            hideProgress();
            gotoActivity(PromoNewsActivity.class);
            actionTogo = null;
        }
    }

    public void onEventMainThread(PersistingPdvSuccessfulEvent event) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The gallery is rebuilt only when the session has a user state.
                if (appSession.getUserState() != null) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            initGallery(null);
                        }
                    });

                }
            }
        });
        // Only the store list and assistance targets are resolved here, and then cleared, so a
        // later download does not open them again.
        if(actionTogo != null){
            switch (actionTogo.getSimpleName()){
                case "PuntiVenditaActivity":
                    gotoPdvActivity(clickOnPdvButton);
                    actionTogo = null;
                    break;
                case "AssistenzaActivity":
                    gotoAssistenzaActivity();
                    actionTogo = null;
                    break;
            }
        }
    }

    /**
     * A network error still opens the pending screen with the data already stored, then clears the
     * target. A pending store list goes through gotoPdvActivity so that clickOnPdvButton is
     * respected.
     */
    public void onEvent(NetworkErrorEvent event) {
        if(actionTogo != null){
            switch (actionTogo.getSimpleName()){
                case "PuntiVenditaActivity":
                    gotoPdvActivity(clickOnPdvButton);
                    break;
                default:
                    gotoActivity(actionTogo);
                    break;
            }
            actionTogo = null;
        }
    }

    public void gotoAssistenzaActivity(){
        hideProgress();
        gotoActivity(AssistenzaActivity.class);
    }

    /**
     * With true it always opens the store list. With false it shows the detail of currentPdv in
     * place, unless there is no current store or its code equals "TRO500"; in that case it clears
     * the pending target and opens the list. The progress is hidden first in every case.
     */
    public void gotoPdvActivity(boolean button){
        hideProgress();
        if (button) {
            gotoActivity(PuntiVenditaActivity.class);
        } else {

            if (currentPdv != null && !"TRO500".equals(currentPdv.getCodice())) {
                changeFragment("detailPuntoVenditaLabel", currentPdv.getIdPuntoVendita().toString());
            } else {
                actionTogo = null;
                gotoActivity(PuntiVenditaActivity.class);
            }
        }
    }

    public void onEvent(final GetCustomerSuccessfulEvent event) {
        try {
            // The check compares the state values numerically, so LOGGED_IN and any state with a
            // higher value pass, as long as the customer is marked active in the app.
            if (appSession.getUserState().getValue() >= AppSession.UserState.LOGGED_IN.getValue() &&
                    appSession.getCustomer().getAppActive()) {
                setSessionLayout();
            }
        } catch (NullPointerException e) {
            Log.d("Y_", "MainActivity -> GetCustomerSuccessfulEvent -> NullPointerException");
        }
    }

    public void onEvent(PersistingPromozioniSuccessfulEvent event) {
        event.getPromozioniList();
        // The gallery reloads from the database and not from the event's list, so it again shows
        // the top four featured promotions.
        runOnUiThread(new Runnable() {
            public void run() {
                initGallery(null);
            }
        });
    }


}
