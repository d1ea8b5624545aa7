/*
 * Robolectric checks of the start flow, the home screen, its drawer and session states, and the
 * return from background, each driving real activities. Screens are built one at a time with
 * Robolectric.buildActivity, so intents an activity starts are read back from the shadows and
 * built by hand, and activity results are delivered with receiveResult. Asynchronous steps are
 * awaited with AppHost's waitFor, while download, locate and login set the stage before a screen
 * is built.
 */
package com.norvenix.trony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.core.view.GravityCompat;
import androidx.viewpager.widget.ViewPager;

import com.norvenix.trony.activities.CartafanActivity;
import com.norvenix.trony.activities.DisclaimerActivity;
import com.norvenix.trony.activities.LoginActivity;
import com.norvenix.trony.activities.MainActivity;
import com.norvenix.trony.activities.PromoNewsActivity;
import com.norvenix.trony.activities.PuntiVenditaActivity;
import com.norvenix.trony.activities.SliderActivity;
import com.norvenix.trony.activities.SplashScreen;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.gui.OutlineTextView;
import com.norvenix.trony.busevents.middleware.FetchingMenuSuccessfulEvent;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.services.DownloadService;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import de.greenrobot.event.EventBus;

public class StartTest extends AppHost {

    /**
     * Builds the splash with the same MAIN/LAUNCHER intent a home-screen tap sends and runs setup,
     * which creates, starts, resumes and shows it.
     */
    private static ActivityController<SplashScreen> launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), SplashScreen.class.getName());
        return Robolectric.buildActivity(SplashScreen.class, launch).setup();
    }

    @Test
    public void firstStartAsksPermissionsAndDisclaimerThenDownloadsAndShowsSliderThenHome() {
        ActivityController<SplashScreen> splash = launch();
        // The permission request is awaited because it does not come within setup. The CALL_PHONE
        // request is asserted right after the location answer with no wait, so the splash must ask
        // for it while handling that answer.
        waitFor(() -> shadowOf(splash.get()).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        splash.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        splash.get().onRequestPermissionsResult(2, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});

        // Reading the next started-for-result intent consumes it, and the disclaimer is built from
        // exactly that intent.
        Intent disclaimer = shadowOf(splash.get()).getNextStartedActivityForResult().intent;
        assertEquals(DisclaimerActivity.class.getName(), disclaimer.getComponent().getClassName());
        DisclaimerActivity disclaimerActivity = Robolectric.buildActivity(DisclaimerActivity.class, disclaimer).setup().get();
        disclaimerActivity.findViewById(R.id.accept_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(disclaimerActivity).getResultCode());
        // Separately built activities are not linked, so the RESULT_OK the disclaimer set is
        // handed to the splash by hand.
        shadowOf(splash.get()).receiveResult(disclaimer, Activity.RESULT_OK, null);

        SliderActivity slider = next(splash.get(), SliderActivity.class);
        assertTrue(splash.get().isFinishing());
        // The download runs in the background, so the flow waits until the DAOs hold all four
        // points of sale and at least one news item and one promo.
        waitFor(() -> app().getDaoSession().getPuntoVenditaDao().count() == 4
                && app().getDaoSession().getNewsDao().count() > 0
                && app().getDaoSession().getPromozioneDao().count() > 0);
        slider.findViewById(R.id.skip_textview).performClick();
        next(slider, MainActivity.class);
    }

    @Test
    public void laterStartGoesHomeAndRefusedDisclaimerGoesNoFurther() {
        // With both permissions already granted, the splash goes straight to the disclaimer; the
        // peek waits without consuming and the get below takes it.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        ActivityController<SplashScreen> first = launch();
        waitFor(() -> shadowOf(first.get()).peekNextStartedActivityForResult() != null);
        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class,
                shadowOf(first.get()).getNextStartedActivityForResult().intent).setup().get();
        disclaimer.findViewById(R.id.refuse_button).performClick();
        assertTrue(disclaimer.isFinishing());
        // Refusing finishes without RESULT_OK, and nothing is delivered back, so the first splash
        // goes no further.
        assertFalse(shadowOf(disclaimer).getResultCode() == Activity.RESULT_OK);

        // The flags this flow expects a later start to read; commit writes synchronously, so the
        // next launch sees them.
        app().getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("disclaimer_accepted", true).putBoolean("is_first_run", false).commit();
        // Clears the intents left by the first launch, so the peek below can only see what the
        // later splash starts.
        shadowOf(app()).clearNextStartedActivities();
        ActivityController<SplashScreen> later = launch();
        waitFor(() -> shadowOf(later.get()).peekNextStartedActivity() != null);
        next(later.get(), MainActivity.class);
    }

    @Test
    public void homeShowsPromosInEvidenceWithDotsAndOpensTheirDetailAndTheScreens() {
        download();
        locate(45.47, 9.21); // near the shop in Milan
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        waitFor(() -> home.findViewById(R.id.gallery_container) != null);
        ViewPager pager = home.findViewById(R.id.gallery_container);
        // Two promos in evidence plus one more page, 3 in all; that last page, index 2, is the
        // store card opened below.
        assertEquals(2 + 1, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, ((CirclePageIndicator) home.findViewById(R.id.page_indicator)).getVisibility());

        home.findViewById(R.id.gallery_imageview).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.promo_detail) != null);

        home.findViewById(R.id.cartafan_homebtn).performClick();
        assertEquals(CartafanActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.shop_homebtn).performClick();
        // The shop button leaves the app with an ACTION_VIEW intent rather than a screen of its
        // own.
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        home.findViewById(R.id.puntivendita_homebtn).performClick();
        // Unlike the two buttons above, this start is awaited because it does not happen within
        // the click.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(PuntiVenditaActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // back on the home, its store card shows the nearest shop; once the fix is lost, the prompt and its button open the shop list
        home.onBackPressed();
        // Back pops the promo detail; the pager is turned only once the back stack is empty.
        waitFor(() -> home.getSupportFragmentManager().getBackStackEntryCount() == 0);
        ((ViewPager) home.findViewById(R.id.gallery_container)).setCurrentItem(2);
        waitFor(() -> home.findViewById(R.id.citta_punto_vendita_textview) != null);
        assertEquals("Milano (MI)", ((TextView) home.findViewById(R.id.citta_punto_vendita_textview)).getText().toString());
        // Dropping the last GPS fix and pausing then resuming makes the home read the location
        // again, and the city line is expected to go GONE.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        controller.pause().resume();
        waitFor(() -> home.findViewById(R.id.citta_punto_vendita_textview) != null
                && home.findViewById(R.id.citta_punto_vendita_textview).getVisibility() == View.GONE);
        home.findViewById(R.id.sfoglia_volantino_button).performClick();
        assertEquals(PuntiVenditaActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        ((View) home.findViewById(R.id.capannone_imageview).getParent()).performClick();
        assertEquals(PuntiVenditaActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerShowsSevenEntriesWithHomeMarkedAndOpensThem() {
        download();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.hamburger_menu_imageview).performClick();
        DrawerLayout drawer = home.findViewById(R.id.navigation_drawer);
        waitFor(() -> {
            drawer.computeScroll(); // a frame of the slide, as drawing the screen runs it
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        ListView menu = home.findViewById(R.id.menu_item_listview);
        // Seven entries with position 0, the home, drawn activated; position 1 below opens the fan
        // card screen.
        assertEquals(7, menu.getAdapter().getCount());
        assertTrue(menu.getAdapter().getView(0, null, menu).isActivated());
        menu.performItemClick(null, 1, 1);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(CartafanActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.profile_imageview).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A user who taps Promo News in the drawer as soon as the download has moved on to the news. */
    public static class NewsTap {
        /**
         * Set while the tap is still to come; cleared after it, so it happens at most once.
         */
        MainActivity home;
        Intent opened;

        /**
         * EventBus 2 finds this method by its name and calls it for each posted
         * FetchingMenuSuccessfulEvent, and it is acted on only while the news download runs.
         */
        public void onEvent(FetchingMenuSuccessfulEvent e) {
            if (home != null && DownloadService.isNewsDownloadRunning()) {
                shadowOf(home).clearNextStartedActivities();
                ((ListView) home.findViewById(R.id.menu_item_listview)).performItemClick(null, 4, 4);
                // Peeks right after the tap to record whether a screen opened at once; the flow
                // expects none.
                opened = shadowOf(home).peekNextStartedActivity();
                home = null;
            }
        }
    }

    @Test
    public void drawerPromoNewsWaitsForTheRunningNewsDownload() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsTap tap = new NewsTap();
        tap.home = home;
        // Registered before the service starts, so the first menu event can reach the tap.
        EventBus.getDefault().register(tap);
        app().startService(new Intent(app(), DownloadService.class));
        waitFor(() -> tap.home == null);
        assertNull(tap.opened);
        // The Promo News screen must come later, once the running download lets it open.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(PromoNewsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInHomeOpensTheShopWithoutProgressAndOffersTheLoginOnceLoggedOff() {
        login("mario.rossi@example.com", "Password1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // The login button, hidden while logged in.
        View accedi = home.findViewById(R.id.accedi_layout_button);
        assertEquals(View.GONE, accedi.getVisibility());
        home.findViewById(R.id.gotoshop_textview).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        // Runs pending fragment transactions so a progress dialog added by commit would be found
        // by its tag.
        home.getFragmentManager().executePendingTransactions();
        assertNull(home.getFragmentManager().findFragmentByTag("TronyDialog"));

        app().getAppSession().setUserState(AppSession.UserState.REGISTERED_LOGGED_OFF); // as a new registration leaves it
        // Pausing and resuming makes the home read the session state again.
        controller.pause().resume();
        assertEquals(View.VISIBLE, accedi.getVisibility());
        assertEquals(home.getString(R.string.accediCartaFan), ((TextView) home.findViewById(R.id.status_message_textview)).getText().toString());
        app().getAppSession().clear(); // the logout
        controller.pause().resume();
        accedi.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void comingBackFromTheBackgroundStartsTheDownloadAgain() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Focus loss and then stop, as when the app goes to the background; the restart must start
        // DownloadService, and peekNextStartedService leaves it queued.
        home.get().onWindowFocusChanged(false);
        home.pause().stop();
        home.restart().start();
        Intent service = shadowOf(app()).peekNextStartedService();
        assertNotNull(service);
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void backDuringTheSplashGoesHomeOnlyAndAPushUrlNoAppOpensGoesHome() {
        ActivityController<SplashScreen> splash = launch();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        // Two seconds of looper time give any delayed splash work the chance to run; after back
        // and destroy it must ask nothing and open nothing else.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, shadowOf(splash.get()).getLastRequestedPermission());
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());

        shadowOf(app()).checkActivities(true); // as a device: an intent no app handles throws
        // A generic push whose URL scheme no app handles; with checkActivities on, the splash must
        // fall back to MainActivity rather than throw.
        Intent tap = new Intent(app(), SplashScreen.class).putExtra("notification", true)
                .putExtra("type", app().getString(R.string.kPushNotificationGeneric)).putExtra("url", "nosuchapp://offerte");
        SplashScreen routed = Robolectric.buildActivity(SplashScreen.class, tap).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(routed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondProgressIsHiddenWithTheFirstAndKeyboardAndLabelsTakeAnyInput() {
        // The disclaimer serves here as any BaseActivity; two showProgress calls and one
        // hideProgress must leave no TronyDialog.
        BaseActivity screen = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        screen.showProgress();
        screen.showProgress("Login in corso");
        screen.hideProgress();
        screen.getFragmentManager().executePendingTransactions();
        assertEquals(null, screen.getFragmentManager().findFragmentByTag("TronyDialog"));

        // No view holds focus, so closeKeyboard must cope with a null focus.
        assertEquals(null, screen.getCurrentFocus());
        screen.closeKeyboard();

        OutlineTextView label = new OutlineTextView(screen);
        // A leading minus and a percent sign must come back unchanged.
        label.setText("-20% sui televisori");
        assertEquals("-20% sui televisori", label.getText().toString());
    }
}
