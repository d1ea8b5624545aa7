/*
 * Application object that owns the app's shared services: REST connectors for the middleware, MHT,
 * GSA and test endpoints, two local databases, an analytics tracker, an image loader and the saved
 * session. Each getter builds its object on the first call, keeps it in a field and returns that
 * same instance afterwards; of these getters only getDefaultTracker is synchronized. The
 * middleware and MHT connectors and the image loader share one OkHttp client, so they share its
 * in-memory cookie store and, once getHttpsPicasso() has run, its disk cache. The middleware
 * credential lives in accessToken, which middlewareResetToken renews and then announces through an
 * EventBus event chosen by the caller's key. onCreate starts attribution tracking and registers
 * lifecycle callbacks that keep it informed of activity resumes and pauses.
 */
package com.norvenix.trony;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.OnAttributionChangedListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.norvenix.trony.busevents.middleware.MiddlewareTokenResetEvent;
import com.norvenix.trony.busevents.middleware.MiddlewareTokenResetEventNews;
import com.norvenix.trony.busevents.middleware.MiddlewareTokenResetEventPdvNotify;
import com.norvenix.trony.busevents.middleware.MiddlewareTokenResetEventPromozioniNotify;
import com.norvenix.trony.busevents.middleware.MiddlewareTokenResetEventVoucherNotify;
import com.norvenix.trony.interfaces.SupportedDates;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.ContactCredentials;
import com.norvenix.trony.models.DaoMaster;
import com.norvenix.trony.models.DaoSession;
import com.norvenix.trony.models.PromoWelcomeModel;
import com.norvenix.trony.models.seed.SeedUtils;
import com.norvenix.trony.networking.connectors.GsaConnector;
import com.norvenix.trony.networking.connectors.MhtConnector;
import com.norvenix.trony.networking.connectors.MiddlewareConnector;
import com.norvenix.trony.networking.connectors.TestConnector;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

public class Environment extends MultiDexApplication {
    /**
     * Created on first use by getAppSession. It is package-private, so classes in this package can
     * read or replace it directly.
     */
    AppSession appSession = null;
    /**
     * Sent as both the Authorization and the JSESSIONID header of every middleware request. It
     * stays empty until setAccessToken is called.
     */
    private String accessToken = "";
    /**
     * Gives the anonymous callbacks below a plain name for this application object.
     */
    private Environment environment = this;

    /**
     * Used as the log tag for most of this class's debug output.
     */
    public static final String DEV_PREFIX = "Y_";

    private static final String CREDENTIALS_MHT_TEST = "<MHT_CREDENTIALS>";
    public static final String GSA_DEV_BASE_URL = "https://services.vendor.example";

    public static final String ASSISTANCE_NUMBER = "0200000000";

    // Preferences
    public static final String APP_PREFERENCES = "app_preferences";
    public static final String CUSTOMER_CACHE = "customer_cache";

    public static final String CARTAFAN_LOGIN_LABEL = "cartafanLoginLabel";
    public static final String CARTAFAN_LOGOFF_LABEL = "cartafanLogoffLabel";
    public static final String ASSISTENZA_LOGIN_LABEL = "assistenzaLoginLabel";
    public static final String ASSISTENZA_LOGOFF_LABEL = "assistenzaLogoffLabel";
    public static final String VOUCHER_COME_FUNZIONANO_LABEL = "ComeFunzionanoVoucherLabel";
    public static final String REGOLAMENTO_LABEL = "regolamentoLabel";
    public static final String REEVOO_WEBVIEW_LABEL = "reevooWebViewLabel";
    public static final String CATALOGO_WEBVIEW_LABEL = "catalogoWebViewLabel";
    public static final String RESET_PASSWORD_LABEL = "recoverPassword";
    public static final String MARKETING_LINK_LABEL = "marketingLinkAction";
    public static final String PRIVACY_LINK_LABEL = "privacyLinkAction";
    public static final String DETTAGLIO_PUNTOVENDITA_LABEL = "detailPuntoVenditaLabel";
    public static final String VOLANTINO_PUNTOVENDITA_LABEL = "volantinoPuntoVenditaLabel";
    public static final String DETTAGLIO_PROMO_LABEL = "detailPromoLabel";
    public static final String INTRO_BARCODE_LABEL = "IntroBarCodeFragment";
    public static final String PRODOTTO_WEBVIEW_LABEL = "prodottoWebViewLabel";
    public static final String PRODOTTO_WEBVIEW_LABEL_EXTERNAL = "prodottoWebViewLabelExternal";
    public static final String LOGIN_LABEL = "loginForm";

