/*
 * Builds the navigation drawer list from parallel title and icon resource arrays, highlights the
 * host activity's entry, and routes taps to activities. A tap either navigates at once or shows
 * progress until an EventBus event reports that the target's download finished. The gotoActivity
 * and wait fields carry that pending target between the click listener and the event handlers. The
 * shop link asks the MhtConnector for an external token when logged in, and its callback posts a
 * success or failure event whose handler opens the shop URL with or without the token. Events are
 * only handled between onStart and onStop, because the fragment unregisters in onStop.
 */
package com.norvenix.trony.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.AssistenzaActivity;
import com.norvenix.trony.activities.CartafanActivity;
import com.norvenix.trony.activities.CookiePolicyActivity;
import com.norvenix.trony.activities.MainActivity;
import com.norvenix.trony.activities.PrivacyPolicyActivity;
import com.norvenix.trony.activities.PromoNewsActivity;
import com.norvenix.trony.activities.PuntiVenditaActivity;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.activities.base.ToolbarMenuActivity;
import com.norvenix.trony.adapters.DrawerMenuAdapter;
import com.norvenix.trony.busevents.download.GenericDownloadFailedEvent;
import com.norvenix.trony.busevents.download.NetworkErrorEvent;
import com.norvenix.trony.busevents.mht.ExternalTokenFailedEvent;
import com.norvenix.trony.busevents.mht.ExternalTokenSuccessfulEvent;
import com.norvenix.trony.busevents.middleware.FetchingMenuSuccessfulEvent;
import com.norvenix.trony.busevents.middleware.FetchingNewsSuccessfulEvent;
import com.norvenix.trony.busevents.middleware.FetchingVouchersSuccessfulEvent;
import com.norvenix.trony.busevents.middleware.PersistingPdvSuccessfulEvent;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.DaoSession;
import com.norvenix.trony.models.DrawerItem;
import com.norvenix.trony.models.PuntoVenditaDao;
import com.norvenix.trony.models.VoucherDao;
import com.norvenix.trony.networking.connectors.MhtConnector;
import com.norvenix.trony.networking.responses.ResultTokenResponse;
import com.norvenix.trony.services.DownloadService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DrawerMenuFragment extends Fragment
{
    private DrawerMenuAdapter adapter;

    private TextView eCommerceTextView;
    private TypedArray navMenuIcons;
    private String[] navMenuTitles;
    private ArrayList<DrawerItem> navDrawerItems;
    /**
     * Set from the external token in the success callback, then appended to the shop URL by the
     * success event handler. It stays empty until the first success and keeps the last token
     * afterwards.
     */
    private String getParameter = "";
    private ListView mDrawer;
    private Activity currentActivity;

    private DaoSession daoSession;

    private VoucherDao voucherDao;
    private PuntoVenditaDao puntovenditaDao;

    /**
     * Target of the most recent drawer tap, read by the download event handlers. It is null before
     * any tap and reset to null after a network error.
     */
    private Class gotoActivity;
    private Environment environment;
    private MhtConnector mht;
    private AppSession appSession;
    /**
     * True while a tap is held back for a running download, so event handlers know a navigation is
     * pending.
     */
    boolean wait = false;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Priority 1 puts this subscriber ahead of default-priority subscribers for the same
        // event.
        EventBus.getDefault().register(this, 1);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // After onStop has unregistered, this registers again. The check avoids a second
        // registration, which EventBus rejects with an exception, on the first start right after
        // onCreate.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this, 1);
        ((BaseActivity)getActivity()).addAnalyticsTracker(getString(R.string.kScreenNameMenu));
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Only the drawer of the started activity reacts, as in BaseActivity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept across view recreation; the database is opened lazily when the application has no
        // DaoSession yet.
        if (environment == null)
            environment = (Environment) getActivity().getApplication();
        appSession = environment.getAppSession();

        if (environment.getDaoSession() == null)
            environment.initDatabase();
        daoSession = environment.getDaoSession();
        voucherDao = daoSession.getVoucherDao();
        puntovenditaDao = daoSession.getPuntoVenditaDao();

        final View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_drawer_menu, container, false);
        currentActivity = getActivity();

        // Titles and icons are paired by index, so icon i belongs to title i. A missing icon
        // yields -1 from getResourceId.
        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_label);

        // nav drawer icons from resources
        navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

        navDrawerItems = new ArrayList<DrawerItem>();

        // adding nav drawer items to array
        for (int i = 0; i < navMenuTitles.length; i++)
            navDrawerItems.add(new DrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1)));

        // Recycle the typed array
        navMenuIcons.recycle();

        // Built with the application context rather than the activity.
        adapter = new DrawerMenuAdapter(
                getActivity().getApplicationContext(), navDrawerItems);

        // highlight the item of the activity hosting the drawer
        adapter.setCurrentItem(GetCurrentPosition());

        // setting the nav drawer list adapter
        mDrawer = (ListView) rootView.findViewById(R.id.menu_item_listview);
        mDrawer.setAdapter(adapter);

        mDrawer.setOnItemClickListener(new ListView.OnItemClickListener()
        {
            public void onItemClick(AdapterView parent, final View view, int position, long id) {
                ((ToolbarMenuActivity)getActivity()).CloseDrawer();

                // Each tap resets target and wait, so a position outside 0 to 6 falls back to
                // Home.
                gotoActivity = MainActivity.class;
                wait = false;
                switch (position)
                {
                    case 0: // Home
                        gotoActivity = MainActivity.class;
                        break;
                    case 1: // CartaFan
                        gotoActivity = CartafanActivity.class;
                        break;
                    case 2: // Assistenza
                        gotoActivity = AssistenzaActivity.class;
                        break;
                    case 3: // Punti Vendita
                        gotoActivity = PuntiVenditaActivity.class;
                        break;
                    case 4: // Promo News
                        gotoActivity = PromoNewsActivity.class;
                        break;
                    case 5: // Cookie Policy
                        gotoActivity = CookiePolicyActivity.class;
                        break;
                    case 6: // Privacy Policy
                        gotoActivity = PrivacyPolicyActivity.class;
                        break;
                }
                // Tapping the host's own entry only closes the drawer.
                if(currentActivity.getClass() != gotoActivity)
                {
                    // Logged-off users go straight to these targets without any download check.
                    if((appSession.getUserState() == AppSession.UserState.LOGGED_OFF) &&
                            (gotoActivity.getSimpleName().equals("AssistenzaActivity") || gotoActivity.getSimpleName().equals("VouchersActivity")))
                        ((BaseActivity)getActivity()).gotoActivity(gotoActivity);
                    else
                    {
                        // wait becomes true only while the target's download runs, and the
                        // matching success handler clears it.
                        switch(gotoActivity.getSimpleName())
                        {
                            case "AssistenzaActivity":
                            {
                                if(DownloadService.isPdvDownloadRunning())
                                    wait = true;
                            }
                            break;
                            case "PromoNewsActivity":
                            {
                                if(DownloadService.isNewsDownloadRunning())
                                    wait = true;
                            }
                            break;
                            case "VouchersActivity":
                            {
                                // Stored vouchers skip the wait; the inner break leaves the case
                                // before the download check.
                                if(voucherDao.queryBuilder().count() > 0)
                                {
                                    wait = false;
                                    break;
                                }
                                if(DownloadService.isVouchersDownloadRunning())
                                    wait = true;
                            }
                            break;
                            case "PuntiVenditaActivity":
                            {
                                // Stored rows do not prevent a wait. The running-download check
                                // comes after it, so with rows stored and a download running, wait
                                // ends true.
                                if(puntovenditaDao.queryBuilder().count() > 0)
                                    wait = false;
                                if(DownloadService.isPdvDownloadRunning())
                                    wait = true;
                            }
                            break;
                            default:
                                break;
                        }
                        // For example, tapping position 3 while the store download runs shows
                        // progress. PersistingPdvSuccessfulEvent later hides it and opens
                        // PuntiVenditaActivity.
                        if (!wait)
                            ((BaseActivity) getActivity()).gotoActivity(gotoActivity);
                        else
                            ((BaseActivity) getActivity()).showProgress();
                    }
                }
            }
        });

        eCommerceTextView = (TextView)rootView.findViewById(R.id.gotoshop_textview);
        seteCommerceTextView();

        eCommerceTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only logged-in states request a token; the shop opens from the event handlers,
                // not from this listener.
                switch(appSession.getUserState())
                {
                    case LOGGED_IN:
                    case UNCONFIRMED_LOGGED_IN:
                    {
                        ((BaseActivity)getActivity()).showProgress();
                        mht = environment.getMhtConnector();
                        String accessTokenValue = appSession.getTokenCredentials().getTokenId();
                        // The callback does not open the shop itself. It posts an event, and the
                        // onEvent handler opens the shop on the posting thread.
                        mht.externalToken(accessTokenValue, new Callback<ResultTokenResponse>()
                        {
                            @Override
                            public void success(ResultTokenResponse result, Response response)
                            {
                                Log.d("Y_", "external token received");
                                // A token id T gives the query "?appTokenID=T". It is stored
                                // before the event is posted so the handler reads it.
                                getParameter = "?appTokenID=" + result.
                                        getTokenCredentials().
                                        getExternalTokenId();
                                Log.d("Y_", "SplashScreen - MENU");
                                EventBus.getDefault().post(new ExternalTokenSuccessfulEvent());
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                Log.d("Y_", retrofitError.toString());
                                EventBus.getDefault().post(new ExternalTokenFailedEvent());
                            }
                        });
                    }
                    break;
                    default:
                        // other states open the shop without a token
                        EventBus.getDefault().post(new ExternalTokenFailedEvent());
                        break;
                }
            }
        });
        return rootView;
    }

    /**
     * Maps the hosting activity to the drawer item to highlight.
     * @return the item position, or -1 if the activity has none
     */
    private int GetCurrentPosition()
    {
        // Positions must match the indices used by the click switch, for example
        // PrivacyPolicyActivity is 6 there and here. An unlisted activity gives -1, so no entry is
        // highlighted.
        int pos = -1;
        switch(currentActivity.getClass().getSimpleName())
        {
            case "MainActivity":
                pos = 0;
                break;
            case "CartafanActivity":
                pos = 1;
                break;
            case "AssistenzaActivity":
                pos = 2;
                break;
            case "PuntiVenditaActivity":
                pos = 3;
                break;
            case "PrivacyPolicyActivity":
                pos = 6;
                break;
            case "CookiePolicyActivity":
                pos = 5;
                break;
            case "PromoNewsActivity":
                pos = 4;
                break;
        }
        return pos;
    }

    /**
     * Uses getParameter written by the success callback just before posting.
     */
    public void onEvent(ExternalTokenSuccessfulEvent event)
    {
        gotoEcommerce(Uri.parse("https://m.shop.example" + getParameter));
    }

    public void onEvent(ExternalTokenFailedEvent event)
    {
        gotoEcommerce(Uri.parse("https://m.shop.example"));
    }

    private void gotoEcommerce(Uri url)
    {
        // Hands the URL to whatever app handles ACTION_VIEW for it, once the token wait is over.
        ((BaseActivity)getActivity()).hideProgress();
        startActivity(new Intent(Intent.ACTION_VIEW, url));
        ((BaseActivity)getActivity()).CloseDrawer();
    }

    /**
     * Delivered on the main thread whatever thread posted the event, unlike the onEvent handlers,
     * which run on the posting thread.
     */
    public void onEventMainThread(PersistingPdvSuccessfulEvent event)
    {
        // Only a pending wait for the store list or assistance is completed here. Events that
        // arrive with no wait pending change nothing.
        if(gotoActivity != null)
            if(gotoActivity.getSimpleName().equals("PuntiVenditaActivity") || gotoActivity.getSimpleName().equals("AssistenzaActivity"))
            {
                if(wait)
                {
                    ((BaseActivity)getActivity()).hideProgress();
                    ((BaseActivity)getActivity()).gotoActivity(gotoActivity);
                    wait = false;
                }
            }
    }

    public void onEvent(FetchingNewsSuccessfulEvent event)
    {
        if (gotoActivity != null)
        {
            if (gotoActivity.getSimpleName().equals("PromoNewsActivity"))
            {
                if(wait)
                {
                    ((BaseActivity)getActivity()).hideProgress();
                    ((BaseActivity)getActivity()).gotoActivity(gotoActivity);
                    wait = false;
                }
            }
        }
    }

    public void onEvent(FetchingVouchersSuccessfulEvent event)
    {
        if (gotoActivity != null)
        {
            if (gotoActivity.getSimpleName().equals("VouchersActivity"))
            {
                if(wait)
                {
                    ((BaseActivity)getActivity()).hideProgress();
                    ((BaseActivity)getActivity()).gotoActivity(gotoActivity);
                    wait = false;
                }
            }
        }
    }

    public void onEvent(FetchingMenuSuccessfulEvent event)
    {
        seteCommerceTextView();
    }

    /**
     * The toast is shown whether or not a tap was pending.
     */
    public void onEvent(NetworkErrorEvent event)
    {
        // On a network error a pending target opens anyway with whatever data is stored, and the
        // target is cleared.
        if(gotoActivity != null && wait)
        {
            ((BaseActivity)getActivity()).gotoActivity(gotoActivity);
            gotoActivity = null;
            wait = false;
        }
        Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.NETWORK_ERROR), Toast.LENGTH_SHORT).show();
    }

    /**
     * Progress is hidden but wait and gotoActivity are left set, so a later success event for the
     * same target can still navigate.
     */
    public void onEvent(GenericDownloadFailedEvent event)
    {
        if(gotoActivity != null)
            ((BaseActivity)getActivity()).hideProgress();
    }

    /**
     * Called at view creation, after the menu fetch event and on each resume, so it tracks changes
     * to the session's e-commerce flag.
     */
    private void seteCommerceTextView()
    {
        if(appSession.isEcommerceActive()) {
            eCommerceTextView.setVisibility(View.VISIBLE);
        }
        else {
            eCommerceTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        seteCommerceTextView();
    }
}
