/*
 * Lists promotions from the local DAO, ordered by InEvidenza descending and then Posizione
 * ascending, and refreshes them by starting PromozioniService. The refresh result comes back
 * through EventBus as a PersistingPromozioniSuccessfulEvent or a FetchingPromozioniFailedEvent.
 * The host activity must implement both DetailDisplay and PromoNewsManager, and item clicks and
 * notification arguments both lead to detailDisplay.showDetail. When "notification" arguments
 * carry an "id" that is not yet stored, the id waits in notificationPromoId until the next event.
 * The event handlers move their UI work onto the main thread.
 */
package com.norvenix.trony.fragments.promonews;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.adapters.PromozioniListAdapter;
import com.norvenix.trony.busevents.middleware.FetchingPromozioniFailedEvent;
import com.norvenix.trony.busevents.middleware.PersistingPromozioniSuccessfulEvent;
import com.norvenix.trony.interfaces.DetailDisplay;
import com.norvenix.trony.interfaces.PromoNewsManager;
import com.norvenix.trony.models.Promozione;
import com.norvenix.trony.models.PromozioneDao;
import com.norvenix.trony.networking.connectors.MiddlewareConnector;
import com.norvenix.trony.services.download.PromozioniService;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PromoListFragment extends ListFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * onAttach casts the context, so the host must implement both interfaces.
     */
    private DetailDisplay detailDisplay;

    private PromozioniListAdapter promoAdapter;
    /**
     * First filled by getPromoDb in onCreate, then replaced by each successful persist event.
     */
    private List<Promozione> promozioneList;

    private SwipeRefreshLayout swipeLayout;

    private PromozioneDao promozioniDao;
    private Environment environment;
    private MiddlewareConnector middleware;
    private PromoNewsManager promoNewsManager;

    // The ID that has been passed if the app was opened with a push notification
    private Long notificationPromoId;

    public PromoListFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        detailDisplay = (DetailDisplay)context;
        promoNewsManager = (PromoNewsManager)context;
        if (environment == null) {
            environment = (Environment)context.getApplicationContext();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built after onCreate has loaded promozioneList, so the adapter starts with the database
        // content.
        promoAdapter = new PromozioniListAdapter(getActivity(), R.layout.fragment_promo_list,
                promozioneList, environment);
        setListAdapter(promoAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with priority 1. onDestroyView unregisters, and onStart registers again, so
        // events keep arriving after the view is recreated.
        EventBus.getDefault().register(this,1);

        middleware = environment.getMiddlewareConnector();
        promozioniDao = environment.getDaoSession().getPromozioneDao();

        getPromoDb();
    }

    @Override
    public void onStart(){
        super.onStart();
        ((BaseActivity) getActivity()).addAnalyticsTracker(getString(R.string.kScreenNameNews));

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this, 1);
        }

        // When the fragment is opened from a notification, the ID of the promotion
        // is used in order to open the right details once it is available
        Bundle b = getArguments();
        // The notification is removed from the arguments, so it is handled on the first start only.
        if(b != null && b.containsKey("notification")){
            middleware = environment.getMiddlewareConnector();
            b.remove("notification");

            if(b.getString("id") != null){
                // The ID is converted and the promotion searched into the DB
                notificationPromoId = Long.parseLong(b.getString("id"));
                List<Promozione> notificationPromo = promozioniDao.queryBuilder().where(PromozioneDao.Properties.Id.eq(notificationPromoId)).list();

                // If found the promotion details are displayed, otherwise the PromozioniService is started in order to let the
                // EventBus receive the PersistingPromozioniSuccessfulEvent after DB updating
                if(!notificationPromo.isEmpty()){
                    // Cleared so that the next persist event does not open this promotion a second
                    // time.
                    notificationPromoId = null;
                    detailDisplay.showDetail(0,notificationPromo.get(0).getId(), getString(R.string.kPushNotificationPromo));
                }
                else{
                    ((BaseActivity) getActivity()).showProgress(getResources().getString(R.string.downloadPromo));
                    // The id stays in notificationPromoId, and onEvent opens the promotion once
                    // the service has saved it.
                    getActivity().startService(new Intent(getActivity(), PromozioniService.class));
                }

            }

        }
    }

    /**
     * A bundle without "notification" is ignored, so the fragment then has no arguments.
     */
    public static PromoListFragment newInstance(Bundle bundle) {
        PromoListFragment fragment = new PromoListFragment();
        Bundle args = new Bundle();

        if(bundle != null && bundle.containsKey("notification")){
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.list_container, null);

        ListView lv = (ListView) v.findViewById(android.R.id.list);
        // The divider height is set in pixels.
        lv.setDividerHeight(40);

        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);

        return v;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position indexes promozioneList, which is the list the adapter was last given.
        detailDisplay.showDetail(position,promozioneList.get(position).getId(),getString(R.string.kPushNotificationPromo));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Update the promotion list with the new promotions and notify the UI.
     *
     * If the new list to display is empty, we use the promoNewsManager to update the main activity UI.
     */
    public void updatePromoList() {

        // The host's promotions tab is hidden when the new list is empty and shown otherwise.
        if(promozioneList.isEmpty()){
            promoNewsManager.hidePromotionsTab();
        }
        else{
            promoNewsManager.showPromotionsTab();
        }

        // The adapter is cleared, given the new list, and then notified to redraw.
        promoAdapter.clear();
        promoAdapter.setPromozioneList(promozioneList);

        promoAdapter.notifyDataSetChanged();
    }

    public void getPromoDb(){
        promozioneList = promozioniDao.queryBuilder()
                .orderDesc(PromozioneDao.Properties.InEvidenza)
                .orderAsc(PromozioneDao.Properties.Posizione)
                .list();
    }

    @Override
    public void onRefresh() {

        // The spinner stops only when one of the two EventBus events arrives.
        getActivity().startService(new Intent(getActivity(), PromozioniService.class));
    }

    /**
     * EventBus may deliver this off the main thread, so view changes are posted through
     * runOnUiThread.
     */
    public void onEvent(PersistingPromozioniSuccessfulEvent event) {

        // In case of an action from a notification, details of the notified ID are displayed
        if(notificationPromoId != null){
            List<Promozione> notificationPromo = promozioniDao.queryBuilder()
                    .where(PromozioneDao.Properties.Id.eq(notificationPromoId)).list();
            if(!notificationPromo.isEmpty()){
                // The id is copied into a final local so the Runnable can use it.
                final Long id = notificationPromo.get(0).getId();

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseActivity) getActivity()).hideProgress();
                        detailDisplay.showDetail(0, id,getString(R.string.kPushNotificationPromo));
                    }
                });

            }
            else{
                ((BaseActivity) getActivity()).hideProgress();

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.noPromoFound), Toast.LENGTH_SHORT).show();
                    }
                });

            }
            // The pending id is cleared whether or not the promotion was found.
            notificationPromoId = null;
        }

        // The list is replaced before the UI update, so updatePromoList reads the new data.
        promozioneList = event.getPromozioniList();

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
                updatePromoList();
            }
        });
    }

    /**
     * A failed fetch ends the refresh and a notification's progress.
     */
    public void onEvent(FetchingPromozioniFailedEvent event) {
        // A failed fetch drops the pending notification id, so a later success does not open it.
        if (notificationPromoId != null) {
            notificationPromoId = null;
            ((BaseActivity) getActivity()).hideProgress();
        }
        swipeLayout.setRefreshing(false);
    }
}
