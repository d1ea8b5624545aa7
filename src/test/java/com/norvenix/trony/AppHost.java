package com.norvenix.trony;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.norvenix.trony.activities.LoginActivity;
import com.norvenix.trony.models.ContactCredentials;
import com.norvenix.trony.networking.callbacks.LoginCallback;

import localserver.LocalServer;

/**
 * Base of the app's tests: starts the local server on a free port, points the app at it through
 * its settings, and plays the host's part (runs the services the app starts, runs the main looper).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected LocalServer server;

    @Before
    public void startServer() throws Exception {
        // Each test is a fresh start of the app's process: the bus and the static state of an earlier one are gone.
        java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        for (Class<?> type : new Class<?>[]{com.norvenix.trony.services.DownloadService.class, com.norvenix.trony.services.download.PromozioniService.class,
                com.norvenix.trony.activities.base.BaseActivity.class, com.norvenix.trony.fragments.promonews.NewsListFragment.class}) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(modifiers) && !java.lang.reflect.Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        server = LocalServer.start(0);
        System.setProperty("trony.middleware.url", server.url());
        System.setProperty("trony.mht.url", server.url() + "/mht");
        System.setProperty("trony.gsa.url", server.url() + "/gsa");
        System.setProperty("trony.test.url", server.url() + "/test");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718"); // as every device has one
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Environment app() {
        return (Environment) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (its clock 50 ms a step) and the services the app asked for, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts each service the app started, as the device would. */
    @SuppressWarnings("unchecked")
    protected static void runStartedServices() {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The device's GPS fix at lat/lng, with the location permission that the splash got. */
    protected static void locate(double lat, double lng) {
        app().setIsLocationPermission(true);
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        LocationManager locations = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Runs the app's download, as the splash starts it, until shops, news and promos are stored. */
    protected static void download() {
        app().startService(new Intent(app(), com.norvenix.trony.services.DownloadService.class));
        waitFor(() -> app().getDaoSession().getPuntoVenditaDao().count() > 0
                && app().getDaoSession().getNewsDao().count() > 0
                && app().getDaoSession().getPromozioneDao().count() > 0
                && !com.norvenix.trony.services.DownloadService.isDownloadRunning());
    }

    /** Logs in through the app's own connector and callback from the login screen, as the login form does. */
    protected LoginActivity login(String email, String password) {
        LoginActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        app().getMhtConnector().login(new ContactCredentials(email, password, "a1b2c3d4e5f60718"),
                new LoginCallback(host, app().getAppSession(), host.getResources()));
        // the login screen then consumes the login bonus and downloads the card and vouchers
        int[] quiet = {0};
        waitFor(() -> server.consumedCodes(email).contains("LOGIN_APP") && app().getDaoSession().getProductDao().count() > 0
                && (com.norvenix.trony.services.DownloadService.isDownloadRunning() ? quiet[0] = 0 : ++quiet[0]) > 20);
        shadowOf(app()).clearNextStartedActivities();
        return host;
    }

    /** The activity the app started last, created and resumed as the device would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but was " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