    public static final String REGISTRATION_FORM_LABEL = "registrationFORMAction";
    public static final String REGISTRATION_CONFIRM_LABEL = "registrationConfirmAction";
    public static final String RECUPERO_DATI_LABEL = "recuperaDatiAccesso";
    public static final String MARKETING_REGISTRATION_WEBVIEW = "marketingRegistrationWebView";
    public static final String PRIVACY_REGISTRATION_WEBVIEW = "privacyRegistrationWebView";

    public static final String CURRENT_INDEX_TAG = "currentIndex";
    public static final String PROMOZIONE_LIST_TYPE = "PromoListType";
    public static final String PROMOZIONE_LIST_TYPE_IMAGE = "PromoListTypeImage";
    public static final String PROMOZIONE_LIST_TYPE_VIDEO = "PromoListTypeVideo";
    public static final String PROMOZIONE_EVIDENZA_TYPE = "PromoEvidenzaType";

    // Preferences
    public static final String LOGGED_IN_PREFKEY = "logged_in";
    public static final String USERNAME_PREFKEY = "username";
    public static final String PASSWORD_PREFKEY = "password";
    public static final String IS_REGISTERED_PREFKEY = "is_registered";
    public static final String DEVICE_ID_PREFKEY = "device_id";
    public static final String IS_FIRST_RUN_PREFKEY = "is_first_run";
    public static final String IS_FIRST_RUN = "is_first_run";
    public static final String DISCLAIMER_ACCEPTED = "disclaimer_accepted";
    public static final String SELECT_FRAGMENT = "select_fragment";
    public static final String FINISH_ACTIVITY_ON_BACK = "finish_activity_on_back";
    public static final String GET_BACK_TO_CALLER_ON_FINISH = "get_back_to_caller_on_finish";
    public static final String PDV_HOME_POSITION = "pdv_home_position";
    public static final String LAST_UPDATE_SERVICE = "last_update_service";
    public static final String REFRESH_CARD_SUMMARY = "refresh_card_summary";
    public static final String REFRESH_VOUCHERS = "refresh_vouchers";
    public static final String WELCOME_VOUCHER_INFO = "welcome_voucher_info";
    /**
     * Default base URL for getTestConnector, used unless the trony.test.url system property is
     * set.
     */
    private final String TEST_SERVER = "http://10.0.3.2:8080/WebApplication1";
    private ConnectivityManager connectivityManager = null;
    private OkHttpClient singletoneOkHttpClient = null;
    /**
     * Boxed, so null means no value has been recorded yet. Nothing here interprets it; it is only
     * stored and returned.
     */
    private Boolean isLocationPermission;
    private Boolean isCallPhonePermission;
    TestConnector testServer;

    private Picasso picasso = null;

    @Deprecated
    public boolean isLoggedIn() {
        SharedPreferences preferences = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
        boolean loggedInPref = preferences.getBoolean(LOGGED_IN_PREFKEY, false);
        if (loggedIn == null) {
            loggedIn = loggedInPref;
        }
        return loggedIn;
    }

    public Boolean getIsLocationPermission() {
        return isLocationPermission;
    }

    public void setIsLocationPermission(Boolean locationPermission) {
        isLocationPermission = locationPermission;
    }

    public Boolean getIsCallPhonePermission() {
        return isCallPhonePermission;
    }

    public void setIsCallPhonePermission(Boolean isCallPhonePermission) {
        this.isCallPhonePermission = isCallPhonePermission;
    }

    @Deprecated
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Null until isLoggedIn or setLoggedIn resolves it.
     */
    private Boolean loggedIn = null;

