/*
 * Lists the flyers stored for one point of sale. The store id from the arguments is used to query
 * the local database through the DAO session. Flyers that the host activity reports as not enabled
 * are removed, and the rest are shown through the list adapter. The host must be both a
 * VolantiniActivity and a PvdEventListener. A tap passes the chosen flyer to the listener, looked
 * up in the same filtered list the adapter received.
 */
package com.norvenix.trony.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.ListFragment;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.VolantiniActivity;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.adapters.VolantiniListAdapter;
import com.norvenix.trony.interfaces.PvdEventListener;
import com.norvenix.trony.models.DaoSession;
import com.norvenix.trony.models.Volantini;
import com.norvenix.trony.models.VolantiniDao;

import java.util.Iterator;
import java.util.List;

public class VolantiniListFragment extends ListFragment implements AdapterView.OnItemClickListener{

    /**
     * Both activity references are the same host object, cast in onAttach to each role it must
     * play.
     */
    PvdEventListener detailPuntoVendita = null;
    VolantiniActivity volantiniActivity = null;
    List<Volantini> volantiniList;
    Environment environment;


    /**
     * The store id is kept in the arguments so it survives recreation; onActivityCreated reads it
     * back.
     */
    public static VolantiniListFragment newInstance(long idPuntoVendita){
        VolantiniListFragment fragment = new VolantiniListFragment();
        Bundle args = new Bundle();
        args.putLong("idPuntoVendita", idPuntoVendita);
        fragment.setArguments(args);

        return fragment;
    }

    public VolantiniListFragment() {
    }

    @Override
    public void onAttach(Activity activity){

        super.onAttach(activity);

        // If the host lacks either type, one of these two casts throws a ClassCastException during
        // attach.
        volantiniActivity = (VolantiniActivity) activity;
        detailPuntoVendita = (PvdEventListener) activity;

        if (environment == null) {
            environment = (Environment) activity.getApplication();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((BaseActivity)getActivity()).addAnalyticsTracker(getString(R.string.kScreenNameFlyers));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_volantini_list, container, false);
        environment = (Environment)getActivity().getApplication();

        return rootView;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState){

        super.onActivityCreated(savedInstanceState);

        // getLong returns 0 when the key is missing, which would query for store id 0.
        long idPuntoVendita = getArguments().getLong("idPuntoVendita");

        DaoSession daoSession = environment.getDaoSession();
        VolantiniDao volantiniDao = daoSession.getVolantiniDao();

        // Only the flyers whose IdPuntoVendita matches the argument are loaded.
        volantiniList = volantiniDao.queryBuilder().where(VolantiniDao.Properties.IdPuntoVendita.eq(idPuntoVendita)).list();


        // Drop the flyers that are not enabled
        Iterator<Volantini> iterator = volantiniList.iterator();
        // Iterator.remove deletes during the walk; calling List.remove inside a for-each loop
        // would throw ConcurrentModificationException.
        while(iterator.hasNext()){

            if(!volantiniActivity.checkVolantinoEnable(iterator.next())){

                iterator.remove();
            }
        }

        // The filtered list itself is handed to the adapter, so the adapter's positions and
        // volantiniList stay aligned.
        setListAdapter(new VolantiniListAdapter(getActivity().getApplicationContext(), R.layout.volantini_list_item, volantiniList));
        // getListView needs the view from onCreateView, which is why this wiring happens in
        // onActivityCreated and not earlier.
        getListView().setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes the filtered list, so position 2 opens the third enabled flyer shown.
        detailPuntoVendita.onOpenVolantino(volantiniList.get(position));
    }
}
