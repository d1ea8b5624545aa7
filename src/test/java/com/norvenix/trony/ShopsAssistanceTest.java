/*
 * Robolectric tests for the shops screen and the assistance screen, run against the fake server,
 * mostly after download() has filled the local shop store. Helpers open PuntiVenditaActivity with
 * the device at a given position, read list rows by index, find a map marker by its address
 * snippet, and wait for the detail fragment whose city matches. Shop tests cover markers and
 * distance order, town autocomplete, opening a detail from a row or a marker, the detail's
 * contents and action intents, and pushes aimed at one shop. Assistance tests reach the logged-in
 * form through assistance(), which keeps the controller in helpScreen so a test can drive
 * lifecycle steps afterwards.
 */
package com.norvenix.trony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.norvenix.trony.activities.AssistenzaActivity;
import com.norvenix.trony.activities.LoginActivity;
import com.norvenix.trony.activities.PuntiVenditaActivity;
import com.norvenix.trony.activities.SplashScreen;
import com.norvenix.trony.activities.VolantiniActivity;
import com.norvenix.trony.fragments.AssistenzaLoggedInFragment;
import com.norvenix.trony.gui.TronyAutocompleteTextView;
import com.norvenix.trony.models.PuntoVendita;
import com.norvenix.trony.models.PuntoVenditaDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Shops: map, nearest list, town search, a shop's detail and its actions, a push to a shop; assistance. */
public class ShopsAssistanceTest extends AppHost {

    /** Opens the shops screen as the app does once the splash got the location permission, with the device at lat/lng. */
    private static PuntiVenditaActivity shops(double lat, double lng) {
        // The position is set before the activity is built, so it is in place when setup runs.
        locate(lat, lng);
        return Robolectric.buildActivity(PuntiVenditaActivity.class).setup().get();
    }

    private static GoogleMap map(PuntiVenditaActivity shops) {
        return ((MapView) shops.findViewById(R.id.mappa_itinerario)).getMap();
    }

    private static String rowCity(PuntiVenditaActivity shops, int row) {
        ViewGroup list = shops.findViewById(R.id.puntivendita_list_container);
        // row is a child index in the list container, counted from 0 in the order the screen lays
        // the rows out.
        return ((TextView) list.getChildAt(row).findViewById(R.id.comune_puntovendita_textview)).getText().toString();
    }