    private MiddlewareConnector middleware = null;
    private MhtConnector mht = null;
    private GsaConnector gsa = null;
    private DaoSession daoSession = null;
    private DaoMaster daoMaster = null;
    private SQLiteDatabase db = null;

    private com.norvenix.trony.models.seed.DaoSession seedDaoSession = null;
    private com.norvenix.trony.models.seed.DaoMaster seedDaoMaster = null;
    private SQLiteDatabase seedDb = null;

    private Tracker mTracker;
    private PromoWelcomeModel promoWelcomeModel;

    public PromoWelcomeModel getPromoWelcomeModel() {
        return promoWelcomeModel;
    }

    public void setPromoWelcomeModel(PromoWelcomeModel promoWelcomeModel) {
        this.promoWelcomeModel = promoWelcomeModel;
    }

    /**
     * Synchronized, so concurrent first calls still create a single tracker.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(0);
        }
        return mTracker;
    }

    /**
     * The middleware interceptor reads this field on every request, so a new token applies to the
     * next call without rebuilding the connector.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The first call builds the session and restores its saved state through loadSavedSession;
     * later calls return the same object without reloading it.
     */
    public AppSession getAppSession() {


        if (appSession == null) {
            appSession = new AppSession(this);
            appSession.loadSavedSession();
        }

        return appSession;
    }

