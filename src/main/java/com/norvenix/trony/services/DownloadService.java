/*
 * Downloads app data and logged-in user data in the background, and reports progress and results
 * to the rest of the app over the default EventBus. Store data (PDV), then the menu and, on a full
 * update, news come from the middleware connector; device registration, customer and card summary
 * come from the MHT connector, and vouchers come from the middleware through one shared callback.
 * onStartCommand copies the intent extras into instance fields and may start refresh requests at
 * once; onHandleIntent then picks the login-only path or the full path. Each request ends in a
 * Retrofit callback that posts an event, and the onEvent handlers start the next step, retry once
 * after a 401 token reset, and call endService. Static run flags and the static instance let other
 * code ask what is still downloading.
 */
package com.norvenix.trony.services;

import android.app.AppOpsManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.norvenix.trony.Environment;
import com.norvenix.trony.busevents.download.GenericDownloadFailedEvent;
import com.norvenix.trony.busevents.download.NetworkErrorEvent;
import com.norvenix.trony.busevents.google.GcmEndService;
import com.norvenix.trony.busevents.mht.GetCardSummaryFailedEvent;
import com.norvenix.trony.busevents.mht.GetCardSummarySuccessfulEvent;
import com.norvenix.trony.busevents.mht.GetCustomerFailedEvent;
import com.norvenix.trony.busevents.mht.GetCustomerSuccessfulEvent;
import com.norvenix.trony.busevents.mht.LoginDownloadSuccessfulEvent;
import com.norvenix.trony.busevents.mht.RegisterDeviceFailedEvent;
import com.norvenix.trony.busevents.mht.RegisterDeviceSuccessfulEvent;
import com.norvenix.trony.busevents.middleware.FetchingMenuFailedEvent;
import com.norvenix.trony.busevents.middleware.FetchingMenuSuccessfulEvent;
import com.norvenix.trony.busevents.middleware.FetchingNewsFailedEvent;
import com.norvenix.trony.busevents.middleware.FetchingNewsSuccessfulEvent;
import com.norvenix.trony.busevents.middleware.FetchingPdvFailedEvent;
import com.norvenix.trony.busevents.middleware.FetchingPdvSuccessfulEvent;
import com.norvenix.trony.busevents.middleware.FetchingVouchersFailedEvent;
import com.norvenix.trony.busevents.middleware.FetchingVouchersSuccessfulEvent;
import com.norvenix.trony.busevents.middleware.MiddlewareTokenResetEvent;
import com.norvenix.trony.busevents.middleware.MiddlewareUnauthorizedEvent;
import com.norvenix.trony.busevents.middleware.PersistingPdvSuccessfulEvent;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.Customer;
import com.norvenix.trony.models.DaoSession;
import com.norvenix.trony.models.Device;
import com.norvenix.trony.models.ErrorMessage;
import com.norvenix.trony.models.FanCard;
import com.norvenix.trony.models.News;
import com.norvenix.trony.models.PuntoVendita;
import com.norvenix.trony.models.seed.SeedUtils;
import com.norvenix.trony.networking.callbacks.GetVouchersCallback;
import com.norvenix.trony.networking.connectors.MhtConnector;
import com.norvenix.trony.networking.connectors.MiddlewareConnector;
import com.norvenix.trony.networking.responses.GetCardSummaryResponse;
import com.norvenix.trony.networking.responses.GetCustomerResponse;
import com.norvenix.trony.networking.responses.MenuResponse;
import com.norvenix.trony.networking.responses.NewsResponse;
import com.norvenix.trony.networking.responses.PuntiVenditaResponse;
import com.norvenix.trony.networking.responses.ResultBooleanResponse;
import com.norvenix.trony.services.download.PromozioniService;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Results arrive through callbacks and bus events, not by onHandleIntent returning. Completion is
 * therefore tracked with flags, and the service only stops listening when endService or a
 * NetworkErrorEvent clears instance and unregisters.
 */
public class DownloadService extends IntentService {
    /**
     * True while the request is in flight; resetDownload leaves them untouched, and being static
     * they carry over to later instances.
     */
    private static boolean runCustomerDownload = false;
    private static boolean runCardSummaryDownload = false;
    private static boolean runVouchersDownload = false;
    /**
     * Tri-state: null means not started since the last resetDownload, true means in flight or
     * waiting for a retry, false means finished. The public accessors map null to false.
     */
    private static Boolean runPdvDownload, runNewsDownload, runMenuDownload, runLoginDownload;

