/*
 * Exercises the push path end to end under Robolectric. A broadcast in the GCM receive format
 * reaches the app, and the test reads the notification posted in the shadow NotificationManager.
 * It then takes the intent saved in that notification's PendingIntent and replays it into
 * SplashScreen to see which activity or action the splash starts next. Routing tests call push and
 * then tapAndRoute in that order. The registration test checks the device record the fake server
 * received after download.
 */
package com.norvenix.trony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.norvenix.trony.activities.CartafanActivity;
import com.norvenix.trony.activities.MainActivity;
import com.norvenix.trony.activities.PromoNewsActivity;
import com.norvenix.trony.activities.PuntiVenditaActivity;
import com.norvenix.trony.activities.SplashScreen;
import com.norvenix.trony.activities.VolantiniActivity;
import com.norvenix.trony.activities.VouchersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Push: the device's registration, a received push, its notification, the tap and its routing. */
public class PushTest extends AppHost {

    /** Delivers a push as the device's push service does and returns the intent its notification opens. */
    private static Intent push(String payload) {
        // The intent is limited to the app's package and category so only the app's own receiver
        // gets it; the JSON travels as the payloadBody string extra.
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName())
                .addCategory(app().getPackageName()).putExtra("payloadBody", payload);
        app().sendBroadcast(receive);
        // The notification is posted asynchronously, so the test waits until the shadow manager
        // holds at least one before reading it.
        waitFor(() -> !shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        // Reads the notification under id 1; in the routing loop each new push is read back under
        // that same id.
        Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // The saved intent is exactly what a tap would deliver, so it can be handed straight to
        // SplashScreen.
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    private static String tapAndRoute(Intent tap) {
        // Clearing drops activities started by earlier steps, such as login or a previous loop
        // pass, so the next started activity is the splash's own.
        shadowOf(app()).clearNextStartedActivities();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, tap).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // An intent without a component, like the ACTION_VIEW of a generic push, is identified by
        // its action; any other by class name, matching the third column of the routes table.
        return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void downloadRegistersTheDeviceWithItsPushToken() throws Exception {
        download();
        waitFor(() -> server.devices().containsKey("a1b2c3d4e5f60718"));
        JsonObject device = server.devices().get("a1b2c3d4e5f60718");
        // The token the server stored must equal what GCM's register returns for the same sender
        // in this environment.
        assertEquals(GoogleCloudMessaging.getInstance(app()).register("sender"), device.get("PushNotificationToken").getAsString());
        assertEquals("Android", device.get("Type").getAsString());
    }

    @Test
    public void aPushShowsItsNotificationAndTheTapIsTrackedAndOpensItsScreen() {
        login("mario.rossi@example.com", "Password1");
        // The type value comes from resources, so the test follows whatever
        // kPushNotificationLeaflet holds; pushId 77 is checked later in the tracking record.
        Intent tap = push("{\"title\":\"Nuovo volantino\",\"type\":\"" + app().getString(R.string.kPushNotificationLeaflet)
                + "\",\"url\":\"" + server.url() + "/volantino\",\"codPdv\":\"MI001\",\"pushId\":\"77\"}");
        Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Nuovo volantino", shadowOf(shown).getContentTitle().toString());
        assertEquals(VolantiniActivity.class.getName(), tapAndRoute(tap));
        // Tracking is only checked after the tap is routed, and it arrives asynchronously.
        waitFor(() -> !server.trackedPushes().isEmpty());
        assertEquals("77", server.trackedPushes().get(0).get("PushId").getAsString());
    }

    @Test
    public void eachPushTypeRoutesToItsScreen() {
        String[][] routes = {
                {"kPushNotificationStore", "\"idEntity\":\"MI001\"", PuntiVenditaActivity.class.getName()},
                {"kPushNotificationVoucher", "\"idEntity\":\"2500000000010\"", VouchersActivity.class.getName()},
                {"kPushNotificationVouchersList", "", VouchersActivity.class.getName()},
                {"kPushNotificationNews", "\"idEntity\":\"1\"", PromoNewsActivity.class.getName()},
                {"kPushNotificationPromo", "", PromoNewsActivity.class.getName()},
                {"kPushNotificationCard", "", CartafanActivity.class.getName()},
                {"kPushNotificationGeneric", "\"url\":\"http://m.shop.example/offerte\"", Intent.ACTION_VIEW},
                {"kPushNotificationStoreLocator", "", PuntiVenditaActivity.class.getName()},
                {"kPushNotificationHome", "", MainActivity.class.getName()},
        };
        for (String[] route : routes) {
            // route[0] is a resource name resolved at runtime through getIdentifier, so each row
            // names a string resource rather than a literal type.
            String type = app().getString(app().getResources().getIdentifier(route[0], "string", app().getPackageName()));
            // For the Store row the payload becomes
            // {"title":"t","type":"<value>","idEntity":"MI001"}; an empty second column adds
            // neither a field nor a comma.
            Intent tap = push("{\"title\":\"t\",\"type\":\"" + type + "\"" + (route[1].isEmpty() ? "" : "," + route[1]) + "}");
            // route[0] is the assertion message, so a failure names the push type that routed
            // wrongly.
            assertEquals(route[0], route[2], tapAndRoute(tap));
            if (route[0].equals("kPushNotificationPromo")) {
                // a promo push without an id still tells the promo tab
                assertEquals(type, tap.getStringExtra("type"));
            }
        }
    }
}
