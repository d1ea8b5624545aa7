/*
 * Drives the product screen, its search, its scan buttons and the wishlist as a user would,
 * against the local server's data plus 25 extra products. The class setup writes a copy of the
 * stub data with those rows to a temporary file and points the localserver.data property at it.
 * The class teardown clears the property again. Small helpers tap views by their text, run a
 * search through the field's editor action, collect laid-out rows by their adapter tag, and read
 * the address the detail fragment's web view last loaded. The tests chain these helpers and poll
 * with waitFor until asynchronous work has landed.
 */
package com.norvenix.trony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.Decoder;
import com.google.gson.JsonParser;
import com.norvenix.trony.activities.CodeScannerActivity;
import com.norvenix.trony.activities.LoginActivity;
import com.norvenix.trony.activities.ProductActivity;
import com.norvenix.trony.activities.WelcomeVoucherActivity;
import com.norvenix.trony.activities.WishlistActivity;
import com.norvenix.trony.adapters.ProdottiListAdapter;
import com.norvenix.trony.models.Prodotto;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductsTest extends AppHost {

    /**
     * Prefix of a product sheet's address. Tests append the EAN the sheet should load, so a scan
     * of 8001000000030 must end on PAGE + "8001000000030".
     */
    private static final String PAGE = "http://prodotti.shop.example/ProductDetails/GetProductServlet?ean_cd=";

    /** The server's data with 25 more products, "Cavo HDMI", to fill more than a page. */
    @BeforeClass
    public static void moreProducts() throws Exception {
        // Reads the stub server's data as UTF-8 text and parses it into a JSON object, whose
        // products array then receives the extra entries.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // i runs from 10 to 34, which is 25 values, and each one is two digits, so every code
        // keeps the same length. i = 10 gives ecat 200010 and EAN 8002000000010. With 20 rows to a
        // page, as the tests assert, a search for these fills one page and 5 rows of the next.
        for (int i = 10; i < 35; i++) {
            // The entries are written with single quotes, which Gson's parseString accepts because
            // it parses leniently.
            data.getAsJsonArray("products").add(JsonParser.parseString(
                    "{'ecat': '2000" + i + "', 'ean': '80020000000" + i + "', 'name': 'Cavo HDMI " + i + "', 'type': 'Accessori'}"));
        }
        // The changed data goes to a temporary file, so the checked-in stub file stays as it is.
        // deleteOnExit removes the copy when the JVM ends.
        File file = File.createTempFile("products", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Set once before the first test, so every test in this class sees the 25 extra products.
        // dataBack clears it after the last test.
        System.setProperty("localserver.data", file.getPath());
    }

    @AfterClass
    public static void dataBack() {
        System.clearProperty("localserver.data");
    }

    /**
     * Searches the whole window for views whose text matches the string resource and clicks the
     * first one. If none matches, views.get(0) throws IndexOutOfBoundsException and fails the
     * test.
     */
    private static void tap(Activity activity, int textId) {
        ArrayList<View> views = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    private static ProductActivity list() {
        // setup() takes the activity through create, start and resume. The tap on the list button
        // then leaves the intro for the product list, which every list test starts from.
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class).setup().get();
        tap(products, R.string.shops_vai_lista);
        return products;
    }

    private static void search(ProductActivity products, String text) {
        AutoCompleteTextView field = products.findViewById(R.id.comune_editText);
        field.setText(text);
        shadowOf(products).setCurrentFocus(field); // as a user who typed there
        // IME_ACTION_SEARCH is the code a keyboard's search key sends, so the activity's search
        // handler runs without any soft keyboard.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The rows laid out, each with the product it shows. */
    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children tagged with a CustomTagObject count. This skips header and footer
            // views such as the loading row. Only children currently laid out are seen, not every
            // adapter item.
            if (list.getChildAt(i).getTag() instanceof ProdottiListAdapter.CustomTagObject) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static Prodotto product(View row) {
        // Reads the product from the row's tag. The cast only holds for views that rows() kept.
        return ((ProdottiListAdapter.CustomTagObject) row.getTag()).product;
    }

    /** The address the page over the list (a product's sheet or its reviews) loads. */
    private static String sheetUrl(androidx.fragment.app.FragmentActivity products) {
        androidx.fragment.app.FragmentManager fragments = products.getSupportFragmentManager();
        // The detail fragment and its view appear asynchronously, so both are awaited before the
        // web view inside them is read. The last loaded address tells a product sheet apart from a
        // reviews page.
        waitFor(() -> fragments.findFragmentById(R.id.prodotto_dettaglio_fragment) != null
                && fragments.findFragmentById(R.id.prodotto_dettaglio_fragment).getView() != null);
        return shadowOf((WebView) fragments.findFragmentById(R.id.prodotto_dettaglio_fragment).getView()
                .findViewById(R.id.webview_generic)).getLastLoadedUrl();
    }

    /** Taps a scan button of the intro, then answers as the camera would with what it read. */
    private static void scan(ActivityController<ProductActivity> products, int button, String mode, String contents, String format) throws Exception {
        tap(products.get(), button);
        // The scan buttons start the scanner for a result. The test checks the target class,
        // request code 0 and the SCAN_MODE extra the button chose.
        ShadowActivity.IntentForResult started = shadowOf(products.get()).getNextStartedActivityForResult();
        assertEquals(CodeScannerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0, started.requestCode);
        assertEquals(mode, started.intent.getStringExtra("com.google.zxing.client.android.SCAN.SCAN_MODE"));
        // the scanner's decoder reads what it was asked for: a QR code only on the QR entry
        Decoder decoder = ((DecoratedBarcodeView) Robolectric.buildActivity(CodeScannerActivity.class, new Intent(started.intent)).create().get()
                .findViewById(R.id.zxing_barcode_scanner)).getBarcodeView().getDecoderFactory().createDecoder(new HashMap<>());
        // Builds a real CodeScannerActivity from a copy of the launching intent, so its decoder is
        // configured from that intent's mode. Decoding a generated image of the expected code must
        // give back the same text.
        assertEquals(contents, decoder.decode(image(contents, format)).getText());
        // For an EAN_13 scan, decoding a QR image must return null, so the barcode mode leaves QR
        // out. For a QR scan the same image must decode.
        assertEquals(format.equals("QR_CODE"), decoder.decode(image("code=QRFAN20", "QR_CODE")) != null);
        // Pausing and stopping first stands for the camera screen covering the products screen.
        // The result then arrives before restart and resume, in the order a device delivers it.
        products.pause().stop();
        // The reply carries the read text and its format under SCAN_RESULT and SCAN_RESULT_FORMAT,
        // the extras the activity reads back.
        shadowOf(products.get()).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", format));
        products.restart().resume();
    }

    /** What the camera shows: the code of that format, black on white. */
    private static LuminanceSource image(String contents, String format) throws Exception {
        BitMatrix code = new MultiFormatWriter().encode(contents, BarcodeFormat.valueOf(format), 300, 300);
        int[] pixels = new int[300 * 300];
        // Pixel index i maps to column i % 300 and row i / 300, so i = 301 is column 1 of row 1.
        // Set bits become opaque black and clear bits opaque white.
        for (int i = 0; i < pixels.length; i++) pixels[i] = code.get(i % 300, i / 300) ? 0xFF000000 : 0xFFFFFFFF;
        return new RGBLuminanceSource(300, 300, pixels);
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when no dialog was shown or the latest one is gone, so callers can compare
        // the result directly with a string resource.
        return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(dialog).getMessage()) : null;
    }

    @Test
    public void searchSuggestsWhileTypingAndPagesResultsByTwentyOnScroll() {
        ProductActivity products = list();
        AutoCompleteTextView field = products.findViewById(R.id.comune_editText);
        field.setText("tv");
        // The drop-down's adapter fills asynchronously. "tv" must give two suggestions, and the
        // first one is a Suggest named after the TV.
        waitFor(() -> field.getAdapter().getCount() == 2); // the rows of its drop-down
        assertEquals("TV LED 55 pollici 4K UHD", ((com.norvenix.trony.models.gsa.Suggest) field.getAdapter().getItem(0)).getName());

        search(products, "cavo");
        ListView list = products.findViewById(R.id.product_listview);
        // A full first page is 20 rows. The wait on rows also waits for the list to be laid out,
        // which dragging needs.
        waitFor(() -> list.getAdapter() != null && list.getCount() == 20 && !rows(list).isEmpty());

        dragToEnd(list);
        // The drag loads the second page, giving all 25 cable hits. The footer, which is the
        // loading row, must be gone once that page has arrived.
        waitFor(() -> list.getCount() == 25 && list.getFooterViewsCount() == 0);
        // Item 24 is the last row, Cavo HDMI 34, so the hits come in ascending order of their
        // suffix.
        assertEquals("Cavo HDMI 34", ((Prodotto) list.getAdapter().getItem(24)).getProdotto());

        // past the last page nothing is asked, the loading ends, and the next search shows its hits
        dragToEnd(list);
        // Checked at once, without waiting: no footer after a drag past the last page means no
        // further page was requested.
        assertEquals(0, list.getFooterViewsCount());
        search(products, "tv");
        waitFor(() -> rows(list).size() == 2);
    }

    @Test
    public void suggestionsChangeOnlyOnTheMainThread() throws Exception {
        AutoCompleteTextView field = list().findViewById(R.id.comune_editText);
        field.setText("tv");
        waitFor(() -> field.getAdapter().getCount() == 2);
        // Copy-on-write because onChanged may run on the worker thread while the assertions read
        // the list on the main thread.
        List<Thread> notified = new java.util.concurrent.CopyOnWriteArrayList<Thread>();
        field.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                notified.add(Thread.currentThread());
            }
        });
        // as a device's filter runs (Robolectric's runs all on the caller): the search on a worker
        // thread, then its results on the main thread
        Filter filter = ((Filterable) field.getAdapter()).getFilter();
        Object[] results = new Object[1];
        // performFiltering is protected, so it is called by reflection. It runs on a separate
        // thread, as on a device, and its result is kept for publishResults.
        Thread worker = new Thread(() -> results[0] = ReflectionHelpers.callInstanceMethod(filter, "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "lav")));
        worker.start();
        worker.join();
        assertEquals(2, field.getAdapter().getCount());
        // The adapter still holds the two old rows and no observer has been notified, so filtering
        // alone must not touch the adapter's data.
        assertTrue(notified.isEmpty());
        // publishResults, called here on the main thread, applies the single "lav" suggestion. The
        // list of notifying threads must then be exactly the main looper's thread, once.
        ReflectionHelpers.callInstanceMethod(filter, "publishResults", ReflectionHelpers.ClassParameter.from(CharSequence.class, "lav"),
                ReflectionHelpers.ClassParameter.from((Class) Class.forName("android.widget.Filter$FilterResults"), results[0]));
        assertEquals(1, field.getAdapter().getCount());
        assertEquals(List.of(Looper.getMainLooper().getThread()), notified);
    }

    @Test
    public void recentProductsPageOnScrollAndASearchReturnsToItsFirstPage() {
        for (int i = 10; i < 35; i++) {
            // Stores 25 products locally before the activity starts, so the list opens on recent
            // products rather than on a search. Suffixes 10 to 34 are inserted in that order.
            app().getDaoSession().getProdottoDao().insert(new Prodotto(null, "2000" + i, "80020000000" + i, "Cavo HDMI " + i, "Accessori", false, true));
        }
        ActivityController<ProductActivity> products = Robolectric.buildActivity(ProductActivity.class).setup();
        tap(products.get(), R.string.shops_vai_lista);
        ListView list = products.get().findViewById(R.id.product_listview);
        // Recent products page in the same way: 20 rows, then 25 after a drag, and a second drag
        // adds nothing and leaves no footer.
        waitFor(() -> list.getCount() == 20 && !rows(list).isEmpty());
        dragToEnd(list);
        waitFor(() -> list.getCount() == 25 && list.getFooterViewsCount() == 0);
        dragToEnd(list);
        waitFor(() -> list.getFooterViewsCount() == 0);
        assertEquals(25, list.getCount());
        // The last item is Cavo HDMI 10, the first one inserted, so the recent list runs opposite
        // to the order of insertion.
        assertEquals("Cavo HDMI 10", ((Prodotto) list.getAdapter().getItem(24)).getProdotto());

        // a search paged to its end, left and returned to, shows its first page again
        search(products.get(), "cavo");
        waitFor(() -> list.getAdapter() != null && list.getCount() == 20 && !rows(list).isEmpty());
        dragToEnd(list);
        waitFor(() -> list.getCount() == 25 && list.getFooterViewsCount() == 0);
        // Leaving and returning to the screen after the search was paged to its end.
        products.pause().stop().restart().resume();
        TextView label = products.get().findViewById(R.id.prodotti_description_textview);
        // Waits until the count leaves 25 or the description label shows, so the checks run after
        // the reload instead of racing it.
        waitFor(() -> list.getCount() != 25 || label.getVisibility() == View.VISIBLE);
        // Back on the first page: 20 rows, starting again with Cavo HDMI 10.
        assertEquals(20, list.getCount());
        assertEquals("Cavo HDMI 10", ((Prodotto) list.getAdapter().getItem(0)).getProdotto());
    }

    /** The user drags the list up to its end. */
    private static void dragToEnd(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // One down event at y 300, then 157 moves every 40 pixels from 280 to -5960, each 10 ms
        // after the last, then an up at -6000. The distance is far longer than any list, so the
        // last row comes into view.
        for (int y = 280; y > -6000; y -= 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, -6000, 0));
    }

    @Test
    public void searchWithoutHitsSaysNotFoundAndAnEmptyQueryIsNotSent() {
        ProductActivity products = list();
        TextView label = products.findViewById(R.id.prodotti_description_textview);
        search(products, "frigorifero");
        waitFor(() -> label.getVisibility() == View.VISIBLE);
        // A query with no hits shows the label with the not found text.
        assertEquals(products.getString(R.string.notFoundLabel), label.getText().toString());

        search(products, "");
        int[] rounds = {0};
        // Polls 20 rounds only to leave time. The label must stay hidden afterwards, so no not
        // found answer was shown for the empty query.
        waitFor(() -> ++rounds[0] > 20); // time enough for an answer, were it sent
        assertEquals(View.GONE, label.getVisibility());
    }

    @Test
    public void scannedBarcodeOpensItsSheetAndListsItAmongTheRecentProducts() throws Exception {
        ActivityController<ProductActivity> first = Robolectric.buildActivity(ProductActivity.class).setup();
        // The barcode button must ask for PRODUCT_MODE. An EAN_13 read then opens that product's
        // sheet.
        scan(first, R.string.shops_scansiona_barcode, "PRODUCT_MODE", "8001000000030", "EAN_13");
        assertEquals(PAGE + "8001000000030", sheetUrl(first.get()));

        // a later visit lists it among the recent products
        ActivityController<ProductActivity> later = Robolectric.buildActivity(ProductActivity.class).setup();
        // A new activity reads the stored products, so the one scanned above must have been saved.
        // The description label must show the recent products heading.
        tap(later.get(), R.string.shops_vai_lista);
        ListView list = later.get().findViewById(R.id.product_listview);
        waitFor(() -> rows(list).size() == 1);
        assertEquals("Smartphone 128GB nero", product(rows(list).get(0)).getProdotto());
        assertEquals(later.get().getString(R.string.prodottiRecentiLabel),
                ((TextView) later.get().findViewById(R.id.prodotti_description_textview)).getText().toString());
    }

    @Test
    public void aProductNotStoredOpensWithoutWaitingOnTheMainThreadForTheSearch() throws Exception {
        try (java.net.ServerSocket slow = new java.net.ServerSocket(0)) { // a search service that has yet to answer
            // The socket is bound but never accepts, so connections to it are queued and never
            // answered, and a request there hangs. setup must still return within 10 seconds, so
            // the search it starts cannot block the main thread.
            System.setProperty("trony.gsa.url", "http://127.0.0.1:" + slow.getLocalPort() + "/gsa");
            long start = System.currentTimeMillis();
            Robolectric.buildActivity(ProductActivity.class, new Intent(app(), ProductActivity.class).putExtra("ean_id", "8001000000030")).setup();
            assertTrue(System.currentTimeMillis() - start < 10000);
        }
    }

    @Test
    public void productSheetSharesItsPageAndARowBadgeOpensItsReviews() throws Exception {
        ComponentName gmail = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        // Registers an activity that answers a plain-text ACTION_SEND in the default category, so
        // the share dialog has an entry to pick.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(gmail);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(gmail, send);

        // as a promo's technical sheet opens it
        Intent intent = new Intent(app(), ProductActivity.class).putExtra("ean_id", "8001000000016").putExtra("finish_activity_on_back", true);
        ProductActivity sheet = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        // With ean_id set, the activity opens straight on that product's sheet.
        assertEquals(PAGE + "8001000000016", sheetUrl(sheet));
        sheet.findViewById(R.id.profile_imageview).performClick();
        // The share icon opens a dialog of apps. Picking item 0 must start an ACTION_SEND whose
        // text ends with the sheet's address.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent mail = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(PAGE + "8001000000016"));
        sheet.onBackPressed();
        // With finish_activity_on_back set, back finishes the activity.
        assertTrue(sheet.isFinishing());

        ProductActivity products = list();
        search(products, "lavatrice");
        ListView list = products.findViewById(R.id.product_listview);
        waitFor(() -> rows(list).size() == 1);
        WebView badge = rows(list).get(0).findViewById(R.id.reevoo_webview);
        // Each row's reviews badge is a web view loaded with HTML data that holds the product's
        // code, 100007 for the washing machine.
        assertTrue(shadowOf(badge).getLastLoadDataWithBaseURL().data.contains("/100007"));
        // the user taps the badge's link
        shadowOf(badge).getWebViewClient().shouldOverrideUrlLoading(badge, "http://mark.reevoo.com/partner/YOUR_RETAILER_CODE/100007");
        // Handing the badge's link to its WebViewClient, as a tap would, must open that link in
        // the detail fragment and set the toolbar title to the reviews one.
        assertEquals("http://mark.reevoo.com/partner/YOUR_RETAILER_CODE/100007", sheetUrl(products));
        assertEquals(products.getString(R.string.title_fragment_reevoo),
                ((TextView) products.findViewById(R.id.title_toolbar_textview)).getText().toString());
    }

    @Test
    public void wishlistAddsFromListAndSheetAndRemovesWithConfirmationSyncingEachChange() {
        download();
        // The device id the server's wishlist is read by in the checks below.
        String device = "a1b2c3d4e5f60718";
        ProductActivity products = list();
        search(products, "tv");
        ListView list = products.findViewById(R.id.product_listview);
        waitFor(() -> rows(list).size() == 2);
        rows(list).get(0).findViewById(R.id.wishlist_imagebutton).performClick();
        TextView counter = products.findViewById(R.id.wishlist_button_counter_textview);
        // The counter updates at once on the tap, while the server copy is awaited, since the
        // upload is asynchronous.
        assertEquals("1", counter.getText().toString());
        waitFor(() -> server.wishlist(device) != null && server.wishlist(device).size() == 1);

        rows(list).get(1).performClick();
        sheetUrl(products);
        // The second row opens its sheet. sheetUrl only waits for the sheet, and its wishlist icon
        // adds the second product.
        products.findViewById(R.id.wishlist_imageview).performClick();
        waitFor(() -> server.wishlist(device).size() == 2);
        // The server's second entry is the sheet's product, by its ecat_cd 100002.
        assertEquals("100002", server.wishlist(device).get(1).getAsJsonObject().get("ecat_cd").getAsString());
        products.onBackPressed();
        // Back from the sheet, the counter counts both additions.
        assertEquals("2", counter.getText().toString());

        products.findViewById(R.id.wishlist_container).performClick();
        WishlistActivity wishlist = next(products, WishlistActivity.class);
        TextView header = wishlist.findViewById(R.id.couter_item_wishlist);
        assertEquals("2 prodotti nella tua wishlist", header.getText().toString());
        ListView wished = wishlist.findViewById(R.id.product_listview);
        waitFor(() -> rows(wished).size() == 2);
        rows(wished).get(0).findViewById(R.id.wishlist_imagebutton).performClick();
        // Removal in the wishlist screen first shows a confirmation dialog with the wishlist alert
        // message.
        assertEquals(wishlist.getString(R.string.alertMessageWishlist), dialogMessage());
        // The negative button is the one that goes ahead here: afterwards the server holds 1 entry
        // and the header switches to the singular.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> server.wishlist(device).size() == 1);
        assertEquals("1 prodotto nella tua wishlist", header.getText().toString());
    }

    @Test
    public void wishlistShowsOnReturnWhatOtherScreensRemoved() {
        com.norvenix.trony.models.ProdottoDao dao = app().getDaoSession().getProdottoDao();
        Prodotto tv = new Prodotto(null, "100001", "8001000000016", "TV LED 55 pollici 4K UHD", "TV", true, true);
        Prodotto washer = new Prodotto(null, "100007", "8001000000078", "Lavatrice 9 kg classe A", "Grandi elettrodomestici", true, true);
        // Both products are stored as wished, so the wishlist opens with two rows and no download.
        dao.insertOrReplaceInTx(tv, washer);
        ActivityController<WishlistActivity> wishlist = Robolectric.buildActivity(WishlistActivity.class).setup();
        TextView header = wishlist.get().findViewById(R.id.couter_item_wishlist);
        ListView wished = wishlist.get().findViewById(R.id.product_listview);
        waitFor(() -> rows(wished).size() == 2);
        WebView badge = rows(wished).get(0).findViewById(R.id.reevoo_webview);
        shadowOf(badge).getWebViewClient().shouldOverrideUrlLoading(badge, "http://mark.reevoo.com/partner/YOUR_RETAILER_CODE/100001");
        // A badge tap in the wishlist opens its reviews in the detail fragment, as on the products
        // screen.
        assertEquals("http://mark.reevoo.com/partner/YOUR_RETAILER_CODE/100001", sheetUrl(wishlist.get()));
        wishlist.get().onBackPressed();

        for (Prodotto removed : new Prodotto[]{tv, washer}) {
            // Each round changes the database while the screen is stopped and then resumes it, so
            // only a reload on resume can show the change.
            wishlist.pause().stop(); // the user removes one on the products' screen and comes back
            removed.setWishlist(false);
            dao.insertOrReplace(removed);
            wishlist.restart().resume();
        }
        // After both removals the header reads 0 and the empty-list view shows.
        assertEquals("0 prodotto nella tua wishlist", header.getText().toString());
        assertEquals(View.VISIBLE, wishlist.get().findViewById(R.id.empty_wishlist_list).getVisibility());
    }

    @Test
    public void qrCodeUnlocksItsBonusOnceLoggedInAndAnUnknownCodeIsInvalid() throws Exception {
        download(); // as the splash runs it, so the bonus's voucher refresh has a middleware token
        ActivityController<ProductActivity> products = Robolectric.buildActivity(ProductActivity.class).setup();
        tap(products.get(), R.string.shops_scansiona_qr);
        // Logged off, the QR button shows a login prompt instead of starting the scanner.
        assertEquals(products.get().getString(R.string.PRODUCTS_INTRO_BTN_GET_QRCODE_NOT_LOGGED), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button leads to LoginActivity, and the next() helper takes that started
        // activity.
        waitFor(() -> shadowOf(products.get()).peekNextStartedActivity() != null);
        LoginActivity login = next(products.get(), LoginActivity.class);
        products.pause().stop();
        String email = "mario.rossi@example.com";
        ((TextView) login.findViewById(R.id.login_emailEditText)).setText(email);
        ((TextView) login.findViewById(R.id.login_passwordEditText)).setText("Password1");
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
        // Once login finishes it starts nothing further, so the user lands back on the products
        // screen.
        assertNull(shadowOf(login).peekNextStartedActivity()); // back to the products, not home
        products.restart().resume();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null); // the login bonus's welcome
        // Clears the application's record of started activities, so the welcome screen does not
        // linger in later checks.
        shadowOf(app()).clearNextStartedActivities();

        // Points are read before the scan, so the bonus can be checked as a difference: points +
        // 20.
        int points = server.points(email);
        scan(products, R.string.shops_scansiona_qr, "QR_CODE_MODE", "code=QRFAN20", "QR_CODE");
        waitFor(() -> shadowOf(products.get()).peekNextStartedActivity() != null);
        // A known code opens the welcome voucher screen with its congratulation title.
        WelcomeVoucherActivity welcome = next(products.get(), WelcomeVoucherActivity.class);
        assertEquals("Complimenti!", ((TextView) welcome.findViewById(R.id.title_voucher)).getText().toString());
        assertEquals(points + 20, (int) server.points(email));

        scan(products, R.string.shops_scansiona_qr, "QR_CODE_MODE", "code=NOPE", "QR_CODE");
        // An unknown code ends in the invalid code dialog instead.
        waitFor(() -> products.get().getString(R.string.qr_code_invalid_dialog).equals(dialogMessage()));
    }
}