    /** The shop detail on top once the app opened it. */
    private static View detail(PuntiVenditaActivity shops, String city) {
        // The detail is added asynchronously and an earlier detail may still occupy the container,
        // so the wait also checks the city; without that check, asking for Roma right after Torino
        // could return the old view.
        waitFor(() -> {
            Fragment top = shops.getSupportFragmentManager().findFragmentById(R.id.punto_vendita_container_fragment);
            return top != null && top.getView() != null
                    && ((TextView) top.getView().findViewById(R.id.comune_puntovendita_textview)).getText().toString().contains(city);
        });
        return shops.getSupportFragmentManager().findFragmentById(R.id.punto_vendita_container_fragment).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Marker marker(PuntiVenditaActivity shops, String address) {
        for (Marker m : map(shops).getMarkers()) {
            // The first marker whose snippet equals the address wins.
            if (address.equals(m.getSnippet())) return m;
        }
        // A missing marker fails the test with the address named, instead of a later null
        // dereference.
        throw new AssertionError("no marker at " + address);
    }

    @Test
    public void shopsAreOnTheMapNearestFirstFoundByTownAndOpenFromARowOrAMarker() {
        download();
        PuntiVenditaActivity shops = shops(44.49, 11.34); // in Bologna
        // The download yields four markers, and the camera centres on the device latitude within
        // 0.001.
        assertEquals(4, map(shops).getMarkers().size());
        assertEquals(44.49, map(shops).getCamera().target.latitude, 0.001);
        // From 44.49, 11.34 the rows run nearest first: Bologna at 0, Milano at 1, Roma last at 3;
        // row 2 is not checked.
        assertEquals("Bologna", rowCity(shops, 0));
        assertEquals("Milano", rowCity(shops, 1));
        assertEquals("Roma", rowCity(shops, 3));

        TronyAutocompleteTextView town = shops.findViewById(R.id.comune_editText);
        town.requestFocus();
        // Both the view's focus and the activity's current focus are set, so code asking the
        // activity for the focused view finds the town field.
        shadowOf(shops).setCurrentFocus(town);
        town.setText("Tor");
        // Suggestions appear only after the typed text is filtered, so the click waits until the
        // adapter has a row.
        waitFor(() -> town.getAdapter().getCount() > 0);
        // a tap on the first suggestion of the drop-down (its row, as the adapter draws it)
        town.getOnItemClickListener().onItemClick(null, town.getAdapter().getView(0, null, null), 0, 0);
        assertEquals("Torino (TO)", town.getText().toString());
        // Choosing a town reorders the list so that town's shop comes first.
        assertEquals("Torino", rowCity(shops, 0));

        ((ViewGroup) shops.findViewById(R.id.puntivendita_list_container)).getChildAt(0).performClick();
        detail(shops, "Torino");
        // The info window click must replace the Torino detail with the Roma one.
        map(shops).clickInfoWindow(marker(shops, "Via Tuscolana 200"));
        detail(shops, "Roma");
    }

    @Test
    public void aShopShowsItsDetailAndItsDirectionsCallMailAndFlyers() {
        download();
        PuntiVenditaActivity shops = shops(45.46, 9.19);
        map(shops).clickInfoWindow(marker(shops, "Corso Buenos Aires 33"));
        View shop = detail(shops, "Milano");
        // The address joins the street and the postcode, city and province on a second line.
        assertEquals("Corso Buenos Aires 33\n20124 Milano MI", text(shop, R.id.indirizzo_tab_textview));
        assertEquals("0212345678", text(shop, R.id.telefono_tab_textview));
        assertEquals("milano@example.com", text(shop, R.id.email_tab_textview));
        assertEquals("9:30-21:00", text(shop, R.id.venerdi_orario));
        assertEquals("10:00-20:00", text(shop, R.id.domenica_orario));
        ViewGroup extra = shop.findViewById(R.id.apertura_straordinaria_layout);
        // Only the last child of the extra openings layout is checked.
        assertEquals("Domenica 15 dicembre 10:00-20:00", ((TextView) extra.getChildAt(extra.getChildCount() - 1)).getText().toString());
        ViewGroup services = shop.findViewById(R.id.servizi_container_layout);
        assertEquals(2, services.getChildCount());
        assertEquals("Installazione", ((TextView) services.getChildAt(1)).getText().toString());
        assertEquals(2, ((ViewGroup) shop.findViewById(R.id.reparti_container_layout)).getChildCount());
        // Slider images arrive asynchronously, hence the wait for exactly two children.
        waitFor(() -> ((ViewGroup) shop.findViewById(R.id.slider_container_layout)).getChildCount() == 2);

        // Clearing first makes each getNextStartedActivity below return the intent of the click
        // just made.
        shadowOf(app()).clearNextStartedActivities();
        shop.findViewById(R.id.itinerario_textview).performClick();
        // Directions and mail start wrapped in a chooser, so the real intent is read from
        // EXTRA_INTENT; the call and flyers intents are started directly.
        Intent directions = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The geo URI starts with the shop's coordinates followed by a query on its name; the full
        // data string is the assertion message.
        assertTrue(directions.getDataString(), directions.getDataString().startsWith("geo:45.4781,9.2106?q=Elettromarket"));
        shop.findViewById(R.id.telefono_tab_textview).performClick();
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0212345678", call.getDataString());
        shop.findViewById(R.id.email_tab_textview).performClick();
        Intent mail = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("milano@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        shop.findViewById(R.id.goto_volantino_bottom).performClick();
        Intent flyers = shadowOf(app()).getNextStartedActivity();
        assertEquals(VolantiniActivity.class.getName(), flyers.getComponent().getClassName());
        // The flyers screen gets the local shop id 1 as a long extra; the default 0 would fail the
        // check.
        assertEquals(1L, flyers.getLongExtra("idPuntoVendita", 0));
    }

    @Test
    public void aPushForAShopNotYetStoredFetchesTheShopsThenOpensIt() {
        // A tap intent like the one a notification carries, with the Store type and RM001, while
        // nothing has been downloaded.
        Intent tap = new Intent(app(), SplashScreen.class).putExtra("notification", true)
                .putExtra("type", app().getString(R.string.kPushNotificationStore)).putExtra("id", "RM001");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, tap).setup().get();
        // Right after the splash no shop is stored, so reaching the detail requires the shops to
        // be fetched first.
        assertEquals(0, app().getDaoSession().getPuntoVenditaDao().count());
        PuntiVenditaActivity shops = next(splash, PuntiVenditaActivity.class);
        View shop = detail(shops, "Roma");
        assertEquals("Via Tuscolana 200", text(shop, R.id.indirizzo_puntovendita_textview));
    }

    @Test
    public void aShopWithoutCoordinatesIsListedLastAndItsPushOpensItOnceWithoutDirections() {
        download();
        PuntoVenditaDao shopsDao = app().getDaoSession().getPuntoVenditaDao();
        PuntoVendita roma = shopsDao.queryBuilder().where(PuntoVenditaDao.Properties.Codice.eq("RM001")).unique();
        // Clearing only the latitude is enough for the shop to count as having no coordinates.
        roma.setLatitudine(null);
        shopsDao.update(roma);
        locate(41.9, 12.5); // in Roma
        // This tap goes straight to PuntiVenditaActivity, bypassing the splash.
        Intent tap = new Intent(app(), PuntiVenditaActivity.class).putExtra("notification", true).putExtra("id", "RM001");
        ActivityController<PuntiVenditaActivity> screen = Robolectric.buildActivity(PuntiVenditaActivity.class, tap).setup();
        View shop = detail(screen.get(), "Roma");
        // Without coordinates the directions action is hidden, and the shop gets no marker,
        // leaving three.
        assertEquals(View.GONE, shop.findViewById(R.id.itinerario_textview).getVisibility());
        assertEquals(3, map(screen.get()).getMarkers().size());
        assertEquals("Roma", rowCity(screen.get(), 3)); // no distance, so the last row
        // A full restart on the same controller must not add a second detail.
        screen.pause().stop().restart().start().resume(); // back from another screen
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After idling, a duplicated detail would make three fragments instead of two.
        assertEquals(2, screen.get().getSupportFragmentManager().getFragments().size()); // the drawer's menu and one detail
    }

    /**
     * Set only by assistance(); tests that use it must call assistance() first.
     */
    private ActivityController<AssistenzaActivity> helpScreen;

    private AssistenzaLoggedInFragment assistance() {
        download();
        login("mario.rossi@example.com", "Password1");
        helpScreen = Robolectric.buildActivity(AssistenzaActivity.class).setup();
        AssistenzaActivity activity = helpScreen.get();
        // The container first may hold another fragment, so the wait holds until it is the
        // logged-in form.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.assistenza_fragment) instanceof AssistenzaLoggedInFragment);
        return (AssistenzaLoggedInFragment) activity.getSupportFragmentManager().findFragmentById(R.id.assistenza_fragment);
    }

    @Test
    public void loggedInAssistanceSendsTheMessageOnItsTopicAndResetsTheForm() {
        AssistenzaLoggedInFragment form = assistance();
        View root = form.getView();
        assertEquals("Milano (MI)", text(root, R.id.citta_punto_vendita_textview));
        Spinner topic = root.findViewById(R.id.argomento_assistenza_spinner);
        EditText message = root.findViewById(R.id.message_edittext);
        // Position 2 is sent as "Voucher" and position 1 as "Carta Fan"; the default position 0
        // counts as no topic.
        topic.setSelection(2);
        message.performClick();
        message.setText("La tessera non funziona");
        root.findViewById(R.id.invia_button).performClick();
        waitFor(() -> server.assistanceMails().size() == 1);
        JsonObject mail = server.assistanceMails().get(0);
        assertEquals("Voucher", mail.get("argomento").getAsString());
        assertEquals("La tessera non funziona", mail.get("messaggio").getAsString());
        assertEquals("mario.rossi@example.com", mail.get("email").getAsString());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app().getString(R.string.post_assistance_mail_successful_toast), ShadowToast.getTextOfLatestToast());
        // On success the form resets: the topic back to 0 and the message field showing the hint
        // string as its text.
        assertEquals(0, topic.getSelectedItemPosition());
        assertEquals(app().getString(R.string.scriviMessaggioHint), message.getText().toString());
    }