    /**
     * Built once with a date-tolerant Gson, a header interceptor and the shared OkHttp client. Its
     * cookie handling and any cache come from that shared client.
     */
    public MiddlewareConnector getMiddlewareConnector() {
        if (middleware == null) {

            GsonBuilder gsonbuilder = new GsonBuilder();
            // Accepts dates in any of the supported formats
            gsonbuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                @Override
                public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    // Formats are tried in array order and the first successful parse is returned.
                    // SimpleDateFormat.parse(String) only needs the start of the text to match, so
                    // an earlier format that matches just a prefix wins and the rest of the string
                    // is ignored.
                    for (String format : SupportedDates.FORMATS) {
                        try {
                            // A new formatter is made for each attempt because SimpleDateFormat
                            // instances are not thread-safe. Each one parses with the default
                            // locale and time zone.
                            return new SimpleDateFormat(format).parse(json.getAsString());
                        } catch (ParseException e) {
                            Log.d(DEV_PREFIX, "Date Adapter - > Datin parsing error");
                            continue;
                        }
                    }
                    // Reached only when every format fails, which also happens when FORMATS is
                    // empty.
                    throw new JsonParseException("Unparseable date: \"" + json.getAsString()
                            + "\". Supported formats: " + Arrays.toString(SupportedDates.FORMATS));
                }
            });
            Gson gson = gsonbuilder.create();


            Log.d("dev", "Building middleware connector");


            RequestInterceptor requestInterceptor = new RequestInterceptor() {
                @Override
                public void intercept(RequestFacade request) {
                    // Reads the field at request time rather than capturing its value when the
                    // connector is built.
                    request.addHeader("Authorization", accessToken);
                    request.addHeader("JSESSIONID", accessToken);

                }
            };

            OkHttpClient myClient = getSharedOkHttpClient();


            // The trony.middleware.url system property, when set, overrides the build-time base
            // URL.
            RestAdapter.Builder restBuilder = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .setEndpoint(System.getProperty("trony.middleware.url", BuildConfig.MIDDLEWARE_BASE_URL))
                    .setConverter(new GsonConverter(gson))
                    .setRequestInterceptor(requestInterceptor)
                    .setClient(new OkClient(myClient))
                    .setLog(new RestAdapter.Log() {
                        @Override
                        public void log(String msg) {
                            // FULL logging builds a message for every request and response, but
                            // this logger discards it and writes an empty entry tagged RestLog.
                            Log.d("RestLog", "");
                        }
                    });
            RestAdapter adapter = restBuilder.build();
            // Retrofit returns a proxy that implements the interface. Later calls reuse this
            // proxy.
            middleware = adapter.create(MiddlewareConnector.class);
        }
        return middleware;
    }

    /**
     * Requires getMiddlewareConnector to have run first, because it calls the middleware field
     * directly. eventTodo must be non-null, since it is compared with equals.
     */
    public void middlewareResetToken(final String eventTodo) {


        middleware.getNewTokenRaw(new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                BufferedReader reader = null;

                StringBuilder sb = new StringBuilder();
                try {

                    // An IOException while opening the body stream is caught at the outer handler
                    // and leaves sb empty. A failure during reading keeps the lines that were
                    // already read.
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));

                    String line;

                    try {
                        while ((line = reader.readLine()) != null) {
                            // Line breaks are dropped when the lines are joined, so a multi-line
                            // body is tokenized as a single line.
                            sb.append(line);
                        }
                    } catch (IOException e) {
                        Log.d("Y_SS", "IOException1");
                    }
                } catch (IOException e) {
                    Log.d("Y_SS", "IOException2");
                }

                // Body is form-encoded: key=value&key=value
                StringTokenizer tokenizer = new StringTokenizer(sb.toString(), "=&");
                // Expects the body to alternate key and value with access_token first and
                // expires_in second. For example, "access_token=abc&expires_in=3600" gives the
                // tokens access_token, abc, expires_in and 3600. Fewer than four tokens, including
                // an empty body after a read error, count as a failed renewal. A value containing
                // = or & shifts every later token.
                if (tokenizer.countTokens() < 4) {
                    failure(null);
                    return;
                }
                tokenizer.nextToken();
                String access_token = tokenizer.nextToken();
                tokenizer.nextToken();
                // The expiry value is only logged; nothing schedules a renewal from it.
                String expires_in = tokenizer.nextToken();

                Log.d("Y_SS", "result -> expires in " + expires_in);


                // The token is stored before the event is posted, so listeners that retry on the
                // event already send the new value.
                environment.setAccessToken(access_token);
                postTokenReset();
            }

            /**
             * Also posted when the renewal fails: the waiting flow then retries once with the
             * old token and reports its own failure.
             */
            private void postTokenReset() {
                // The keys are matched case-sensitively. Any key other than the four listed falls
                // through to the generic MiddlewareTokenResetEvent.
                if (eventTodo.equals("news")) {
                    EventBus.getDefault().post(new MiddlewareTokenResetEventNews());
                } else if (eventTodo.equals("pdvNotification")) {
                    EventBus.getDefault().post(new MiddlewareTokenResetEventPdvNotify());
                } else if (eventTodo.equals("voucher")) {
                    EventBus.getDefault().post(new MiddlewareTokenResetEventVoucherNotify());
                }else if (eventTodo.equals("promozioni")) {
                    EventBus.getDefault().post(new MiddlewareTokenResetEventPromozioniNotify());
                }else {
                    EventBus.getDefault().post(new MiddlewareTokenResetEvent());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("Y_SS", "ERROR: RAW ERROR");
                postTokenReset();
            }
        });

    }

    /**
     * Built once with its own Gson, Basic-auth headers and the shared OkHttp client.
     */
    public MhtConnector getMhtConnector() {
        if (mht == null) {
            GsonBuilder builder = new GsonBuilder();
            // The pattern carries no zone, so timestamps are read and written in the device's
            // default time zone.
            builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // UPPER_CAMEL_CASE capitalizes the first letter of each Java field name in JSON, so a
            // field named accessToken maps to AccessToken.
            builder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
            Gson gson = builder.create();

            OkHttpClient myClient = getSharedOkHttpClient();


            RestAdapter.Builder restBuilder = new RestAdapter.Builder()
                    .setEndpoint(System.getProperty("trony.mht.url", BuildConfig.BASE_URL_MHT))
                    .setConverter(new GsonConverter(gson))
                    .setClient(new OkClient(myClient))
                    // BASIC logs the method, URL and status only: no headers (the Basic
                    // credentials) and no bodies.
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .setLog(new RestAdapter.Log() {
                        @Override
                        public void log(String msg) {
                            Log.i("retrofit", msg);
                        }
                    });

                // Basic authentication on every request
                restBuilder.setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {

                        // The header is rebuilt on every request. getBytes() encodes with the
                        // platform default charset.
                        byte[] plainCredsBytes="<MHT_CREDENTIALS>".getBytes();
                        // NO_WRAP keeps the encoded value on one line. The default flags would
                        // append a line break, which is not allowed inside a header value.
                        String base64Creds_APP = "Basic "+Base64.encodeToString(plainCredsBytes,Base64.NO_WRAP);
                        Log.d(DEV_PREFIX, "Encoded string set");

                        request.addHeader("Authorization", base64Creds_APP);
                        request.addHeader("Accept", "application/json");

                        Log.d(DEV_PREFIX, "REQ "+request.toString());

                    }
                });

            RestAdapter adapter = restBuilder.build();
            mht = adapter.create(MhtConnector.class);
        }
        return mht;
    }


    /**
     * Unlike the other connectors, it sets no converter or client, so Retrofit's defaults apply.
     * It does not use getSharedOkHttpClient, so it sees neither the shared cookie store nor the
     * cache.
     */
    public GsaConnector getGsaConnector() {
        if (gsa == null) {

            RestAdapter.Builder restBuilder = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .setEndpoint(System.getProperty("trony.gsa.url", GSA_DEV_BASE_URL));
            RestAdapter adapter = restBuilder.build();
            gsa = adapter.create(GsaConnector.class);
        }
        return gsa;
    }


    /**
     * Each call opens a new helper and replaces db, daoMaster and daoSession. Callers that kept an
     * earlier session go on using the old objects.
     */
    public void initDatabase() {
        Log.d(DEV_PREFIX, "initDatabase");

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "trony.db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();

    }


    /**
     * Null until initDatabase has run, either directly or through the first getDaoSession call.
     */
    public SQLiteDatabase getDatabaseInstance() {
        return db;
    }


    /**
     * The first call opens the database. Every later call runs clear() on the existing session
     * instead of creating a new one, so all callers share one session.
     */
    public DaoSession getDaoSession() {

        if (daoSession != null)
            daoSession.clear();
        else
            initDatabase();

        return daoSession;
    }

    public void initSeedDatabase() {

        // The seed asset is copied on first use, before the file is opened.
        try {
            // A copy failure is only logged and the database is opened anyway. SQLiteOpenHelper
            // creates location.db if it does not exist yet.
            SeedUtils.copySeedDb(this);
        } catch (IOException e) {
            Log.d(DEV_PREFIX, "initSeedDatabase - seed not copied", e);
        }
        com.norvenix.trony.models.seed.DaoMaster.OpenHelper helper = new com.norvenix.trony.models.seed.DaoMaster.OpenHelper(this, "location.db", null);
        seedDb = helper.getWritableDatabase();
        seedDaoMaster = new com.norvenix.trony.models.seed.DaoMaster(seedDb);
        seedDaoSession = seedDaoMaster.newSession();

    }

    /**
     * Opened once on first use. Unlike getDaoSession, later calls return the session without
     * clearing it.
     */
    public com.norvenix.trony.models.seed.DaoSession getSeedDaoSession() {
        if (seedDaoSession == null)
            initSeedDatabase();
        return seedDaoSession;
    }


    public TestConnector getTestConnector() {
        if (testServer == null) {

            RestAdapter.Builder restBuilder = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .setEndpoint(System.getProperty("trony.test.url", TEST_SERVER))
                    .setLog(new RestAdapter.Log() {
                        @Override
                        public void log(String msg) {
                            Log.d("RestLog", "");
                        }
                    });
            RestAdapter adapter = restBuilder.build();
            testServer = adapter.create(TestConnector.class);
        }
        return testServer;
    }


    /**
     * Returns credentials only when the username, the password and the device id are all stored;
     * if any one is missing, it returns null.
     */
    public ContactCredentials getLoggedInContactCredentials() {
        SharedPreferences preferences = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
        String username = preferences.getString(USERNAME_PREFKEY, null);
        String password = preferences.getString(PASSWORD_PREFKEY, null);
        String deviceId = preferences.getString(DEVICE_ID_PREFKEY, null);

        return username == null || password == null || deviceId == null
                ? null
                : new ContactCredentials(username, password, deviceId);
    }

    /**
     * Each call returns a new client. Passing three nulls to init selects the platform's default
     * key managers, trust managers and random source, so server certificates are still checked
     * against the system trust store.
     */
    public OkHttpClient getTrustingHttpClient() {
        OkHttpClient client = new OkHttpClient();


        Log.d(DEV_PREFIX, "Trying to set trust all certificates");
        SSLContext sslcontext = null;
        try {
            sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
        } catch (GeneralSecurityException e) {
            Log.d(DEV_PREFIX, "Environment - > Trusting all certificates FAILED");
        }

        client.setSslSocketFactory(sslcontext.getSocketFactory());

        return client;
    }



    /**
     * Built on the first call; later calls return the same instance, including any cache that
     * getHttpsPicasso has since added to it.
     */
    public OkHttpClient getSharedOkHttpClient()
    {

        if (singletoneOkHttpClient != null)
            return singletoneOkHttpClient;

        Log.d(DEV_PREFIX, "Trying unsafe stuff");

        try
        {

            // Platform default certificate and hostname checks apply
            OkHttpClient okHttpClient = new OkHttpClient();

            final CookieManager cookieManager = new CookieManager();
            // ACCEPT_ALL stores cookies from any server. The store lives in memory only, and
            // stored cookies are sent on matching later requests from every user of this client.
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

            okHttpClient.setCookieHandler(cookieManager);

            singletoneOkHttpClient = okHttpClient;
            return okHttpClient;
        }

        catch (Exception e)
        {
            // Checked failures are rethrown unchecked, so callers do not have to handle them.
            throw new RuntimeException(e);
        }
    }


    /**
     * The first Picasso built by either overload is kept and returned from then on.
     */
    public Picasso getHttpsPicasso() {

        if (picasso != null) {
            return picasso;
        }


        // For example, a heap limit of 192 MB gives 32 MB (33554432 bytes). The same number serves
        // both as the disk cache size in bytes and as the memory cache size.
        long maxCacheSize = Runtime.getRuntime().maxMemory() / 6;

        // getDir creates, or reuses, a private directory named app_foo in the app's data
        // directory.
        final File cacheDir = getDir("foo", MODE_PRIVATE);

        final Cache cache = new Cache(cacheDir, maxCacheSize);

        OkHttpClient client = environment.getSharedOkHttpClient();
        // This changes the shared client in place, so middleware and MHT responses also become
        // cacheable according to their HTTP headers.
        client.setCache(cache);


        picasso = new Picasso.Builder(this)
                .memoryCache(new LruCache(((int) maxCacheSize)))
                .downloader(new OkHttpDownloader(client))
                .build();


        return picasso;
    }


    /**
     * If this overload runs first, Picasso keeps its own default memory cache and no disk cache is
     * set on the client. Once the picasso field is set, the context argument is ignored.
     */
    public Picasso getHttpsPicasso(Context context) {

        if (picasso != null) {
            return picasso;
        }


        OkHttpClient client =  environment.getSharedOkHttpClient();


        picasso = new Picasso.Builder(context)
                .downloader(new OkHttpDownloader(client))
                .build();

        return picasso;
    }


    /**
     * Starts Adjust once per process, before any activity is resumed.
     */
    @Override
    public void onCreate() {
        super.onCreate();


        // Initialize the Adjust SDK
        Log.d("ADJUST", "YOUR_ADJUST_APP_TOKEN");

        String appToken = "YOUR_ADJUST_APP_TOKEN";
        // The tracker is configured for the production environment.
        final AdjustConfig config = new AdjustConfig(this, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION, true);
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                // Logs the tracker name from each attribution update Adjust delivers.
                Log.d("Adjust", adjustAttribution.trackerName);
            }
        });
        Adjust.onCreate(config);

        // Registered after Adjust.onCreate, so the forwarded resume and pause calls reach an SDK
        // that has already been configured.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

    }

    /**
     * Adjust measures sessions only from its onResume and onPause calls, so just those two
     * lifecycle events are forwarded here; the others are left empty.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {


        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) { }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

        @Override
        public void onActivityStarted(Activity activity) { }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

        @Override
        public void onActivityDestroyed(Activity activity) { }

    }

}
