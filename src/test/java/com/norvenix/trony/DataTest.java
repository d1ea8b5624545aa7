/*
 * Checks what the app stores and how it reads it back, against the local server: the splash
 * download's shops with their child lists, the end of a download whose device registration fails,
 * the session and vouchers saved after a login, a contact inserted through a DAO built by hand,
 * and a bonus code consumed twice. Tests use AppHost's download and login helpers, then read back
 * through the DAO session or a freshly loaded AppSession. Several clear the DAO session's cache
 * first, so the values come from the database rather than from objects already held in memory.
 */
package com.norvenix.trony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norvenix.trony.activities.LoginActivity;
import com.norvenix.trony.busevents.mht.ConsumeActionQRCodeFailedEvent;
import com.norvenix.trony.busevents.mht.ConsumeActionQRCodeSuccessfulEvent;
import com.norvenix.trony.models.ActionService;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.Contatto;
import com.norvenix.trony.models.ContattoDao;
import com.norvenix.trony.models.Product;
import com.norvenix.trony.models.PuntoVendita;
import com.norvenix.trony.models.PuntoVenditaDao;
import com.norvenix.trony.models.Voucher;
import com.norvenix.trony.models.VoucherDao;
import com.norvenix.trony.networking.callbacks.ConsumeActionCallback;
import com.norvenix.trony.networking.requests.ConsumeActionRequest;
import com.norvenix.trony.services.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.event.EventBus;

/** The data side and the servers' contract: what the app stores and how it reads it back. */
public class DataTest extends AppHost {

    @Test
    public void downloadRenewsTheTokenAndStoresShopsWithTheirChildrenAndFlyers() {
        download();
        // The download had to get at least one token from the server before it could fetch the
        // data.
        assertTrue(server.tokensIssued() > 0);
        PuntoVendita milano = app().getDaoSession().getPuntoVenditaDao().queryBuilder()
                .where(PuntoVenditaDao.Properties.Codice.eq("MI001")).unique();
        // Clearing the session cache before any getXList call makes the lazy child lists load from
        // the rows the download wrote.
        app().getDaoSession().clear();
        assertEquals(2, milano.getServiziList().size());
        assertEquals(1, milano.getStraordinarioList().size());
        assertEquals(2, milano.getImmaginiList().size());
        assertEquals(2, milano.getVolantiniList().size());
        assertEquals(2, milano.getRepartoList().size());
    }

    @Test
    public void aNetworkErrorEndsTheDownloadAndTakesItOffTheBus() {
        System.setProperty("trony.mht.url", "http://127.0.0.1:1/mht"); // the device registration can't reach its service
        // The service is built directly so the test keeps its instance and can check its bus
        // registration afterwards.
        DownloadService service = Robolectric.buildService(DownloadService.class, new Intent(app(), DownloadService.class))
                .create().startCommand(0, 1).get();
        waitFor(() -> !DownloadService.isDownloadRunning());
        // The failed download must also have unregistered the service from the bus, or it would
        // keep receiving events after it ended.
        assertFalse(EventBus.getDefault().isRegistered(service));
    }

    @Test
    public void loginStoresTheSessionAndVouchersKeepTheirProductsAndDates() throws Exception {
        login("mario.rossi@example.com", "Password1");
        // A new AppSession loaded from storage shows that the login was persisted, not only held
        // in memory.
        AppSession saved = new AppSession(app());
        saved.loadSavedSession();
        assertEquals(AppSession.UserState.LOGGED_IN, saved.getUserState());
        assertEquals("mario.rossi@example.com", saved.getCustomer().getEmail());
        assertEquals(app().getAppSession().getTokenCredentials().getTokenId(), saved.getTokenCredentials().getTokenId());

        app().getDaoSession().clear();
        // Dates are formatted in the JVM's default time zone, so the expected values are local
        // wall-clock times.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        VoucherDao vouchers = app().getDaoSession().getVoucherDao();
        Voucher v1 = vouchers.queryBuilder().where(VoucherDao.Properties.Id.eq("V1")).unique();
        Voucher v2 = vouchers.queryBuilder().where(VoucherDao.Properties.Id.eq("V2")).unique();
        assertEquals("2024-01-01 00:00", day.format(v1.getActiveFrom()));
        // V2 starts at 08:30, not midnight, so the time of day survives storage.
        assertEquals("2024-01-01 08:30", day.format(v2.getActiveFrom()));
        List<String> eans = new ArrayList<>();
        for (Product p : v1.getProductList()) {
            eans.add(p.getEan());
        }
        // V1 links two products and V2 one, the same three products CardVoucherTest waits for.
        assertEquals(2, eans.size());
        assertEquals(1, v2.getProductList().size());
        // the login's credentials and the customer's data stay out of the device log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The failing log line is reported as the assertion message.
            assertFalse(item.msg, item.msg.contains("Authorization") || item.msg.contains("mario.rossi@example.com"));
        }
    }

    @Test
    public void aFreshInstallStoresAShopsContacts() {
        // The DAO is built over the session's database from its own DaoConfig instead of being
        // taken from the DAO session.
        ContattoDao contacts = new ContattoDao(new DaoConfig(app().getDaoSession().getDatabase(), ContattoDao.class));
        contacts.insert(new Contatto(null, "S1", "MI001", 1, "02 0000000", 7L));
        // The contact is found through the shop key 7L given as its last constructor argument.
        assertEquals("02 0000000", contacts._queryPuntoVendita_ContattoList(7L).get(0).getValore());
    }

    /**
     * Bus subscriber that collects both consume outcomes in the order they arrive; the greenrobot
     * EventBus calls its public onEvent methods by event type.
     */
    public static class Outcomes {
        final List<Object> events = new ArrayList<>();

        public void onEvent(ConsumeActionQRCodeSuccessfulEvent e) {
            events.add(e);
        }

        public void onEvent(ConsumeActionQRCodeFailedEvent e) {
            events.add(e);
        }
    }

    @Test
    public void aBonusCodeIsConsumedOnceAndRefusedTheSecondTime() {
        LoginActivity host = login("mario.rossi@example.com", "Password1");
        int points = server.points("mario.rossi@example.com");
        Outcomes outcomes = new Outcomes();
        EventBus.getDefault().register(outcomes);
        for (int i = 0; i < 2; i++) {
            // The same code is sent twice, with a callback that posts the success or failure event
            // for the "qr_code" source.
            app().getMhtConnector().consumeAction(new ConsumeActionRequest(new ActionService("QRFAN20", "BONUS"),
                    app().getAppSession().getTokenCredentials()), new ConsumeActionCallback(host, app().getAppSession(), host.getResources(), "qr_code"));
            // Copied into a local so the lambda captures a fixed count; each wait ends at one more
            // event, so the second request is sent only after the first one's outcome.
            int expected = i + 1;
            waitFor(() -> outcomes.events.size() == expected);
        }
        assertTrue(outcomes.events.get(0) instanceof ConsumeActionQRCodeSuccessfulEvent);
        assertTrue(outcomes.events.get(1) instanceof ConsumeActionQRCodeFailedEvent);
        // The points grew by 20 once: the refused second consume added nothing.
        assertEquals(points + 20, (int) server.points("mario.rossi@example.com"));
    }
}
