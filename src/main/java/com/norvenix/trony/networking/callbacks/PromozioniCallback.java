/*
 * Stores the promotions reply. Success first posts the fetch event and saves the reply's
 * home-position flag in the app_preferences SharedPreferences. A background task then replaces the
 * promotion table and posts the rows read back in display order. Failure posts the unauthorized
 * event, tagged "promozioni", only for a 401; other errors are only logged.
 */
package com.norvenix.trony.networking.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.norvenix.trony.Environment;
import com.norvenix.trony.busevents.middleware.FetchingPromozioniSuccessfulEvent;
import com.norvenix.trony.busevents.middleware.MiddlewareUnauthorizedEvent;
import com.norvenix.trony.busevents.middleware.PersistingPromozioniSuccessfulEvent;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.DaoSession;
import com.norvenix.trony.models.Promozione;
import com.norvenix.trony.models.PromozioneDao;
import com.norvenix.trony.networking.callbacks.markers.PersistingCallback;
import com.norvenix.trony.networking.responses.PromozioneResponse;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PromozioniCallback extends BaseCallback implements Callback<PromozioneResponse>, PersistingCallback {

    private DaoSession daoSession;
    /**
     * Set by the public constructors, as success needs it.
     */
    private SharedPreferences sharedPreferences;
    private Environment environment = null;
    private Context context;

    protected PromozioniCallback(Activity activity, AppSession appSession, Resources resources) {
        super(activity, appSession, resources);
    }

    public PromozioniCallback(Activity activity, AppSession appSession, Resources resources, Environment environment) {
        super(activity, appSession, resources);
        this.environment = environment;
        // Preferences come from the activity here and from the context in the other public
        // constructor, under the same name.
        sharedPreferences = activity.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    protected PromozioniCallback(Context context, AppSession appSession) {
        super(context, appSession);
    }

    public PromozioniCallback(Context context, AppSession appSession, Environment environment) {
        super(context, appSession);
        this.context = context;
        this.environment = environment;
        sharedPreferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    @Override
    public void success(PromozioneResponse promozioneResponse, Response response) {
        //Called when the request has succeded, so store the promozioni list in Sqlite DB
        Log.d("Y_", "Get Promozioni - > promozioni ok: " + response.toString());
        // Posted before anything is stored, so subscribers can't rely on the saved data yet; the
        // persisting event follows once the rows are written.
        EventBus.getDefault().post(new FetchingPromozioniSuccessfulEvent());
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // A null flag is stored as false.
        boolean homePosition = promozioneResponse.getPuntoVenditaIniziale() != null ? promozioneResponse.getPuntoVenditaIniziale() : false;
        edit.putBoolean("pdv_home_position", homePosition);
        // commit writes synchronously on the calling thread, so the flag is saved before the task
        // starts.
        edit.commit();
        new PersistPromozioniTask().execute(promozioneResponse.getPromozioni());
    }

    @Override
    public void failure(RetrofitError error) {
        //On an unauthorized response, trigger an event so the activity can manage that
        Log.d("Y_", "Get Promozioni - > Cannot get vouchers: " + error.toString());
        // With no HTTP response, as on a network error, nothing is posted.
        if (error.getResponse() != null) {
            if (error.getResponse().getStatus() == 401) {
                // No failure event exists here; only a 401 reaches subscribers.
                EventBus.getDefault().post(new MiddlewareUnauthorizedEvent("promozioni"));
            } else {
                Log.d("Y_", "Middleware Get Promozioni: Generic network error");
            }
        }
    }

    //Manages the persistence to dB. the persistence is performed asynchronously
    private class PersistPromozioniTask extends AsyncTask<List<Promozione>, Void, Void> {
        @Override
        protected Void doInBackground(List<Promozione>... params) {
            List<Promozione> promozioni = params[0];

            // The DaoSession is taken inside the task, on the worker thread.
            daoSession = environment.getDaoSession();
            // Clearing first makes the table hold exactly the latest list.
            daoSession.getPromozioneDao().deleteAll();
            daoSession.getPromozioneDao().insertOrReplaceInTx(promozioni);
            // Reads the rows back with featured ones first (InEvidenza descending), then by
            // Posizione ascending; the event carries this ordered list, not the reply's order.
            List<Promozione> orderedPromo = daoSession.getPromozioneDao().queryBuilder().orderDesc(PromozioneDao.Properties.InEvidenza).orderAsc(PromozioneDao.Properties.Posizione).list();
            EventBus.getDefault().post(new PersistingPromozioniSuccessfulEvent(orderedPromo));
            return null;
        }
    }
}
