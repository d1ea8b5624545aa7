/*
 * Robolectric tests that drive the account screens end to end: login, mobile privacy acceptance,
 * password reset, registration, access requests by card holders, profile edits, password change
 * and logout. Each test builds activities with Robolectric, fills in fields and clicks views
 * through the small helpers below, then waits for dialogs, started activities, or state held by
 * the app session and the test server. The helpers find views by id or by exact button text and
 * read the newest alert through ShadowDialog, so the assertions compare against string resources
 * rather than literal texts. One test sends hand-written refusals from a local HttpServer, which
 * it plugs in through the trony.mht.url system property.
 */
package com.norvenix.trony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvenix.trony.activities.LoginActivity;
import com.norvenix.trony.activities.MainActivity;
import com.norvenix.trony.activities.MobilePrivacyActivity;
import com.norvenix.trony.activities.RegistrationActivity;
import com.norvenix.trony.activities.editprofile.ProfileEditActivity;
import com.norvenix.trony.activities.editprofile.PuntoVenditaEditActivity;
import com.norvenix.trony.activities.editprofile.TuoiDatiEditActivity;
import com.norvenix.trony.gui.PasswordEditText;
import com.norvenix.trony.gui.PhoneEditText;
import com.norvenix.trony.gui.TronyAutocompleteTextView;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.AppSession.UserState;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AccountTest extends AppHost {

    /**
     * Logs in with Password1 in the signed-in flows; several tests read this account's password
     * and customer record back from server.
     */
    private static final String MARIO = "mario.rossi@example.com";

    /**
     * setup() runs create, start, resume and visible, so the returned activity already has its
     * views laid out for findViewById.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Fills in both fields and clicks login without waiting; each caller then waits for the alert
     * or the started activity that the click leads to.
     */
    private static LoginActivity loginForm(String email, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_emailEditText, email, R.id.login_passwordEditText, password);
        click(login, R.id.login_button);
        return login;
    }

    /** Downloads as the splash does, logs Mario in and opens the home the login goes to. */
    private static MainActivity home() {
        download();
        LoginActivity login = loginForm(MARIO, "Password1");
        // The home is started only after the login call answers, so the wait ends once an intent
        // is queued.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, MainActivity.class);
    }

    private static ProfileEditActivity profile() {
        MainActivity home = home();
        click(home, R.id.profile_imageview);
        return next(home, ProfileEditActivity.class);
    }

    /** Types each text in the field of the id before it. */
    private static void type(Activity a, Object... idsAndTexts) {
        // The arguments alternate id and text, so i steps by two: type(a, R.id.x, "a", R.id.y,
        // "b") sets x to "a" and y to "b"; an odd count throws ArrayIndexOutOfBoundsException on
        // the last id.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private static void click(Activity a, int id) {
        // performClick runs the view's click listener directly on the test thread.
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        // The cast to TextView covers EditText ids too, so this returns what was typed.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the button that shows the given text. */
    private static void press(Activity a, int label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitive substrings, so the list can hold labels or
        // views whose text is longer than the label.
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(label), View.FIND_VIEWS_WITH_TEXT);
        // Only Buttons whose text equals the label exactly are kept; if none remain, get(0) throws
        // IndexOutOfBoundsException and the test fails.
        found.removeIf(v -> !(v instanceof Button) || !((Button) v).getText().toString().equals(a.getString(label)));
        found.get(0).performClick();
    }

    /** Message (or, without one, title) of the last alert shown, progress left out. */
    private static String alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog backwards so the most recent alert wins; ProgressDialog
        // extends AlertDialog, which is why the second check is needed.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
                CharSequence m = shadowOf((AlertDialog) shown.get(i)).getMessage();
                // Falls back to the title when the message is null or empty; if the title is null
                // too, String.valueOf returns the text "null".
                return String.valueOf(m != null && m.length() > 0 ? m : shadowOf((AlertDialog) shown.get(i)).getTitle());
            }
        }
        // null means no alert has been shown yet.
        return null;
    }

    private static UserState state() {
        return app().getAppSession().getUserState();
    }

    private static void waitForAlert(Activity a, int message) {
        // The resource string is the receiver of equals, so a null from alert() just fails the
        // check until the matching alert appears.
        waitFor(() -> a.getString(message).equals(alert()));
    }

    private static boolean progressShown(Activity a) {
        // Pending fragment transactions run first, so a dismissal that was only committed counts
        // before the lookup by tag.
        a.getFragmentManager().executePendingTransactions();
        return a.getFragmentManager().findFragmentByTag("TronyDialog") != null;
    }

    /** Types the start of a town, picks the first suggestion as a tap on the drop-down does, then the nearest shop. */
    private static void pickTownAndShop(Activity a, String start) {
        TronyAutocompleteTextView town = a.findViewById(R.id.comune_editText);
        town.setText(start);
        // Suggestions reach the adapter later than setText, so the wait ends once at least one row
        // exists.
        waitFor(() -> town.getAdapter().getCount() > 0);
        // The parent is passed as null and the position and id as 0, so this works only while the
        // listener reads the view or the position, not the parent.
        town.getOnItemClickListener().onItemClick(null, town.getAdapter().getView(0, null, null), 0, 0);
        ((RadioGroup) a.findViewById(R.id.puntivendita_radiobutton)).getChildAt(0).performClick();
    }

    private static void register(RegistrationActivity r, String email) {
        // Every confirmation matches its field and all three consent boxes get checked below, so
        // the outcome turns on the server's answer for the email.
        type(r, R.id.nome_editText, "Anna", R.id.cognome_editText, "Neri", R.id.register_emailEditText, email,
                R.id.confirm_emailEditText, email, R.id.register_passwordEditText, "Segreta123",
                R.id.confirm_passwordEditText, "Segreta123", R.id.cellulareEditText, "3330000000");
        pickTownAndShop(r, "Mil");
        for (int box : new int[]{R.id.condizioni_generali_checkBox, R.id.authorization_fan_Card_checkBox, R.id.authorization_promo_checkBox}) {
            ((CheckBox) r.findViewById(box)).setChecked(true);
        }
        click(r, R.id.registrazione_button);
    }

    /** Address of the document a link of the form opens; back goes to the form again. */
    private static String document(RegistrationActivity r, int link) {
        // The link shows a WebView that may appear later, so the code waits for its id.
        r.findViewById(link).performClick();
        waitFor(() -> r.findViewById(R.id.webview_generic) != null);
        // getLastLoadedUrl reports the URL the WebView was told to load; no page is fetched.
        String url = shadowOf((WebView) r.findViewById(R.id.webview_generic)).getLastLoadedUrl();
        r.onBackPressed();
        return url;
    }

    @Test
    public void loginSavesSessionFetchesCardAndVouchersAndHomeShowsLoggedIn() {
        MainActivity home = home();
        // Card and vouchers arrive after login, so all three conditions are awaited together,
        // including the LOGIN_APP code that the server must have recorded for this account.
        waitFor(() -> app().getAppSession().getFanCard() != null && app().getDaoSession().getVoucherDao().count() == 2
                && server.consumedCodes(MARIO).contains("LOGIN_APP"));
        // A fresh AppSession loaded from storage shows that the logged-in state was saved, not
        // only kept in memory.
        AppSession saved = new AppSession(app());
        saved.loadSavedSession();
        assertEquals(UserState.LOGGED_IN, saved.getUserState());
        assertEquals("2900000000018", app().getAppSession().getFanCard().getCardNumber());
        // Once logged in, the home hides its sign-in button.
        assertEquals(View.GONE, home.findViewById(R.id.accedi_layout_button).getVisibility());
    }

    @Test
    public void loginRefusesEmptyOrShortFieldsAndShowsTheErrorOfAWrongPassword() {
        download();
        // Empty fields, then the five-character password "Pass1", both end in the same
        // invalid_form_error alert.
        LoginActivity empty = loginForm("", "");
        assertEquals(empty.getString(R.string.invalid_form_error), alert());
        // Clearing the shown dialogs makes sure the second assertion sees an alert raised by the
        // second attempt.
        ShadowDialog.reset();
        loginForm(MARIO, "Pass1");
        assertEquals(empty.getString(R.string.invalid_form_error), alert());

        LoginActivity wrong = loginForm(MARIO, "Wrongpass1");
        // A wrong password shows the text of server error 10, removes the progress fragment and
        // leaves the session logged off.
        waitForAlert(wrong, R.string.WS_LOGIN_ERROR_10);
        assertFalse(progressShown(wrong));
        assertEquals(UserState.LOGGED_OFF, state());
    }

    @Test
    public void missingMobilePrivacyIsAcceptedAndLoginGoesThrough() {
        download();
        LoginActivity login = loginForm("giulia.bianchi@example.com", "Password2");
        // For this account, login first starts the privacy screen for a result instead of the
        // home.
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent privacy = shadowOf(login).getNextStartedActivity();
        MobilePrivacyActivity screen = Robolectric.buildActivity(MobilePrivacyActivity.class, privacy).setup().get();
        press(screen, R.string.mobile_privacy_accetta);
        assertTrue(screen.isFinishing());
        // Robolectric does not pass results between activities, so the privacy screen's result
        // code is fed back by hand; only then does login go on to the home.
        shadowOf(login).receiveResult(privacy, shadowOf(screen).getResultCode(), null);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MainActivity.class);
        assertEquals(UserState.LOGGED_IN, state());
    }

    @Test
    public void resetPasswordRefusesUnknownEmailAndResetsAKnownOne() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.remember_password_textview);
        waitFor(() -> login.findViewById(R.id.reset_password_button) != null);
        type(login, R.id.email_editText, "nessuno@example.com");
        click(login, R.id.reset_password_button);
        // An unknown address gets error 800 while the form stays open, so the same field can be
        // filled in again.
        waitForAlert(login, R.string.WS_RESET_PASSWORD_ERROR_800);
        type(login, R.id.email_editText, MARIO);
        click(login, R.id.reset_password_button);
        waitForAlert(login, R.string.reset_password_success_dialog);
        // The stored password has changed, which shows the reset ran on the server.
        assertNotEquals("Password1", server.password(MARIO));
    }

    @Test
    public void registrationTakesTownFromLocationCreatesCustomerAndConfirmLogsIn() {
        download();
        // The shadow LocationManager reports GPS as enabled with a last known fix at 41.9, 12.5;
        // GPSTracker tries GPS first and takes this fix, which the form then shows as "Roma (RM)".
        Location rome = new Location(LocationManager.GPS_PROVIDER);
        rome.setLatitude(41.9);
        rome.setLongitude(12.5);
        ShadowLocationManager locations = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, rome);

        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.richiedi_carta_fan_textview);
        RegistrationActivity r = next(login, RegistrationActivity.class);
        // The activity asks for location permission on start; granting it and replaying the result
        // with the same request code follows the path an answer from the system dialog would take.
        ShadowActivity.PermissionsRequest ask = shadowOf(r).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        r.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Roma (RM)", text(r, R.id.comune_editText));

        register(r, "anna.neri@example.com");
        waitFor(() -> r.findViewById(R.id.btnLoginButton) != null);
        // register types "Mil" into the town field, so the saved shop is MI001, not the Rome shop
        // that the location filled in.
        assertEquals("MI001", server.customer("anna.neri@example.com").get("Pdv").getAsString());
        // This button appears only after a successful registration and logs the new customer in.
        click(r, R.id.btnLoginButton);
        waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
        next(r, MainActivity.class);
        assertEquals(UserState.LOGGED_IN, state());
    }

    @Test
    public void registrationOpensDocumentsAndARefusedCallHidesTheProgress() {
        download();
        RegistrationActivity r = open(RegistrationActivity.class);
        // The general conditions link loads a bundled asset; the marketing link is checked only by
        // its file name.
        assertEquals("file:///android_asset/privacy.html", document(r, R.id.condizioni_generali_textview));
        assertTrue(document(r, R.id.marketing_label_textview).endsWith("informativa_marketing.html"));

        // The MARIO account already exists, so registering it again is refused with error 300, and
        // the progress must be gone once the alert shows.
        register(r, MARIO);
        waitForAlert(r, R.string.WS_REGISTRATION_ERROR_300);
        assertFalse(progressShown(r));
    }

    @Test
    public void cardHolderAsksAccessWithCardEmailAndPassword() {
        download();
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.carta_fan_accesso_textview);
        waitFor(() -> login.findViewById(R.id.invia_recupero_accesso_button) != null);
        // Email, card number, matching passwords and a phone together ask for access; on success
        // the server holds the chosen password for that email.
        type(login, R.id.recover_emailEditText, "luca.verdi@example.com", R.id.cartafan_NumericEditText, "2900000000032",
                R.id.recover_passwordEditText, "Password3", R.id.recover_confirm_passwordEditText, "Password3",
                R.id.cell_carta_register_editText, "3471112223");
        click(login, R.id.invia_recupero_accesso_button);
        waitForAlert(login, R.string.REQUEST_CREDENTIALS_REQUEST_SUCCESS);
        assertEquals("Password3", server.password("luca.verdi@example.com"));
    }

    @Test
    public void profileShowsDataAndSavesPersonalDataAndPreferredShop() {
        // profile() logs in first, so the screen shows the account's name, card number and shop
        // address.
        ProfileEditActivity profile = profile();
        assertEquals("Mario Rossi", text(profile, R.id.profilo_nome_textview));
        assertTrue(text(profile, R.id.profilo_carta_textview).contains("2900000000018"));
        assertTrue(text(profile, R.id.profilo_pdv_textview).startsWith("Corso Buenos Aires 33"));

        press(profile, R.string.title_activity_tuoi_dati);
        TuoiDatiEditActivity data = next(profile, TuoiDatiEditActivity.class);
        type(data, R.id.nome_editText, "Marione");
        click(data, R.id.salva_button);
        // Saving finishes the edit screen after the server accepts, so the wait ends on
        // isFinishing before the server's copy is checked.
        waitFor(data::isFinishing);
        assertEquals("Marione", server.customer(MARIO).get("Name").getAsString());

        press(profile, R.string.title_activity_edit_punto_vendita);
        PuntoVenditaEditActivity shop = next(profile, PuntoVenditaEditActivity.class);
        pickTownAndShop(shop, "Rom");
        press(shop, R.string.account_salva);
        waitFor(shop::isFinishing);
        assertEquals("RM001", server.customer(MARIO).get("Pdv").getAsString());
        // A newly opened profile shows the new shop, so the change is visible outside the edit
        // screen.
        assertTrue(text(open(ProfileEditActivity.class), R.id.profilo_pdv_textview).startsWith("Via Tuscolana 200"));
    }

    @Test
    public void changePasswordThenLogoutLeavesHomeLoggedOffForGood() {
        ProfileEditActivity profile = profile();
        type(profile, R.id.current_passwordEditText, "Sbagliata1", R.id.new_passwordEditText, "Nuova1234",
                R.id.confirm_new_passwordEditText, "Nuova1234");
        press(profile, R.string.profilo_cambia_password);
        // A wrong current password gives the error alert; with the right one, the fields are
        // emptied on success, which the next wait uses as its signal.
        waitForAlert(profile, R.string.profilo_password_errore);
        type(profile, R.id.current_passwordEditText, "Password1");
        press(profile, R.string.profilo_cambia_password);
        waitFor(() -> text(profile, R.id.new_passwordEditText).isEmpty());
        assertEquals("Nuova1234", server.password(MARIO));

        press(profile, R.string.profilo_logout);
        MainActivity loggedOff = next(profile, MainActivity.class);
        // Logout returns to a logged-off home that shows the sign-in button and its message.
        assertEquals(View.VISIBLE, loggedOff.findViewById(R.id.accedi_layout_button).getVisibility());
        assertEquals(loggedOff.getString(R.string.accediCartaFan), text(loggedOff, R.id.status_message_textview));
        // The next download (back from the background) must not log the user in again.
        download();
        assertEquals(UserState.LOGGED_OFF, state());
        // No token remains either, so the session has nothing left to log in with.
        assertNull(app().getAppSession().getTokenCredentials());
    }

    @Test
    public void refusalsWithoutAUsableErrorIdShowTheGenericMessage() throws Exception {
        // A one-slot array lets the handler lambda see answers set later in the test; each request
        // gets whatever answer[0] holds at that moment.
        String[] answer = {"{\"Outcome\":false,\"Error\":null}"};
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        HttpServer mht = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mht.createContext("/", ex -> {
            // The length sent is the byte count of the UTF-8 body, so the text is encoded before
            // the headers go out.
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        mht.start();
        // Points the app's MHT calls at this local server through the trony.mht.url property.
        System.setProperty("trony.mht.url", "http://127.0.0.1:" + mht.getAddress().getPort());
        try {
            LoginActivity login = open(LoginActivity.class);
            click(login, R.id.remember_password_textview);
            waitFor(() -> login.findViewById(R.id.reset_password_button) != null);
            type(login, R.id.email_editText, MARIO);
            click(login, R.id.reset_password_button);
            waitForAlert(login, R.string.WS_RESET_PASSWORD_ERROR_GENERIC);
            ShadowDialog.reset();
            // Second case: an error object with an empty Id must also fall back to the generic
            // text.
            answer[0] = "{\"Outcome\":false,\"Error\":{\"Id\":\"\",\"Message\":\"\"}}";
            click(login, R.id.reset_password_button);
            waitForAlert(login, R.string.WS_RESET_PASSWORD_ERROR_GENERIC);

            // Third case, now on login: no Outcome key and an empty error Id must give the generic
            // login error and hide the progress.
            answer[0] = "{\"Error\":{\"Id\":\"\",\"Message\":\"\"}}";
            LoginActivity form = loginForm(MARIO, "Password1");
            waitForAlert(form, R.string.WS_LOGIN_ERROR_GENERIC);
            assertFalse(progressShown(form));
        } finally {
            // Stops at once, with no delay for open exchanges.
            mht.stop(0);
        }
    }

    @Test
    public void refusalsThatComeAfterLeavingTheFormDoNotNeedIt() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.remember_password_textview);
        waitFor(() -> login.findViewById(R.id.reset_password_button) != null);
        type(login, R.id.email_editText, "nessuno@example.com");
        click(login, R.id.reset_password_button);
        // Back is pressed right after the click, leaving the reset form before its answer arrives;
        // the refusal must still show its alert.
        login.onBackPressed();
        login.getSupportFragmentManager().executePendingTransactions();
        waitForAlert(login, R.string.WS_RESET_PASSWORD_ERROR_800);

        download();
        ActivityController<RegistrationActivity> left = Robolectric.buildActivity(RegistrationActivity.class).setup();
        register(left.get(), MARIO);
        // The registration is destroyed while its call is still pending, so the refusal lands with
        // no live activity.
        left.pause().stop().destroy();
        int[] steps = {0};
        // The counter makes the condition true only on its 81st check, so the wait checks nothing
        // and just gives the late answer time to arrive; the test passes as long as nothing throws
        // meanwhile.
        waitFor(() -> ++steps[0] > 80);
    }

    @Test
    public void recreatedRegistrationKeepsASingleForm() {
        ActivityController<RegistrationActivity> registration = Robolectric.buildActivity(RegistrationActivity.class).setup();
        // recreate() tears the activity down and rebuilds it; the restored form must not be joined
        // by a second one, so exactly one fragment is expected.
        registration.recreate();
        assertEquals(1, registration.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void shownPasswordKeepsTheTextKeyboardAndHidesAgain() {
        PasswordEditText password = new PasswordEditText(app());
        PhoneEditText phone = new PhoneEditText(app());
        // One toggle gives a visible password of the text class and a second gives a masked one;
        // the phone field ends with the same text class, not a phone keyboard.
        int visible = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        int masked = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        password.toggleVisiblePassword();
        phone.toggleVisiblePassword();
        assertEquals(visible, password.getInputType());
        assertEquals(visible, phone.getInputType());
        password.toggleVisiblePassword();
        phone.toggleVisiblePassword();
        assertEquals(masked, password.getInputType());
        assertEquals(masked, phone.getInputType());
    }
}
