package com.norvenix.trony.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.facebook.FacebookSdk;
import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.TokenCredentials;
import com.norvenix.trony.models.TrackPush;
import com.norvenix.trony.networking.connectors.MhtConnector;
import com.norvenix.trony.networking.requests.TrackPushMessageRequest;
import com.norvenix.trony.networking.responses.ResultMessageResponse;
import com.norvenix.trony.services.DownloadService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Entry screen. A push tap is routed at once. Otherwise it waits, checks permissions and the
 * disclaimer, then starts the download and opens the next screen.
 */
public class SplashScreen extends BaseActivity {
    private SharedPreferences sharedPreferences;
    private boolean isFirstRun = true;
    private boolean disclaimerAccepted = false;
    private Environment environment;
    private Handler handler;
    /**
     * Request code for the DisclaimerActivity started by startActivityForResult.
     */
    static final int DISCLAIMER_AGREEMENT = 100;  // The request code

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Inizializzo facebook sdk*/
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.activity_splash_screen);

        environment = (Environment) getApplication();

        sharedPreferences = getSharedPreferences("app_preferences", MODE_PRIVATE);
        // With no saved preferences, this counts as a first run with the disclaimer not yet
        // accepted.
        isFirstRun = sharedPreferences.getBoolean("is_first_run", true);
        disclaimerAccepted = sharedPreferences.getBoolean("disclaimer_accepted", false);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // A notification tap skips the delay, the permission requests and the disclaimer, and
        // routes straight away.
        if(extras != null && intent.getExtras().containsKey("notification")){
            notificationRouting(extras);
        }
        else{
            Runnable checkRule = new Runnable() {
                @Override
                public void run() {
                    checkFirstTimeLoadingRules();
                }
            };
            /* Inserisco l'handler per il ritardo nel caricamento della splash */
            handler = new Handler();
            // 1500 ms splash delay. The Handler is created in onCreate, so the check runs on the
            // main thread.
            handler.postDelayed(checkRule, 1500);
        }
    }

    /*notificationRouting - METODO PER LA GESTIONE DEL ROUTING IN BASE AI DATI IN ARRIVO DALLA PUSH NOTIFICATION*/
    private void notificationRouting(Bundle extras){
        if(extras != null){
            //chiamata sendNotificationTrack
            sendNotificationTrack(extras);
            Intent intent = null;
            //si arriva direttamente dalla push, ricezione oggetto con i dati della push
            if(extras.getString("type") != null){
                //si arriva dal bundle extras con i dati della notifica
                if(extras.getString("type").equals(getResources().getString(R.string.kPushNotificationLeaflet))){
                    //chiamata intent a volantini quindi caso leaflet
                    if(extras.getString("url") != null){
                        intent = new Intent(SplashScreen.this, VolantiniActivity.class);
                        intent.putExtra("url", extras.getString("url"));
                        if(extras.getString("urlShare") != null){
                            intent.putExtra("urlShare", extras.getString("urlShare"));
                        }
                        if(extras.getString("pdvCode") != null){
                            intent.putExtra("pdvCode", extras.getString("pdvCode"));
                        }
                    }
                }
                if(extras.getString("type").equals(getResources().getString(R.string.kPushNotificationStore))){
                    //chiamata intent a pdv quindi caso store
                    intent = new Intent(SplashScreen.this, PuntiVenditaActivity.class);
                    if(extras.getString("id") != null){
                        intent.putExtra("id", extras.getString("id"));
                    }
                }
                if(extras.getString("type").equals(getResources().getString(R.string.kPushNotificationVoucher))){
                    //chiamata intent a vouchers quindi caso voucher
                    intent = new Intent(SplashScreen.this, VouchersActivity.class);
                    if(extras.getString("id") != null){
                        intent.putExtra("id", extras.getString("id"));
                    }
                }
                if(extras.getString("type").equals(getResources().getString(R.string.kPushNotificationNews))){
                    //chiamata intent a news quindi caso news
                    intent = new Intent(SplashScreen.this, PromoNewsActivity.class);
                    // News and promo both open PromoNewsActivity. These are the only cases that
                    // forward "type", which picks the tab, with or without an id.
                    if(extras.getString("id") != null) {
                        intent.putExtra("id", extras.getString("id"));
                    }
                    intent.putExtra("type", extras.getString("type"));
                }
                if(extras.getString("type").equals(getResources().getString(R.string.kPushNotificationPromo))){
                    //chiamata intent a promo quindi caso promo
                    intent = new Intent(SplashScreen.this, PromoNewsActivity.class);
                    if(extras.getString("id") != null) {
                        intent.putExtra("id", extras.getString("id"));
                    }
                    intent.putExtra("type", extras.getString("type"));
                }
                if(extras.getString("type").equals(getResources().getString(R.string.kPushNotificationCard))){
                    //chiamata intent a cartafan quindi caso cartafan
                    intent = new Intent(SplashScreen.this, CartafanActivity.class);
                }
                if(extras.getString("type").equals(getResources().getString(R.string.kPushNotificationVouchersList))){
                    //chiamata intent a vouchers quindi caso vouchers list
                    intent = new Intent(SplashScreen.this, VouchersActivity.class);
                }
                if(extras.getString("type").equals(getResources().getString(R.string.kPushNotificationGeneric))){
                    /* ******* GESTIONE PUSH DI TIPO GENERICA, apertura dell'url ****** */
                    try {
                        if(extras.getString("url") != null){
                            Uri intentUri = Uri.parse(extras.getString("url"));
                            intent = new Intent(Intent.ACTION_VIEW, intentUri);
                        }
                    }
                    catch (Exception e){
                        intent = new Intent(SplashScreen.this, MainActivity.class);
                        Log.d("Y_", "url non valida");
                    }
                }
                if(extras.getString("type").equals(getResources().getString(R.string.kPushNotificationStoreLocator))){
                    //richiamata intent a pdv
                    intent = new Intent(SplashScreen.this, PuntiVenditaActivity.class);
                }
                if(extras.getString("type").equals(getResources().getString(R.string.kPushNotificationHome))){
                    //richiamata intent a main activity
                    intent = new Intent(SplashScreen.this, MainActivity.class);
                }

            }
            if(intent == null){
                //default apertura main
                intent = new Intent(this, MainActivity.class);
            }
            // Every target, including the ACTION_VIEW intent, gets the "notification" flag and
            // CLEAR_TOP. The splash then finishes.
            intent.putExtra("notification", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app opens a generic push's url: the home opens instead.
                startActivity(new Intent(this, MainActivity.class).putExtra("notification", true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            finish();
        }
    }

    /*sendNotificationTrack - METODO PER L'INVIO DEL PUSH ID SE SI RICEVE UNA NOTIFICA*/
    private void sendNotificationTrack(Bundle bundle){
        // getBoolean returns false when the key is absent and the value is boxed, so whether
        // tracking runs depends on pushId and on the saved token credentials.
        Boolean isNotification = bundle.getBoolean("notification");
        String pushId = bundle.getString("pushId");
        if(isNotification != null && pushId != null) {
            MhtConnector mhtConnector = environment.getMhtConnector();
            AppSession session = environment.getAppSession();

            // Reloads the stored session so token credentials can be read here. Without
            // credentials no tracking call is sent.
            session.loadSavedSession();
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            final TrackPush trackPush = new TrackPush(pushId, deviceId);
            final TokenCredentials tokenCredentials = session.getTokenCredentials();

            if(tokenCredentials != null) {
                // The result is only logged. Routing does not wait for this call.
                mhtConnector.trackPushMessage(new TrackPushMessageRequest(tokenCredentials, trackPush), new Callback<ResultMessageResponse>() {
                    @Override
                    public void success(ResultMessageResponse resultMessageResponse, Response response) {
                        Log.d("Y_", "track push send Ok");
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.d("Y_", "track push send Ko");
                    }
                });
            }
        }
    }

    /**
     * Asks for one permission at a time: location with code 1, then call phone with code 2. Each
     * result calls this method again, so the chain moves on. A null check result skips that
     * permission. Once no request is made, the flow continues to startDownload.
     */
    public void checkFirstTimeLoadingRules() {
        if (BaseActivity.checkLocationPermission(SplashScreen.this) != null && !BaseActivity.checkLocationPermission(SplashScreen.this)) {
            // Se il permesso non è stato concesso lo richiedo all'utente
            ActivityCompat.requestPermissions(SplashScreen.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        } else if (BaseActivity.checkCallPhonePermission(SplashScreen.this) != null && !BaseActivity.checkCallPhonePermission(SplashScreen.this)) {
            // Se il permesso non è stato concesso lo richiedo all'utente
            ActivityCompat.requestPermissions(SplashScreen.this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    2); // Definisco un valore di request code
        } else {
            startDownload();
        }
    }

    /**
     * The disclaimer must be accepted before the download starts. After that, the first run opens
     * the slider and later runs open MainActivity.
     */
    private void startDownload() {

        if ( !disclaimerAccepted  ) {
             /* CONTROLLO VERIFICA UTENTE ACCETTAZIONE PRIVACY
                - se  = 0 (false)  vado prima a disclaimer activity altrimenti al comportamento successivo    */
            Intent intent = new Intent(SplashScreen.this, DisclaimerActivity.class);
            startActivityForResult(intent, DISCLAIMER_AGREEMENT);
        } else if (isFirstRun) {
            startDownloadAndGoTo(SliderActivity.class);
        } else {
            startDownloadAndGoTo(MainActivity.class);
        }
    }

    /**
     * Starts DownloadService, then finishes so back cannot return to the splash.
     */
    private void startDownloadAndGoTo(Class activity) {
        Intent downloadIntent = new Intent(SplashScreen.this, DownloadService.class);
        startService(downloadIntent);
        Intent intent = new Intent(SplashScreen.this, activity);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty grantResults array counts as denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    environment.setIsLocationPermission(true);

                } else {
                    environment.setIsLocationPermission(false);
                }
                checkFirstTimeLoadingRules();
                return;
            }
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    environment.setIsCallPhonePermission(true);

                } else {
                    environment.setIsCallPhonePermission(false);
                }
                checkFirstTimeLoadingRules();
                return;
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Y_", "SplashScreen - > On activity result");
        // Only RESULT_OK stores acceptance and continues. Any other result leaves the splash
        // showing without going further.
        if (resultCode == RESULT_OK) {
            // Recupero il riferimento alle preferenze e ne aggiungo una per indicare è stata accettata la privacy
            SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
            preferencesEditor.putBoolean("disclaimer_accepted", true);
            // commit writes synchronously, so the flag is stored before the flow moves on.
            preferencesEditor.commit();
            disclaimerAccepted = true;

            checkFirstTimeLoadingRules();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("Y_", "SplashScreen - > Stopped");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before its delay ends (back) does not go on to the permissions and the
        // next screen.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        Log.d("Y_", "SplashScreen - > Destroyed");
    }
}
