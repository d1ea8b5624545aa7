/*
 * Drives the loyalty card and voucher screens end to end against the local server that AppHost
 * starts. A test may run the shop download, logs in through the app's connector, runs the
 * post-login download, then builds an activity with Robolectric and drives it with clicks, direct
 * fragment transactions and waitFor polling. The private helpers read back what a screen shows:
 * texts, barcodes, alert messages, WebView URLs and the fragment in a container. Every test that
 * downloads the card calls logIn first, so the session already holds token credentials when that
 * download starts. Assertions check both the screens and the server's per-account records of
 * consumed codes, points and vouchers.
 */
package com.norvenix.trony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvenix.trony.activities.CartafanActivity;
import com.norvenix.trony.activities.LoginActivity;
import com.norvenix.trony.activities.MainActivity;
import com.norvenix.trony.activities.ProductActivity;
import com.norvenix.trony.activities.PromoNewsActivity;
import com.norvenix.trony.activities.VouchersActivity;
import com.norvenix.trony.activities.WelcomeVoucherActivity;
import com.norvenix.trony.fragments.RegolamentoFragment;
import com.norvenix.trony.fragments.VoucherComeFunzionaFragment;
import com.norvenix.trony.fragments.VoucherLoggedOffFragment;
import com.norvenix.trony.fragments.VouchersDetailFragment;
import com.norvenix.trony.fragments.VouchersListFragment;
import com.norvenix.trony.fragments.WebViewGenericFragment;
import com.norvenix.trony.models.ActionService;
import com.norvenix.trony.models.ContactCredentials;
import com.norvenix.trony.models.VoucherDao;
import com.norvenix.trony.networking.callbacks.LoginCallback;
import com.norvenix.trony.networking.requests.ConsumeActionRequest;
import com.norvenix.trony.networking.responses.ResultMessageResponse;
import com.norvenix.trony.services.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CardVoucherTest extends AppHost {

    /**
     * The only account these tests log in with, and the key for the server's consumedCodes, points
     * and vouchers lookups in the assertions.
     */
    private static final String EMAIL = "mario.rossi@example.com";
    /**
     * Card number that both the card screen and the voucher detail are expected to print after
     * "Carta Fan n.".
     */
    private static final String CARD = "2900000000018";

    /** Logs in from the given screen as LoginFormFragment does. */
    private static void logIn(Activity from) {
        // The credentials carry the literal device id "device", not the ANDROID_ID that AppHost
        // writes into the secure settings.
        app().getMhtConnector().login(new ContactCredentials(EMAIL, "Password1", "device"),
                new LoginCallback(from, app().getAppSession(), from.getResources()));
        // The wait ends as soon as the callback has stored token credentials; card and vouchers
        // are not stored yet, so tests that need them run downloadCardAndVouchers next.
        waitFor(() -> app().getAppSession().getTokenCredentials() != null);
    }

    /** Runs the download LoginActivity starts after a login, until card and vouchers are stored. */
    private static void downloadCardAndVouchers() {
        // The boolean "login" extra starts the post-login download; AppHost.download starts the
        // same service without it.
        app().startService(new Intent(app(), DownloadService.class).putExtra("login", true));
        // V1 links two products and V2 one (DataTest checks both), so a count of 3 means both
        // vouchers and their products are stored; promoVoucherIsGivenOnce waits for 4 once a third
        // voucher arrives.
        waitFor(() -> app().getAppSession().getFanCard() != null
                && app().getDaoSession().getProductDao().count() == 3);
    }

    /** The customer uses a code on another device: the server holds it as used. */
    private void consumeElsewhere(String code) {
        // The consume is sent straight through the connector, with no screen involved, and the
        // callback ignores both outcomes.
        app().getMhtConnector().consumeAction(new ConsumeActionRequest(new ActionService(code, "BONUS"),
                app().getAppSession().getTokenCredentials()), new Callback<ResultMessageResponse>() {
            public void success(ResultMessageResponse r, Response response) { }
            public void failure(RetrofitError error) { }
        });
        // Because the callback does nothing, completion is seen on the server's side, by its
        // record of the code under EMAIL.
        waitFor(() -> server.consumedCodes(EMAIL).contains(code));
    }

    /** The messages of the alerts shown, not the progress. */
    private static List<String> alerts() {
        // Keeps only dialogs whose exact class is AlertDialog, so subclasses such as
        // ProgressDialog are skipped; messages follow the order of ShadowDialog's shown list,
        // which ShadowDialog.reset empties.
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getClass() == AlertDialog.class) {
                messages.add(shadowOf((AlertDialog) dialog).getMessage().toString());
            }
        }
        return messages;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Null when nothing sits in the container yet, which is why callers use it inside waitFor or
     * with instanceof.
     */
    private static Fragment in(FragmentActivity a, int container) {
        return a.getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * Counts every fragment the manager holds with the card container's id; a value above 1 means
     * a second card fragment was added, for example on restart or recreate.
     */
    private static long inCard(FragmentActivity a) {
        return a.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.cartafan_fragment).count();
    }

    /**
     * Reads the last URL Robolectric recorded for the WebView; the fragment's view must already
     * exist or this throws a NullPointerException.
     */
    private static String url(Fragment f, int webView) {
        return shadowOf((WebView) f.getView().findViewById(webView)).getLastLoadedUrl();
    }

    /**
     * The image must be visible and hold a BitmapDrawable; another drawable type throws a
     * ClassCastException instead of returning false.
     */
    private static boolean hasBarcode(Activity a, int id) {
        ImageView image = a.findViewById(id);
        return image.getVisibility() == View.VISIBLE && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
    }

    /**
     * Collects views whose text contains the given text, ignoring case, and returns the last one
     * found; no match throws IndexOutOfBoundsException.
     */
    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(found.size() - 1);
    }

    @Test
    public void cartaFanLoggedInShowsCardPointsBarcodeRulesAndCatalogue() {
        // MainActivity only serves as the host whose context and resources the login callback
        // gets.
        logIn(Robolectric.buildActivity(MainActivity.class).setup().get());
        downloadCardAndVouchers();
        CartafanActivity card = Robolectric.buildActivity(CartafanActivity.class).setup().get();
        // The points view exists only after the logged-in card fragment is attached, hence the
        // wait before reading it.
        waitFor(() -> card.findViewById(R.id.punti_carta_textview) != null);
        // 320 is the balance the server holds for EMAIL before any bonus or promo points.
        assertEquals("320", text(card, R.id.punti_carta_textview));
        assertEquals("Carta Fan n. " + CARD, text(card, R.id.codice_carta_textview));
        assertTrue(hasBarcode(card, R.id.barcode_imageview));

        // Opening the rules puts RegolamentoFragment in the card container; back must bring the
        // card content again before the prizes link can be clicked.
        card.findViewById(R.id.regolamento_textview).performClick();
        waitFor(() -> in(card, R.id.cartafan_fragment) instanceof RegolamentoFragment);
        card.onBackPressed();
        waitFor(() -> card.findViewById(R.id.premi_textview) != null);
        card.findViewById(R.id.premi_textview).performClick();
        // The prize catalogue goes into its own container, catalogo_premi, not the card container.
        waitFor(() -> in(card, R.id.catalogo_premi) instanceof WebViewGenericFragment);
    }

    @Test
    public void cartaFanLoggedOffShowsPitchLoginAndRules() {
        // No login has happened, so the card screen shows its logged-off content with a login
        // button.
        CartafanActivity card = Robolectric.buildActivity(CartafanActivity.class).setup().get();
        waitFor(() -> card.findViewById(R.id.btnLoginButton) != null);
        // The description must be the second entry of the CartaFanSliderFragment string array.
        assertEquals(app().getResources().getStringArray(R.array.CartaFanSliderFragment)[1], text(card, R.id.txtFragmentDesc));
        card.findViewById(R.id.btnLoginButton).performClick();
        // The login button only queues LoginActivity; the test checks the intent and does not run
        // that activity.
        assertEquals(LoginActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        // The rules stay reachable without a login, through the same link as in the logged-in
        // screen.
        card.findViewById(R.id.regolamento_textview).performClick();
        waitFor(() -> in(card, R.id.cartafan_fragment) instanceof RegolamentoFragment);
    }

    @Test
    public void vouchersLoggedInListFilterRefreshDetailAndProduct() {
        // The splash download runs before the login here, as on a first start of the app.
        download();
        logIn(Robolectric.buildActivity(MainActivity.class).setup().get());
        downloadCardAndVouchers();
        VouchersActivity vouchers = Robolectric.buildActivity(VouchersActivity.class).setup().get();
        waitFor(() -> vouchers.findViewById(android.R.id.list) != null);
        ListView list = vouchers.findViewById(android.R.id.list);
        // Two rows: the vouchers V1 and V2 stored by the login download.
        assertEquals(2, list.getCount());

        // A voucher the customer got elsewhere (a QR code at the shop) arrives when the list is pulled.
        consumeElsewhere("QRBUONO15");
        SwipeRefreshLayout swipe = vouchers.findViewById(R.id.swipe_container);
        // The spinner is set on by hand and onRefresh is called directly in place of the pull
        // gesture; the wait ends only after the fragment turns the spinner off again.
        swipe.setRefreshing(true);
        ((VouchersListFragment) in(vouchers, R.id.vouchers_list)).onRefresh();
        // The third row is the voucher the server created for the code consumed elsewhere.
        waitFor(() -> list.getCount() == 3 && !swipe.isRefreshing());

        Spinner categories = vouchers.findViewById(R.id.categories_spinner);
        categories.setSelection(3); // prompt, all, TV e Video, Audio
        // The Audio category leaves a single voucher in the list.
        waitFor(() -> list.getCount() == 1);
        // The adapter builds the row directly, so its children can be read and clicked without
        // laying out or scrolling the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("€5,50", ((TextView) row.findViewById(R.id.discount_voucher)).getText().toString());
        // A tap on the thumbnail opens the product by its EAN, passed in the "ean_id" extra,
        // rather than the voucher detail.
        row.findViewById(R.id.thumbnail_voucher).performClick();
        Intent product = shadowOf(vouchers).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("8001000000054", product.getStringExtra("ean_id"));

        // Index 2 is TV e Video in the spinner order given above; one voucher matches it as well.
        categories.setSelection(2);
        waitFor(() -> list.getCount() == 1);
        // An item click, unlike the thumbnail tap, shows the detail fragment under
        // DETAIL_FRAGMENT_TAG.
        shadowOf(list).performItemClick(0);
        // The tag and the value view are both waited for, since the fragment is found by tag
        // before its view is laid out.
        waitFor(() -> vouchers.getSupportFragmentManager().findFragmentByTag("DETAIL_FRAGMENT_TAG") != null
                && vouchers.findViewById(R.id.voucher_value_textview) != null);
        assertEquals("€10", text(vouchers, R.id.voucher_value_textview));
        assertEquals("Valido dal 01 gennaio 2024 al 31 dicembre 2030", text(vouchers, R.id.voucher_validity_textview));
        assertEquals("Corso Buenos Aires 33 20124 Milano (MI)", text(vouchers, R.id.voucher_pdv_textview));
        assertEquals("Carta Fan n. " + CARD, text(vouchers, R.id.codice_carta_textview));
        // The detail shows two barcodes, one for the card and one for the voucher, and both must
        // hold a bitmap.
        assertTrue(hasBarcode(vouchers, R.id.barcode_cartafan_imageview));
        assertTrue(hasBarcode(vouchers, R.id.barcode_voucher_imageview));
    }

    @Test
    public void cartaFanLoggedOffKeepsOneFragmentAfterTheRulesAndARotation() {
        // The controller is kept so the same activity instance can be taken through its lifecycle
        // and recreated.
        ActivityController<CartafanActivity> controller = Robolectric.buildActivity(CartafanActivity.class).setup();
        CartafanActivity card = controller.get();
        card.findViewById(R.id.regolamento_textview).performClick();
        waitFor(() -> in(card, R.id.cartafan_fragment) instanceof RegolamentoFragment);
        card.onBackPressed();
        // Leaves the screen and comes back to it; this must not add a second fragment to the card
        // container.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> card.findViewById(R.id.btnLoginButton) != null);
        assertEquals(1, inCard(card));
        // recreate builds a new activity instance with restored fragment state, as a rotation
        // does.
        CartafanActivity turned = controller.recreate().get();
        waitFor(() -> turned.findViewById(R.id.btnLoginButton) != null);
        assertEquals(1, inCard(turned));
    }

    /** A voucher push opens its detail once; back shows the list; the detail also opens by the voucher's local id. */
    @Test
    public void voucherFromANotificationOpensOnceAndByItsLocalId() {
        logIn(Robolectric.buildActivity(MainActivity.class).setup().get());
        downloadCardAndVouchers();
        // A push intent: the "notification" flag plus a voucher id in the "id" extra, with no tap
        // in the list.
        Intent push = new Intent(app(), VouchersActivity.class).putExtra("notification", true).putExtra("id", "2500000000010");
        VouchersActivity vouchers = Robolectric.buildActivity(VouchersActivity.class, push).setup().get();
        waitFor(() -> vouchers.findViewById(R.id.voucher_value_textview) != null);
        assertEquals("€10", text(vouchers, R.id.voucher_value_textview));
        // Back removes the detail and returns to the list of the same activity.
        vouchers.onBackPressed();
        waitFor(() -> vouchers.findViewById(android.R.id.list) != null);
        // No detail after back: the push extras are not acted on a second time when the list shows
        // again.
        assertNull(vouchers.getSupportFragmentManager().findFragmentByTag("DETAIL_FRAGMENT_TAG"));

        // getDbId is the local row id, which differs from the server id "V2" used in the query.
        long v2 = app().getDaoSession().getVoucherDao().queryBuilder().where(VoucherDao.Properties.Id.eq("V2")).unique().getDbId();
        // commitNow attaches the fragment synchronously, so its text can be read with no waitFor.
        vouchers.getSupportFragmentManager().beginTransaction().add(R.id.vouchers_detail, VouchersDetailFragment.newInstance(0, v2)).commitNow();
        assertEquals("€5,50", text(vouchers, R.id.voucher_value_textview));
    }

    /** The card's session has lapsed on the server: the pulled list stops refreshing and keeps its vouchers. */
    @Test
    public void voucherRefreshRefusedByTheServerEnds() {
        logIn(Robolectric.buildActivity(MainActivity.class).setup().get());
        downloadCardAndVouchers();
        VouchersActivity vouchers = Robolectric.buildActivity(VouchersActivity.class).setup().get();
        waitFor(() -> vouchers.findViewById(android.R.id.list) != null);
        // A token value the server refuses, persisted so that the session the refresh reads holds
        // it.
        app().getAppSession().getTokenCredentials().setTokenId("lapsed");
        app().getAppSession().persist();
        SwipeRefreshLayout swipe = vouchers.findViewById(R.id.swipe_container);
        swipe.setRefreshing(true);
        ((VouchersListFragment) in(vouchers, R.id.vouchers_list)).onRefresh();
        // The spinner going off is the only sign here that the refused refresh has ended.
        waitFor(() -> !swipe.isRefreshing());
        // The refused refresh leaves the two stored vouchers in the list.
        assertEquals(2, ((ListView) vouchers.findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void vouchersLoggedOffOffersLoginAndHowTheyWork() {
        VouchersActivity vouchers = Robolectric.buildActivity(VouchersActivity.class).setup().get();
        // Without a login the list container holds VoucherLoggedOffFragment instead of the list.
        waitFor(() -> in(vouchers, R.id.vouchers_list) instanceof VoucherLoggedOffFragment);
        View screen = in(vouchers, R.id.vouchers_list).getView();
        // The buttons are found by the text of their string resources.
        withText(screen, app().getString(R.string.title_activity_login)).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(vouchers).getNextStartedActivity().getComponent().getClassName());
        withText(screen, app().getString(R.string.comefunziona_voucher_label)).performClick();
        waitFor(() -> in(vouchers, R.id.vouchers_come_funziona) instanceof VoucherComeFunzionaFragment);
        // The how-it-works page is a local asset loaded into the fragment's WebView.
        assertEquals("file:///android_asset/comeFunzionaVoucher.html",
                url(in(vouchers, R.id.vouchers_come_funziona), R.id.come_funziona_webview));
    }

    @Test
    public void loginBonusAndPromoPointsOpenTheWelcomeWithItsButton() {
        download();
        // The controller is kept so the finished login activity can be taken through pause, stop
        // and destroy.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // Logging in from LoginActivity finishes it and queues MainActivity, which next() then
        // builds.
        logIn(login.get());
        assertTrue(login.get().isFinishing());
        login.pause().stop().destroy(); // as the device does with a finished activity
        MainActivity home = next(login.get(), MainActivity.class);
        // MainActivity starts the welcome screen some time after it is created, so the test waits
        // until that start is queued.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        WelcomeVoucherActivity welcome = next(home, WelcomeVoucherActivity.class);
        assertEquals("Complimenti!", text(welcome, R.id.title_voucher));
        // The welcome follows the LOGIN_APP bonus, which the server records as consumed for EMAIL.
        assertTrue(server.consumedCodes(EMAIL).contains("LOGIN_APP"));
        welcome.findViewById(R.id.btnGoToButton).performClick();
        // The login-bonus welcome leads to the vouchers screen.
        assertEquals(VouchersActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // The first promo in evidence gives points to a logged-in customer who opens it.
        waitFor(() -> home.findViewById(R.id.gallery_imageview) != null && !DownloadService.isDownloadRunning());
        // A tap on the first gallery image opens that promo for the logged-in customer.
        home.findViewById(R.id.gallery_imageview).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        WelcomeVoucherActivity points = next(home, WelcomeVoucherActivity.class);
        // After the login bonus and the promo, the server holds 420 points for EMAIL.
        assertEquals(Integer.valueOf(420), server.points(EMAIL));
        assertEquals("Complimenti!", text(points, R.id.title_voucher));
        points.findViewById(R.id.btnGoToButton).performClick();
        // This welcome, for points instead of a voucher, leads to the card screen.
        assertEquals(CartafanActivity.class.getName(), shadowOf(points).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promoVoucherIsGivenOnceThenItsTapOpensTheVoucher() {
        download();
        PromoNewsActivity promos = Robolectric.buildActivity(PromoNewsActivity.class).setup().get();
        logIn(promos);
        downloadCardAndVouchers();
        // Opens the promo detail whose action hands out the voucher with code 2500000000034, the
        // same promo failedVoucherConsume tests.
        promos.showDetail(0, 2L, "promo");
        waitFor(() -> promos.findViewById(R.id.promo_action_button) != null);
        promos.findViewById(R.id.promo_action_button).performClick();
        waitFor(() -> shadowOf(promos).peekNextStartedActivity() != null);
        WelcomeVoucherActivity welcome = next(promos, WelcomeVoucherActivity.class);
        // A voucher welcome has its own title, different from the "Complimenti!" shown for points.
        assertEquals("Hai ricevuto un buono", text(welcome, R.id.title_voucher));
        // The server now lists a third voucher, V3, for EMAIL.
        assertEquals(Arrays.asList("V1", "V2", "V3"), server.vouchers(EMAIL));

        // The fourth product is V3's; once it is stored, the promo's next tap finds the voucher
        // locally.
        waitFor(() -> app().getDaoSession().getProductDao().count() == 4);
        // The second tap opens the voucher it already gave instead of asking the server for it
        // again.
        promos.findViewById(R.id.promo_action_button).performClick();
        VouchersActivity voucher = next(promos, VouchersActivity.class);
        waitFor(() -> voucher.findViewById(R.id.codice_voucher_textview) != null);
        assertEquals("Codice voucher: 2500000000034", text(voucher, R.id.codice_voucher_textview));
        // Exactly one consumed code on the server: the second tap sent no consume.
        assertEquals(1, server.consumedCodes(EMAIL).size());
    }

    @Test
    public void failedVoucherConsumeHidesTheProgressAndSaysWhy() {
        download();
        PromoNewsActivity promos = Robolectric.buildActivity(PromoNewsActivity.class).setup().get();
        logIn(promos);
        // The promo's code is already used on the server, so the tap below gets a refusal.
        consumeElsewhere("2500000000034");
        promos.showDetail(0, 2L, "promo");
        waitFor(() -> promos.findViewById(R.id.promo_action_button) != null);
        promos.findViewById(R.id.promo_action_button).performClick();
        waitFor(() -> !alerts().isEmpty());
        // The alert holds the app's failure text with the code the server returned.
        assertEquals(Arrays.asList("Operazione non riuscita (710)"), alerts());
        // The progress dialog, a platform fragment tagged TronyDialog, must be gone once the alert
        // shows.
        assertNull(promos.getFragmentManager().findFragmentByTag("TronyDialog"));

        // Clears the shown dialogs so alerts() sees only the alert from the next tap.
        ShadowDialog.reset();
        // With the server stopped the request cannot connect, which takes the network-error path.
        server.stop();
        promos.findViewById(R.id.promo_action_button).performClick();
        waitFor(() -> !alerts().isEmpty());
        // A failure to connect shows the NETWORK_ERROR string instead of a server message.
        assertEquals(Arrays.asList(app().getString(R.string.NETWORK_ERROR)), alerts());
        // The progress dialog is dismissed on this path as well.
        assertNull(promos.getFragmentManager().findFragmentByTag("TronyDialog"));
    }

    /** The app holds no middleware token yet: the vouchers request gets 401 and is sent again once renewed. */
    @Test
    public void vouchersStoredAfterTheListOpenedAreShownAfterATokenRenewal() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        logIn(home);
        VouchersActivity vouchers = Robolectric.buildActivity(VouchersActivity.class).setup().get();
        waitFor(() -> vouchers.findViewById(android.R.id.list) != null);
        ListView list = vouchers.findViewById(android.R.id.list);
        // The list opens empty, because no card or voucher has been downloaded yet.
        assertEquals(0, list.getCount());
        downloadCardAndVouchers();
        // The open list picks up the vouchers stored afterwards without being reopened.
        waitFor(() -> list.getCount() == 2);
    }
}