    //retry counts, prevent loops and avoid missing token reset
    private int getNewsRetry = 0;
    /**
     * A count of 1 marks the first attempt. A 401 on attempt 1 posts MiddlewareUnauthorizedEvent
     * and waits for the token reset. A 401 on attempt 2 gives up with failure events.
     */
    private int getPdvRetry = 0;
    private int getMenuRetry = 0;

    private boolean isFirstRun = false;
    /**
     * Set from the saved user state in onCreate, then overwritten in onStartCommand by the "login"
     * extra and cleared by resetDownload. It selects the login-only path in onHandleIntent and the
     * first branch of endService.
     */
    private boolean forLoginUpdates = false;
    /**
     * These two come from intent extras. clearIntentVar resets them only after the full path has
     * run.
     */
    private boolean reloadAfterConsumeAction = false;
    private boolean updateCardSummary = false;
    /**
     * These two flags are set by PersistingPdvSuccessfulEvent and RegisterDeviceSuccessfulEvent.
     * continueToLoginFlow and the full-update check in endService need both.
     */
    private boolean pdvDownloadedAndPersisted = false;
    private boolean registerDeviceService = false;

    /**
     * Created on the first voucher request and reused afterwards, so its retry count builds up
     * across calls on this instance.
     */
    private GetVouchersCallback getVouchersCallback;
    private AppSession appSession;
    private MhtConnector mht;
    /**
     * Read once in onCreate. setLastUpdate writes only the preference, so canUpdateAll keeps
     * measuring from this value for the life of this instance.
     */
    private Date lastUpdateDate;
    private Environment environment;
    private DaoSession daoSession = null;
    private SharedPreferences sharedPreferences = null;

    private GPSTracker gps;
    private MiddlewareConnector middleware;
    /**
     * Non-null from onCreate until endService or NetworkErrorEvent clears it. isDownloadRunning
     * reports exactly this.
     */
    private static DownloadService instance;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("Y_", "DownloadService -> Created");
        instance = this;
        this.environment = (Environment) this.getApplication();
        // The databases must be initialised before the DAO session and connectors are read from
        // the application.
        this.environment.initDatabase();
        this.environment.initSeedDatabase();
        this.daoSession = this.environment.getDaoSession();
        this.mht = this.environment.getMhtConnector();
        this.middleware = this.environment.getMiddlewareConnector();

        // Greenrobot's priority argument: among subscribers with the same thread mode, this one
        // receives events before subscribers at the default priority of 0.
        EventBus.getDefault().register(this, 1);