    @Test
    public void assistanceRefusesAnEmptyTopicOrMessageAndResendsOnceAfterA401() {
        AssistenzaLoggedInFragment form = assistance();
        View root = form.getView();
        Spinner topic = root.findViewById(R.id.argomento_assistenza_spinner);
        EditText message = root.findViewById(R.id.message_edittext);
        message.setText("Aiuto");
        root.findViewById(R.id.invia_button).performClick();
        // With the topic left at position 0, sending stops at an error dialog instead of reaching
        // the server.
        assertEquals(app().getString(R.string.WS_POST_ASSISTANCE_MAIL_ERROR_VOID_TOPIC), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        topic.setSelection(1);
        // A message of only spaces is refused like an empty one.
        message.setText("  ");
        root.findViewById(R.id.invia_button).performClick();
        assertEquals(app().getString(R.string.WS_POST_ASSISTANCE_MAIL_ERROR_VOID_MESSAGE), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // With a rejected token the send gets a 401, a new token is issued and the mail is sent
        // once more.
        app().setAccessToken("scaduto"); // a token the server does not accept
        int tokens = server.tokensIssued();
        message.setText("Aiuto");
        root.findViewById(R.id.invia_button).performClick();
        waitFor(() -> server.assistanceMails().size() == 1 && ShadowToast.getTextOfLatestToast() != null);
        // Exactly one new token and one mail prove the resend happens once and succeeds.
        assertEquals(tokens + 1, server.tokensIssued());
        assertEquals("Carta Fan", server.assistanceMails().get(0).get("argomento").getAsString());
    }

    @Test
    public void assistanceTypedAfterTheTapThatFocusesSendsOnlyTheTextAndASecondMailResendsAfterA401() {
        AssistenzaLoggedInFragment form = assistance();
        View root = form.getView();
        Spinner topic = root.findViewById(R.id.argomento_assistenza_spinner);
        EditText message = root.findViewById(R.id.message_edittext);
        topic.setSelection(1);
        // Text appended after focusing must be sent alone, without any hint text left in the
        // field.
        message.requestFocus(); // a first tap on the field only gives it the focus
        message.append("Aiuto");
        root.findViewById(R.id.invia_button).performClick();
        waitFor(() -> server.assistanceMails().size() == 1 && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Aiuto", server.assistanceMails().get(0).get("messaggio").getAsString());

        app().setAccessToken("scaduto");
        topic.setSelection(1);
        message.setText("Ancora");
        root.findViewById(R.id.invia_button).performClick();
        // A second mail after another rejected token still arrives, so the resend works more than
        // once.
        waitFor(() -> server.assistanceMails().size() == 2);
    }

    @Test
    public void aRestartedHelpScreenKeepsOneFormAndALeftOneIgnoresALateAnswer() {
        assistance();
        // Returning to a restarted help screen must keep one form, not stack a second one.
        helpScreen.pause().stop().restart().start().resume(); // back from another app
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, helpScreen.get().getSupportFragmentManager().getFragments().size()); // the drawer's menu and one form
        View root = helpScreen.get().getSupportFragmentManager().findFragmentById(R.id.assistenza_fragment).getView();
        ((Spinner) root.findViewById(R.id.argomento_assistenza_spinner)).setSelection(1);
        ((EditText) root.findViewById(R.id.message_edittext)).setText("Aiuto");
        // With the server stopped the send fails, and the screen is destroyed before the failure
        // comes back.
        server.stop(); // no network: the send fails
        root.findViewById(R.id.invia_button).performClick();
        helpScreen.pause().stop().destroy(); // the user leaves before the answer
        int[] steps = {0};
        // The condition turns true only on its 41st evaluation, keeping the test running while the
        // late answer reaches the destroyed screen; the test passes if nothing throws meanwhile.
        waitFor(() -> ++steps[0] > 40);
    }

    @Test
    public void loggedOffAssistanceOffersTheLoginAndTheCall() {
        // With CALL_PHONE granted the call button starts ACTION_CALL, not a dialer.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        AssistenzaActivity activity = Robolectric.buildActivity(AssistenzaActivity.class).setup().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.assistenza_fragment) != null);
        View root = activity.getSupportFragmentManager().findFragmentById(R.id.assistenza_fragment).getView();
        clickText(root, app().getString(R.string.login_dialog));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        clickText(root, app().getString(R.string.shops_chiama_assistenza));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0212345678", call.getDataString());
    }

    private static void clickText(View root, String label) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the label, ignoring case.
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // Every matching Button is clicked; if none matches, nothing happens and the following
            // assertion fails.
            if (v instanceof android.widget.Button) v.performClick();
        }
    }
}
