package com.norvenix.trony.services.download;

import android.app.IntentService;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;

import com.norvenix.trony.Environment;
import com.norvenix.trony.busevents.middleware.FetchingPromozioniFailedEvent;
import com.norvenix.trony.busevents.middleware.FetchingPromozioniSuccessfulEvent;
import com.norvenix.trony.busevents.middleware.MiddlewareTokenResetEventPromozioniNotify;
import com.norvenix.trony.busevents.middleware.MiddlewareUnauthorizedEvent;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.DaoSession;
import com.norvenix.trony.networking.callbacks.PromozioniCallback;
import com.norvenix.trony.networking.connectors.MiddlewareConnector;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;

public class PromozioniService extends IntentService {

    /**
     * Set in onCreate and cleared when the promotions fetch ends.
     */
    private static PromozioniService instance = null;

    private AppSession appSession;
    private MiddlewareConnector middleware;
    private PromozioniCallback getPromozioniCallback;
    private DaoSession daoSession = null;
    private Environment environment;
    /**
     * Counts the attempts, so a 401 leads to one token reset and one retry only.
     */
    private int getPromozioniRetry = 0;

    public PromozioniService() {
        super(PromozioniService.class.getName());
    }

    public PromozioniService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("Y_", "DownloadPromozioni -> Created");
        instance = this;

        // The application object must be an Environment, or this cast throws ClassCastException.
        environment = (Environment)getApplication();
        // The database is initialised before the DAO session is fetched.
        environment.initDatabase();
        appSession = environment.getAppSession();
        appSession.loadSavedSession();
        daoSession = environment.getDaoSession();
        middleware = environment.getMiddlewareConnector();
        // Priority 1 delivers events here before subscribers registered at the default priority.
        EventBus.getDefault().register(this, 1);
    }


    public static boolean isPromoDownloadRunning() {
        // null = not running, not null = running
        return (instance != null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        tryToGetPromozioni();
    }


    /**
     * A new callback is built on each attempt, including retries after a token reset. A failure
     * other than a 401, which leads to the token reset, ends the service.
     */
    public void tryToGetPromozioni() {
        getPromozioniRetry++;
        getPromozioniCallback = new PromozioniCallback(this, appSession, environment) {
            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                if (error.getResponse() == null || error.getResponse().getStatus() != 401) {
                    endService();
                    instance = null;
                    EventBus.getDefault().post(new FetchingPromozioniFailedEvent());
                }
            }
        };
        middleware.getPromozioni(getResolution(), getPromozioniCallback);
    }

    /**
     * Clearing the caller means later subscribers to this same event skip the token reset.
     */
    public void onEvent(MiddlewareUnauthorizedEvent event) {
        // A 401 after the retry ends this service and leaves the event to other instances.
        if (event.getCaller() != null && getPromozioniRetry > 1) {
            endService();
            instance = null;
            EventBus.getDefault().post(new FetchingPromozioniFailedEvent());
        } else if (event.getCaller() != null) {
            Log.d("Y_", "Received: MiddlewareUnauthorizedEvent");
            environment.middlewareResetToken(event.getCaller());
            event.setCaller(null);
        }
    }

    public void onEvent(FetchingPromozioniSuccessfulEvent event) {
        // Unregistering stops further token-reset retries for this instance.
        endService();
        instance = null;
    }

    public void onEvent(MiddlewareTokenResetEventPromozioniNotify event) {
        tryToGetPromozioni();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void endService() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every density maps to "L", so 2.0 and 3.5 both give "L".
     */
    private String getResolution() {
        // Density - dpi
        // (default setting that the Android system uses for applying default assets) 160	  mdpi    1x (baseline)	Default resolution
        // 213	  tvdpi   1.33x
        // 240	  hdpi	  1.5x
        // 320	  xhdpi	  2x
        // 400	  400dpi	  2.5x
        // 480	  xxhdpi	  3x

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        if (metrics.density <= 2) {
            return "L";
        } else if (metrics.density > 2) {
            if (metrics.density < 3) {
                return "L";
            } else if (metrics.density == 3) {
                return "L";
            } else {
                return "L";
            }
        }

        return "L";
    }
}