        this.sharedPreferences = getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        this.appSession = environment.getAppSession();
        this.appSession.loadSavedSession();
        // The default of 0L is the epoch, so with no stored value canUpdateAll treats the data as
        // far more than 24 hours old.
        this.lastUpdateDate = new Date(sharedPreferences.getLong("last_update_service", 0L));
        // Compares the numeric values of the user states, so LOGGED_IN and any state with a higher
        // value start in login mode. A non-null start intent replaces this value in
        // onStartCommand.
        if(this.appSession.getUserState().getValue() >= AppSession.UserState.LOGGED_IN.getValue())
            this.forLoginUpdates = true;
        this.isFirstRun = sharedPreferences.getBoolean("is_first_run", true);
    }

    /**
     * Allows a full update when the PuntoVendita table is empty. Otherwise it requires at least 24
     * whole hours since lastUpdateDate, and toHours truncates: 23 h 59 min gives 23, so false; 24
     * h 5 min gives 24, so true. Each call queries the whole table, and it is called from several
     * callbacks.
     */
    private boolean canUpdateAll() {
        boolean can = true;
        // A null DAO session or DAO skips the table check and falls through to the time check.
        if (this.daoSession != null && this.daoSession.getPuntoVenditaDao() != null && this.daoSession.getPuntoVenditaDao().queryBuilder().list().isEmpty())
            can = true;
        else {
            long hours = TimeUnit.MILLISECONDS.toHours(new Date().getTime() - this.lastUpdateDate.getTime());
            can = hours >= 24;
        }
        return can;
    }

    private void setLastUpdate() {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putLong("last_update_service", new Date().getTime());
        // commit writes synchronously. The new time affects canUpdateAll only in a later instance,
        // because lastUpdateDate is not refreshed here.
        editor.commit();
    }

    public DownloadService() {
        // IntentService uses this name for its worker thread.
        super(DownloadService.class.getName());
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null) {
            // A missing extra reads as false, so any start without "login" leaves login mode even
            // when onCreate found a logged-in session.
            this.forLoginUpdates = intent.getBooleanExtra("login",false);
            this.reloadAfterConsumeAction = intent.getBooleanExtra("refresh_vouchers", false);
            this.updateCardSummary = intent.getBooleanExtra("refresh_card_summary", false);
            Log.d("Y_", "DownloadService -> forLoginUpdates = " + forLoginUpdates + " reloadAfterConsumeAction = " + reloadAfterConsumeAction + " " );
            Log.d("Y_", "DownloadService -> onStartCommand -> DownloadIsRunning");
            if (!forLoginUpdates) {
                Log.d("Y_", "DownloadService -> onStartCommand -> ForLoginUpdate");
                // resetDownload only runs on a non-login start that passes canUpdateAll. It clears
                // the run flags and retry counters before the new update begins.
                if (canUpdateAll()) {
                    resetDownload();
                    setLastUpdate();
                }
            }

            // Both refresh requests start here on the main thread. onHandleIntent then skips the
            // full download for these starts.
            if (reloadAfterConsumeAction) {
                Log.d("Y_", "DownloadService -> onStartCommand -> ReloadAfterConsumeAction");
                tryToGetVouchers();
            }

            if (updateCardSummary) {
                Log.d("Y_", "DownloadService -> onStartCommand -> UpdateCardSummary");
                doGetCardSummary();
            }
        }
        // IntentService queues the intent here and returns its default start mode.
        return super.onStartCommand(intent, flags, startId);
    }
    public static boolean isDownloadRunning(){
        return instance != null;
    }

    /**
     * Returns a boxed Boolean but never null, because null maps to false.
     */
    public static Boolean isLoginDownloadRunning() {
        return runLoginDownload == null ? false : runLoginDownload;
    }

    public static boolean isPdvDownloadRunning() {
        return runPdvDownload == null ? false : runPdvDownload;
    }
    public static boolean isNewsDownloadRunning(){
        return runNewsDownload == null ? false : runNewsDownload;
    }
    public static boolean isMenuDownloadRunning(){
        return runMenuDownload == null ? false : runMenuDownload;
    }
    /**
     * A primitive, so no null check is needed.
     */
    public static boolean isVouchersDownloadRunning(){
        return runVouchersDownload;
    }

    /**
     * True after a successful MHT registration. It decides between the register and update calls
     * in tryToRegisterDevice.
     */
    private boolean isRegisterDevice() {
        return sharedPreferences.getBoolean("is_registered", false);
    }

    /**
     * Run flags are set to null rather than false, so the accessors report "not running". Clearing
     * pdvDownloadedAndPersisted and registerDeviceService means the full-update end condition
     * needs both events again. Called on a fresh update, on GenericDownloadFailedEvent and on
     * NetworkErrorEvent.
     */
    private void resetDownload(){
        runPdvDownload = null;
        runMenuDownload = null;
        runNewsDownload = null;
        runLoginDownload = null;

        getNewsRetry = 0;
        getMenuRetry = 0;
        getPdvRetry = 0;

        forLoginUpdates = false;
        pdvDownloadedAndPersisted = false;
        registerDeviceService = false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The login-only path copies no seed data and requests no PDV.
        if (forLoginUpdates) {
            downloadLoginInfo();
        }
        else {
            // Runs on every non-login intent, refresh starts included, before the path is chosen.
            copySeedDB();
            if (!reloadAfterConsumeAction && !updateCardSummary) {
                startService(new Intent(this, PromozioniService.class));
                // downloadAppInfo starts the PDV request, which leads to menu and news through
                // events. The login requests follow only if credentials exist.
                downloadAppInfo();
                downloadLoginInfo();
                // reset variables
                clearIntentVar();
            }
        }
    }

    /**
     * Afterwards endService uses its update-mode branches instead of the refresh branch.
     */
    private void clearIntentVar() {
        reloadAfterConsumeAction = false;
        updateCardSummary = false;
    }

    /**
     * All three requests read the token id from the credentials, so they start only when
     * credentials exist.
     */
    private void downloadLoginInfo(){
        if (appSession.getTokenCredentials() != null) {
            tryToGetVouchers();
            tryToGetCustomerLoggedIn();
            doGetCardSummary();
        }
    }

    /**
     * GCM registration, and through GcmEndService the device registration, runs only when
     * canUpdateAll allows it. The PDV request always runs.
     */
    private void downloadAppInfo(){
        if (canUpdateAll()) {
            getPushNotificationRegisterId();
        }
        tryToGetPdv();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A missing "location" table marks a database without seed data. is_first_run is set to false
     * even when the copy throws.
     */
    public void copySeedDB() {
        if (!isTableExists("location")) {
            try {
                SeedUtils.copySeedDb(getApplicationContext());
                Log.d("Y_", "SPLASH - > Copy DB");

            } catch (IOException e) {
                e.printStackTrace();
                Log.d("Y_", "SPLASH - > IOException on Database", e);
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("is_first_run", false);
            editor.commit();
        }
    }


    /**
     * Uses a bound parameter against sqlite_master. Any row means the table exists. A null cursor
     * counts as absent, and the cursor is closed on both non-null paths.
     */
    public boolean isTableExists(String tableName) {
        Cursor cursor = this.environment.getDatabaseInstance().rawQuery(
                "select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
                new String[]{tableName});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    private void getPushNotificationRegisterId() {
        // Registration blocks and may sleep, so it runs in doInBackground. The result is posted
        // from onPostExecute on the main thread.
        new AsyncTask<Void, Void, String>() {
            private int counter = 0;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... arg0) {
                String msg = getRegistrationId();
                Log.d("RegistrationId", msg);
                return msg;
            }

            // retries the GCM registration up to 6 times, waiting 20 seconds between attempts
            protected String getRegistrationId() {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(DownloadService.this.getBaseContext());
                String regid = "";

                // counter belongs to this task. Six failures mean six 20-second sleeps (120 s),
                // after which the seventh call sees counter 6 and returns "". A null gcm returns
                // "" at once.
                if (counter < 6 && gcm != null) {
                    try {
                        regid = gcm.register("YOUR_GCM_SENDER_ID");
                    } catch (Throwable th) {
                        counter++;
                        try {
                            Thread.sleep(20000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return getRegistrationId();
                    }
                }

                return regid;
            }

            @Override
            protected void onPostExecute(String res) {
                // Posted even when the id is empty, so device registration still runs, then with
                // an empty token.
                EventBus.getDefault().post(new GcmEndService(res));
            }

        }.execute();
    }

    //INIT - MIDDLEWARE DOWNLOAD METHOD
    ///////////////////////////////////////////////////////////////////////////

    public void tryToGetNews() {
        // The counter is raised before the request, so the failure callback can tell the first
        // attempt from the retry.
        getNewsRetry += 1;
        DownloadService.runNewsDownload = true;
        Log.d("Y_", "Waiting for news");

        middleware.getNews(new Callback<NewsResponse>() {
            @Override
            public void success(NewsResponse res, Response r) {
                // Null caption, title and text become "" and others are trimmed before saving.
                List<News> listNews = res.getNews();
                for(News n : listNews){
                    n.setDidascaliaImmagini(n.getDidascaliaImmagini()!= null ? n.getDidascaliaImmagini().trim():"");
                    n.setTitolo(n.getTitolo()!= null ? n.getTitolo().trim() : "");
                    n.setTesto(n.getTesto()!=null ? n.getTesto().trim() : "");
                }
                try {
                    // The whole list is written in one transaction. If it throws, only a log line
                    // is written: no event is posted and runNewsDownload stays true.
                    DownloadService.this.daoSession.getNewsDao().insertOrReplaceInTx(listNews);
                    DownloadService.runNewsDownload = false;
                    EventBus.getDefault().post(new FetchingNewsSuccessfulEvent());
                    Log.d("Y_", "SPLASH -> All news have been persisted");
                } catch (Exception e) {
                    Log.d("Y_", "SPLASH -> All news NOT been persisted");
                }

            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("Y_", error.toString());
                if (error.getResponse() != null) {
                    if (error.getResponse().getStatus() == 401) {
                        // The early return keeps runNewsDownload true, which the token-reset
                        // handler needs before it retries. Other errors post a generic failure and
                        // then FetchingNewsFailedEvent.
                        if (getNewsRetry == 1) {
                            EventBus.getDefault().post(new MiddlewareUnauthorizedEvent());
                            return;
                        }
                        else {
                            EventBus.getDefault().post(new GenericDownloadFailedEvent());
                        }
                    }
                }
                EventBus.getDefault().post(new GenericDownloadFailedEvent());
                EventBus.getDefault().post(new FetchingNewsFailedEvent());

            }
        });
    }

    public void tryToGetPdv() {
        getPdvRetry += 1;
        DownloadService.runPdvDownload = true;
        Log.d("Y_", "Waiting for Pdv");

        middleware.getPuntiVendita(new Callback<PuntiVenditaResponse>() {

            public void success(PuntiVenditaResponse res, Response r) {

                Log.d("Y_", "punti vendita: " + res);

                // canUpdateAll is evaluated here, before the task deletes any rows, and captured
                // for the background task.
                PdvTaskParams params = new PdvTaskParams(res.getPuntiVendita(), canUpdateAll());

                // Posted before persistence starts, so the menu download is already running when
                // the task's PersistingPdvSuccessfulEvent reaches endService.
                EventBus.getDefault().post(new FetchingPdvSuccessfulEvent());
                // Persistence runs on an AsyncTask worker thread, not in this callback.
                new PersistPdvTask().execute(params);
                Log.d("Y_", "SplashScreen - PDV received. Starting persitence task");
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("Y_", error.toString());
                if (error.getResponse() != null) {
                    if (error.getResponse().getStatus() == 401) {
                        // Only the first 401 asks for a token reset. Any other failure posts
                        // GenericDownloadFailedEvent, whose handler resets the run flags.
                        if (getPdvRetry == 1)
                            EventBus.getDefault().post(new MiddlewareUnauthorizedEvent());
                        else {
                            Log.d("Y_", "Middleware Get PDV: Cannot renew token");
                            EventBus.getDefault().post(new FetchingPdvFailedEvent());
                            EventBus.getDefault().post(new GenericDownloadFailedEvent());
                        }
                    } else {
                        EventBus.getDefault().post(new GenericDownloadFailedEvent());
                    }
                } else {
                    EventBus.getDefault().post(new GenericDownloadFailedEvent());
                }
            }
        });
    }

    /**
     * Fetched after PDV succeeds. Its only saved result is the e-commerce flag in the app session.
     */
    public void tryToGetMenu() {

        getMenuRetry += 1;
        DownloadService.runMenuDownload = true;
        Log.d("Y_", "Waiting for Menu");

        middleware.getMenu(new Callback<MenuResponse>() {
            public void success(MenuResponse res, Response r) {
                Log.d("Y_", "menu: " + res);
                appSession.setEcommerceActive(res.getEcommerce());
                appSession.persist();
                DownloadService.runMenuDownload = false;
                Log.d("Y_", "SplashScreen - MENU");
                EventBus.getDefault().post(new FetchingMenuSuccessfulEvent());
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("Y_", error.toString());
                if (error.getResponse() != null) {
                    // A first-attempt 401 posts only the unauthorized event, so runMenuDownload
                    // stays true and the reset handler retries. Every other branch posts
                    // GenericDownloadFailedEvent, which nulls the flag through resetDownload.
                    if (error.getResponse().getStatus() == 401) {
                        if (getMenuRetry == 1)
                            EventBus.getDefault().post(new MiddlewareUnauthorizedEvent());
                        else {
                            Log.d("Y_", "Middleware Get Menu: Cannot renew token");
                            EventBus.getDefault().post(new FetchingMenuFailedEvent());
                            EventBus.getDefault().post(new GenericDownloadFailedEvent());
                        }
                    } else {
                        EventBus.getDefault().post(new GenericDownloadFailedEvent());
                    }
                } else {
                    EventBus.getDefault().post(new GenericDownloadFailedEvent());
                }
            }
        });
    }

    /**
     * Calls the hidden checkOpNoThrow with the hidden OP_POST_NOTIFICATION constant through
     * reflection. Field.get ignores its argument for a static field. Any failure, such as a
     * platform lacking these members, is treated as push enabled.
     */
    public boolean isPushEnabled() {
        Context context = getApplicationContext();
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow",
                    Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg)) == AppOpsManager.MODE_ALLOWED;

        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * Clearing the flag makes the next tryToRegisterDevice use the register call. Two
     * registrations follow: one now with an empty token, one when the new GCM task posts
     * GcmEndService.
     */
    private void resetDeviceRegistration() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_registered", false);
        // apply writes in the background, but the in-memory value is visible at once to
        // isRegisterDevice.
        editor.apply();
        getPushNotificationRegisterId();
        tryToRegisterDevice("");
    }

    /**
     * Describes this device with ANDROID_ID, model, OS release and the push permission state.
     */
    private Device getDevice(String pushNotificationToken){
        String android_id = Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        Log.d("Y_ID", "ANDROID_ID: " + android_id);
        String model = Build.MODEL;
        boolean is_push_abilitated = isPushEnabled();
        String os = "Android " + Build.VERSION.RELEASE;
        String platform = "Android";

        return new Device(android_id, platform, model, os, pushNotificationToken, is_push_abilitated);
    }

    public void tryToRegisterDevice(String pushNotificationToken) {
        // Marks the login download as running. continueToLoginFlow sets it to false once
        // registration and PDV persistence have both succeeded.
        DownloadService.runLoginDownload = true;
        Device device = getDevice(pushNotificationToken);
        if (!isRegisterDevice()) {
            // On the register path any failure counts as a network error and ends the run through
            // the NetworkErrorEvent handler.
            mht.registerDevice(device, new Callback<ResultBooleanResponse>() {
                @Override
                public void success(ResultBooleanResponse res, Response r) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("is_registered", true);
                    editor.apply();


                    EventBus.getDefault().post(new RegisterDeviceSuccessfulEvent());
                }

                @Override
                public void failure(RetrofitError error) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("is_registered", false);
                    editor.apply();
                    EventBus.getDefault().post(new NetworkErrorEvent());
                    Log.d("Y_", "|-> MHT Register Device: Communication failed");
                }
            });
        } else {
            mht.updateDevice(device, new Callback<ResultBooleanResponse>() {
                @Override
                public void success(ResultBooleanResponse res, Response r) {
                    // An update with a false outcome, or a failure that is not a network error,
                    // falls back to a fresh registration. A network error ends the run.
                    if (res.isOutcome())
                        EventBus.getDefault().post(new RegisterDeviceSuccessfulEvent());
                    else
                        resetDeviceRegistration();
                }

                @Override
                public void failure(RetrofitError error) {
                    if (error.getKind().equals(RetrofitError.Kind.NETWORK))
                        EventBus.getDefault().post(new NetworkErrorEvent());
                    else
                        resetDeviceRegistration();
                    Log.d("Y_", "|-> MHT Update Device: Communication failed");
                }
            });
        }

    }

    public void tryToGetCustomerLoggedIn(){
        runCustomerDownload = true;
        // Assumes credentials exist. downloadLoginInfo checks this, but the refresh starts in
        // onStartCommand do not.
        String tokenId = this.appSession.getTokenCredentials().getTokenId();
        this.mht.getCustomer(tokenId, new Callback<GetCustomerResponse>() {
            @Override
            public void success(GetCustomerResponse res, Response r) {

                Log.d("Y_", "SplashScreen GetCustomer: OK");

                //controllo se la risposta contiene un errore
                ErrorMessage errorMessage = res.getError();

                // A missing error object or an error with a null or empty id counts as success.
                if (errorMessage == null || errorMessage.getId() == null || errorMessage.getId().isEmpty()) {
                    //ho ricevuto la risposta dal server  mht
                    Customer customer = res.getCustomer();
                    if (customer.getAppActive()) {
                        appSession.setUserState(AppSession.UserState.LOGGED_IN);
                    }
                    else{
                        appSession.setUserState(AppSession.UserState.UNCONFIRMED_LOGGED_IN);
                    }
                    appSession.setCustomer(customer);
                    appSession.persist();
                    Log.d("Y_", "SPLASH - > Fire GetCustomerSuccessfulEvent");
                    EventBus.getDefault().post(new GetCustomerSuccessfulEvent());
                } else {
                    Log.d("Y_", "SplashScreen - " + errorMessage.getMessage());
                    EventBus.getDefault().post(new GetCustomerFailedEvent());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("Y_", "SplashScreen GetCustomer FAILED!");
                EventBus.getDefault().post(new GetCustomerFailedEvent());
            }
        });
    }

    /**
     * A response needs an error object whose id is empty to count as success. Unlike getCustomer,
     * a null error or null id throws NullPointerException, which is caught and reported as
     * failure. Example: an error with id "" saves the card; a response with no error object posts
     * GetCardSummaryFailedEvent.
     */
    private void doGetCardSummary(){
        Log.d("Y_", "Get Card Summary Called");
        runCardSummaryDownload = true;
        String tokenId = this.appSession.getTokenCredentials().getTokenId();
        this.mht.getCardSummary(tokenId, new Callback<GetCardSummaryResponse>() {
            @Override
            public void success(GetCardSummaryResponse res, Response r) {
                Log.d("Y_", "SPLASH GetCardSummary - > Communication: Ok");
                try {
                    ErrorMessage error = res.getError();
                    if (error.getId().isEmpty()) {
                        FanCard card = res.getCard();
                        appSession.setFanCard(card);
                        appSession.persist();
                        Log.d("Y_", "SPLASH CARD SUMMARY - > " + card);
                        EventBus.getDefault().post(new GetCardSummarySuccessfulEvent());
                    } else {
                        Log.d("Y_", "" + error.getId());
                        EventBus.getDefault().post(new GetCardSummaryFailedEvent());
                    }
                } catch (NullPointerException npe) {
                    Log.d("Y_", "SPLASH GetCardSummary - > Communication: NullPointerException");
                    EventBus.getDefault().post(new GetCardSummaryFailedEvent());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("Y_", "SPLASH GetCardSummary - > Communication: FAILED!");
                EventBus.getDefault().post(new GetCardSummaryFailedEvent());
            }
        });
    }

    /**
     * The first call creates the callback. Later calls raise its retry count, which the
     * token-reset handler compares with 1 before it retries.
     */
    public void tryToGetVouchers(){
        runVouchersDownload = true;
        String tokenId = this.appSession.getTokenCredentials().getTokenId();
        if(this.getVouchersCallback == null)
            this.getVouchersCallback = new GetVouchersCallback(this,this.appSession,this.environment);
        else
            this.getVouchersCallback.setRetriesCount(this.getVouchersCallback.getRetriesCount()+1);
        this.middleware.getVouchers(tokenId, this.getVouchersCallback);
    }
    ///////////////////////////////////////////////////////////////////////
    //END - MIDDLEWARE DOWNLOAD METHOD

    @SuppressWarnings("unused")
    public void onEvent(GcmEndService event) {
        Log.d("Y_", "Received: GCM end service");
        tryToRegisterDevice(event.getRegistrationId());
    }

    @SuppressWarnings("unused")
    public void onEvent(MiddlewareUnauthorizedEvent event) {
        // Only events without a caller trigger a reset here; events carrying a caller are ignored
        // by this service.
        if (event.getCaller() == null) {
            Log.d("Y_", "Received: MiddlewareUnauthorizedEvent");
            this.environment.middlewareResetToken("");
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(MiddlewareTokenResetEvent event) {
        Log.d("Y_", "Received: MiddlewareTokenResetEvent");
        // Each download that hit 401 on its first attempt, and so is still marked running, is
        // retried after the token reset; the retry raises its counter to 2.
        if (getPdvRetry == 1 && isPdvDownloadRunning())
            this.tryToGetPdv();
        if (getNewsRetry == 1 && isNewsDownloadRunning())
            this.tryToGetNews();
        if (getMenuRetry == 1 && isMenuDownloadRunning())
            this.tryToGetMenu();
        if(this.getVouchersCallback!=null && this.getVouchersCallback.getRetriesCount() == 1 && runVouchersDownload)
            this.tryToGetVouchers();
    }

    @SuppressWarnings("unused")
    public void onEvent(RegisterDeviceSuccessfulEvent event) {
        // Posted after both a fresh registration and a successful update.
        registerDeviceService = true;
        continueToLoginFlow();
        endService();
    }

    @SuppressWarnings("unused")
    public void onEvent(RegisterDeviceFailedEvent event) {
        // Keeps continueToLoginFlow and the full-update end check waiting.
        registerDeviceService = false;
    }

    @SuppressWarnings("unused")
    public void onEvent(NetworkErrorEvent event) {
        // The run ends here as in endService: isDownloadRunning reports false and this subscriber
        // leaves the bus, so a later instance does not handle the same events twice.
        resetDownload();
        instance = null;
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEvent(FetchingPdvSuccessfulEvent e) {
        // Menu starts as soon as PDV data arrives. endService cannot finish yet in update mode,
        // because persistence has not reported.
        tryToGetMenu();
        endService();
    }

    @SuppressWarnings("unused")
    public void onEvent(FetchingMenuSuccessfulEvent e) {
        // canUpdateAll is evaluated again when the menu arrives. If the PDV table was empty when
        // the update began but persistence has finished, only the 24-hour check decides whether
        // news is fetched.
        if (canUpdateAll()) {
            tryToGetNews();
        }
        endService();
    }

    @SuppressWarnings("unused")
    public void onEvent(FetchingNewsSuccessfulEvent e) {
        endService();
    }

    @SuppressWarnings("unused")
    public void onEvent(PersistingPdvSuccessfulEvent event) {
        // The event is posted from PersistPdvTask's worker thread. With greenrobot's default
        // posting-thread delivery, this handler, continueToLoginFlow and endService run on that
        // thread.
        pdvDownloadedAndPersisted = true;
        continueToLoginFlow();
        endService();
    }

    @SuppressWarnings("unused")
    public void onEvent(FetchingVouchersSuccessfulEvent event){
        // Success and failure events of the login requests both clear their flag, so a failed
        // request still counts as finished for endService.
        runVouchersDownload = false;
        endService();
    }

    @SuppressWarnings("unused")
    public void onEvent(GetCustomerSuccessfulEvent event){
        runCustomerDownload = false;
        endService();
    }

    @SuppressWarnings("unused")
    public void onEvent(GetCardSummarySuccessfulEvent event){
        runCardSummaryDownload = false;
        endService();
    }

    @SuppressWarnings("unused")
    public void onEvent(FetchingVouchersFailedEvent event){
        runVouchersDownload = false;
        endService();
    }

    @SuppressWarnings("unused")
    public void onEvent(GetCustomerFailedEvent event){
        runCustomerDownload = false;
        endService();
    }

    @SuppressWarnings("unused")
    public void onEvent(GetCardSummaryFailedEvent event){
        runCardSummaryDownload = false;
        endService();
    }

    @SuppressWarnings("unused")
    public void onEvent(GenericDownloadFailedEvent event) {
        // Resets flags and counters but neither clears instance nor unregisters.
        resetDownload();
    }

    /**
     * Always replaces the Volantini rows. When updateAll is set it also clears and refills the
     * PuntoVendita, Servizi, Straordinario, Immagini and Reparto tables from the same list.
     */
    private class PersistPdvTask extends AsyncTask<PdvTaskParams, Void, Void> {

        @Override
        protected Void doInBackground(PdvTaskParams... pdvParams) {
            List<PuntoVendita> listPuntiVendita = pdvParams[0].listPuntiVendita;
            boolean updateAll = pdvParams[0].updateAll;
            daoSession.getVolantiniDao().deleteAll();

            if (updateAll) {
                daoSession.getPuntoVenditaDao().deleteAll();
                daoSession.getServiziDao().deleteAll();
                daoSession.getStraordinarioDao().deleteAll();
                daoSession.getImmaginiDao().deleteAll();
                daoSession.getRepartoDao().deleteAll();
                DownloadService.this.daoSession.getPuntoVenditaDao().insertOrReplaceInTx(listPuntiVendita);
            }

            // Each store is saved in its own try, so an exception is logged and the next store is
            // still saved. Rows written for earlier stores remain.
            for (PuntoVendita p : listPuntiVendita) {

                try {
                    DownloadService.this.daoSession.getVolantiniDao().insertOrReplaceInTx(p.getVolantiniList());

                    if (updateAll) {
                        DownloadService.this.daoSession.getServiziDao().insertOrReplaceInTx(p.getServiziList());
                        DownloadService.this.daoSession.getStraordinarioDao().insertOrReplaceInTx(p.getStraordinarioList());
                        DownloadService.this.daoSession.getImmaginiDao().insertOrReplaceInTx(p.getImmaginiList());
                        DownloadService.this.daoSession.getRepartoDao().insertOrReplaceInTx(p.getRepartoList());
                    }

                } catch (Exception e) {
                    Log.d("pdv_task", e.getMessage());
                }
            }

            Log.d("Y_", "SPLASH - > PDV persistence task completed. Firing event...");
            // Cleared before the event is posted, so handlers already see PDV as not running.
            DownloadService.runPdvDownload = false;
            EventBus.getDefault().post(new PersistingPdvSuccessfulEvent());

            return null;
        }
    }



    /**
     * Carries the store list and the updateAll decision made in the success callback to the
     * background task.
     */
    private static class PdvTaskParams {
        List<PuntoVendita> listPuntiVendita;
        boolean updateAll;

        PdvTaskParams(List<PuntoVendita> listPdv, boolean updateAll) {
            this.listPuntiVendita = listPdv;
            this.updateAll = updateAll;
        }
    }

    /**
     * Called from both success handlers; the call that comes second finds both flags true.
     * Example: registration succeeds first with PDV unsaved, so nothing happens; persistence then
     * finishes and LoginDownloadSuccessfulEvent is posted.
     */
    private void continueToLoginFlow() {
        if (registerDeviceService && pdvDownloadedAndPersisted) {
            EventBus.getDefault().post(new LoginDownloadSuccessfulEvent());
            runLoginDownload = false;
        }
    }

    /**
     * Stops listening once the current mode's downloads are done. Login and refresh modes wait
     * for vouchers, customer and card summary; full update waits for registration, PDV, news and
     * menu; a partial update waits only for PDV and menu.
     */
    private void endService(){
        // The refresh flags are false again after a full path has run, so this branch also covers
        // login-only runs and refresh-only starts.
        if(forLoginUpdates || reloadAfterConsumeAction || updateCardSummary){
            if(!runVouchersDownload && !runCustomerDownload && !runCardSummaryDownload){
                instance = null;
                EventBus.getDefault().unregister(this);
            }
        } else {
            if(canUpdateAll()){
                // Unstarted news and menu (null) count as not running, so the first two conditions
                // are what hold this branch open.
                if(registerDeviceService && pdvDownloadedAndPersisted && !isNewsDownloadRunning() && !isMenuDownloadRunning()){
                    instance = null;
                    EventBus.getDefault().unregister(this);
                }
            } else {
                // When canUpdateAll has become false, news is never requested, so only PDV
                // persistence and the menu are awaited.
                if(pdvDownloadedAndPersisted && !isMenuDownloadRunning()){
                    instance = null;
                    EventBus.getDefault().unregister(this);
                }
            }

        }
    }
}
