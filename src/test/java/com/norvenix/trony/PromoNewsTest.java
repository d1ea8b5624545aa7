/*
 * Exercises the promo and news tabs, their detail panes, flyers, the video screen, sharing and the
 * drawer's policy pages through Robolectric. Helpers find each tab's list fragment by the tag the
 * pager's adapter gives it, and synthesize drags over a view. They also finish a pull to refresh
 * by hand and pick a share target from the chooser dialog by package. Most tests call download()
 * first, then drive activities and wait for the database, the server or the views to reach the
 * expected state. Tests that stop the server or spoil the token do so after their first checks, so
 * their later steps follow the failure paths.
 */
package com.norvenix.trony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.norvenix.trony.activities.CookiePolicyActivity;
import com.norvenix.trony.activities.LoginActivity;
import com.norvenix.trony.activities.MainActivity;
import com.norvenix.trony.activities.PrivacyPolicyActivity;
import com.norvenix.trony.activities.ProductActivity;
import com.norvenix.trony.activities.PromoNewsActivity;
import com.norvenix.trony.activities.VideoYoutubeActivity;
import com.norvenix.trony.activities.VolantiniActivity;
import com.norvenix.trony.activities.VouchersActivity;
import com.norvenix.trony.activities.WelcomeVoucherActivity;
import com.norvenix.trony.busevents.middleware.MiddlewareTokenResetEventPromozioniNotify;
import com.norvenix.trony.fragments.promonews.NewsDetailFragment;
import com.norvenix.trony.gui.SocialSharing;
import com.norvenix.trony.models.News;
import com.norvenix.trony.models.NewsDao;
import com.norvenix.trony.networking.callbacks.PromozioniCallback;
import com.norvenix.trony.services.DownloadService;
import com.norvenix.trony.services.download.PromozioniService;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;

public class PromoNewsTest extends AppHost {

    private static final String EMAIL = "mario.rossi@example.com";

    /** The list of the tab: 0 promos, 1 news. */
    private static ListFragment tab(PromoNewsActivity a, int page) {
        // android:switcher:<container id>:<position> is the tag FragmentPagerAdapter gives its
        // pages, so positions 0 and 1 resolve to the two tab fragments.
        return (ListFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + page);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A finger dragged over the view from one height to another. */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Drags down the middle of the view horizontally.
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves at equal steps, 10 ms apart. From 10 to 400 they land at 49, 88 and so on
            // up to 400, then the up comes at the end point 120 ms after the down.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** Pulls the list down. Robolectric's animations skip the end call that starts the refresh (robolectric#5375). */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        drag(layout, 10, 400);
        // The drag must already have set the layout refreshing.
        assertTrue(layout.isRefreshing());
        // mRefreshListener is private, so it is reached by reflection. Its onAnimationEnd is what
        // fires the refresh callback. A change to that field's name in the library breaks this
        // helper.
        Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        end.setAccessible(true);
        ((Animation.AnimationListener) end.get(layout)).onAnimationEnd(null);
    }

    /** Installs e-mail, Twitter, Facebook and WhatsApp apps that answer ACTION_SEND. */
    private static void installShareApps() throws Exception {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        for (String app : new String[]{"com.google.android.gm/.ComposeActivityGmail", "com.twitter.android/.composer.ComposerActivity",
                "com.facebook.katana/.ShareActivity", "com.whatsapp/.ContactPicker"}) {
            // unflattenFromString reads package/.Class, with the leading dot expanding to the
            // package.
            ComponentName c = ComponentName.unflattenFromString(app);
            pm.addActivityIfNotPresent(c); // with its package
            IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
            // Implicit intents carry the default category, so without it the filter would not
            // match and the app would not be offered.
            send.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(c, send);
        }
    }

    /** Taps the share icon and picks the app whose package holds the given name. */
    private static Intent share(Activity a, String app) {
        a.findViewById(R.id.profile_imageview).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView apps = chooser.getListView();
        for (int i = 0; i < apps.getCount(); i++) {
            // Matches a substring of the package name, so a short key selects one app. Throws when
            // the chooser does not offer it.
            if (((ResolveInfo) apps.getItemAtPosition(i)).activityInfo.packageName.contains(app)) {
                shadowOf(chooser).clickOnItem(i);
                return shadowOf(a).getNextStartedActivity();
            }
        }
        throw new AssertionError(app + " not offered");
    }

    private static PromoNewsActivity openPromo(int row) {
        PromoNewsActivity a = Robolectric.buildActivity(PromoNewsActivity.class).setup().get();
        // Clicks a row of the promo tab and waits for the detail fragment to be added.
        shadowOf(tab(a, 0).getListView()).performItemClick(row);
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.promo_detail) != null);
        return a;
    }

    private static ViewPager gallery(PromoNewsActivity a) {
        Fragment detail = a.getSupportFragmentManager().findFragmentById(R.id.promo_detail);
        // The gallery pager lives in a child fragment tagged PromoListType inside the detail
        // fragment.
        return detail.getChildFragmentManager().findFragmentByTag("PromoListType").getView().findViewById(R.id.gallery_container);
    }

    private static VolantiniActivity flyers(long shop) {
        return Robolectric.buildActivity(VolantiniActivity.class,
                new Intent(app(), VolantiniActivity.class).putExtra("idPuntoVendita", shop)).setup().get();
    }

    @Test
    public void promoAndNewsTabsListRefreshWhenPulledAndPageOnScroll() throws Exception {
        download();
        // published since the download: a promo and a news behind the highlighted one; the oldest is on the next page
        app().getDaoSession().getPromozioneDao().deleteByKey(4L);
        NewsDao news = app().getDaoSession().getNewsDao();
        news.deleteByKey(2L);
        news.deleteByKey(4L);
        PromoNewsActivity a = Robolectric.buildActivity(PromoNewsActivity.class).setup().get();
        ListView promos = tab(a, 0).getListView();
        // Three promos remain after promo 4 was deleted locally.
        assertEquals(3, promos.getCount());
        pull((SwipeRefreshLayout) promos.getParent());
        // The pull fetches again and brings back the deleted promo: 4 rows.
        waitFor(() -> promos.getCount() == 4);

        ((TabLayout) a.findViewById(R.id.promo_news_tab)).getTabAt(1).select();
        ListView newsList = tab(a, 1).getListView();
        // News 2 and 4 are gone, which leaves the header and one row.
        assertEquals(1 + 1, newsList.getCount()); // header + rows
        drag(newsList, 300, 10);
        // Dragging up to the end loads the next page, which adds one row. The footer must go once
        // the page has landed.
        waitFor(() -> newsList.getCount() == 1 + 2 && newsList.getFooterViewsCount() == 0);
        assertEquals("Orari festivi", ((News) newsList.getItemAtPosition(2)).getTitolo());
        drag(newsList, 10, 300); // back to the top
        pull((SwipeRefreshLayout) newsList.getParent());
        // The refresh reloads from the top with all 3 rows. Child 0 is the header with the
        // highlighted news, and item 1 is the first row.
        waitFor(() -> newsList.getCount() == 1 + 3);
        assertEquals("Nuovo punto vendita a Torino", text(newsList.getChildAt(0), R.id.title_news));
        assertEquals("Carta Fan: doppi punti", ((News) newsList.getItemAtPosition(1)).getTitolo());

        app().getDaoSession().getPromozioneDao().deleteAll();
        PromoNewsActivity none = Robolectric.buildActivity(PromoNewsActivity.class).setup().get();
        // With no promos stored, the tab strip is hidden.
        assertEquals(View.GONE, none.findViewById(R.id.promo_news_tab).getVisibility());
    }

    @Test
    public void promoDetailShowsItsContentAndProductSheetAndAsksLoggedOffUsersToLogIn() {
        download();
        PromoNewsActivity a = openPromo(1); // "Cuffie wireless": a voucher and a product
        View detail = a.findViewById(R.id.promo_detail);
        assertEquals("Cuffie wireless", text(detail, R.id.title_promo_detail));
        WebView description = detail.findViewById(R.id.description_promo_detail);
        // The description web view receives the promo's text as data.
        assertEquals("Richiedi il buono sulle cuffie wireless.", shadowOf(description).getLastLoadDataWithBaseURL().data);
        // This promo has one gallery page.
        assertEquals(1, gallery(a).getAdapter().getCount());

        detail.findViewById(R.id.scheda_tecnica_promo).performClick();
        Intent sheet = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), sheet.getComponent().getClassName());
        // The technical sheet button starts ProductActivity with the promo product's EAN in
        // ean_id.
        assertEquals("8001000000047", sheet.getStringExtra("ean_id"));

        Button action = detail.findViewById(R.id.promo_action_button);
        // Logged off, the action button carries the logged-off label.
        assertEquals(a.getString(R.string.voucherButtonLogOffPromoDetail), action.getText().toString());
        action.performClick();
        // The tap asks the user to log in, and the positive button opens LoginActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        next(a, LoginActivity.class);
    }

    @Test
    public void loggedInUsersGetThePromoPointsOnOpeningAndTheVoucherOnTap() {
        download();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_emailEditText)).setText(EMAIL);
        ((TextView) login.findViewById(R.id.login_passwordEditText)).setText("Password1");
        login.findViewById(R.id.login_button).performClick();
        // Waits until the server recorded the login code and the download service stopped, so the
        // promos open on a finished session.
        waitFor(() -> server.consumedCodes(EMAIL).contains("LOGIN_APP") && !DownloadService.isDownloadRunning());

        PromoNewsActivity points = openPromo(0); // "Super sconti TV": 50 points
        // Opening the points promo is enough for the server to record its code.
        waitFor(() -> server.consumedCodes(EMAIL).contains("PROMOTV50"));
        // The action button is hidden for a points promo.
        assertEquals(View.GONE, points.findViewById(R.id.promo_action_button).getVisibility());

        PromoNewsActivity voucher = openPromo(1);
        Button action = voucher.findViewById(R.id.promo_action_button);
        // Drops activities started earlier, so the peek below sees only what this tap starts.
        shadowOf(voucher).clearNextStartedActivities();
        action.performClick();
        waitFor(() -> shadowOf(voucher).peekNextStartedActivity() != null);
        // The tap claims voucher V3 on the server, and the welcome screen follows.
        assertTrue(server.vouchers(EMAIL).contains("V3"));
        next(voucher, WelcomeVoucherActivity.class);
        // Waits for the voucher to be stored, making 3 vouchers locally.
        waitFor(() -> app().getDaoSession().getVoucherDao().count() == 3);
        action.performClick(); // now stored: its detail opens
        // Once the voucher is stored, the same button opens VouchersActivity on that voucher's id.
        assertEquals("V3", next(voucher, VouchersActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void newsDetailShowsTheNewsAndSharesIt() throws Exception {
        download();
        installShareApps();
        PromoNewsActivity a = Robolectric.buildActivity(PromoNewsActivity.class).setup().get();
        ((TabLayout) a.findViewById(R.id.promo_news_tab)).getTabAt(1).select();
        tab(a, 1).getListView().getChildAt(0).performClick(); // the highlighted news
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.news_detail) != null);
        View detail = a.findViewById(R.id.news_detail);
        assertEquals("Nuovo punto vendita a Torino", text(detail, R.id.title_news_detail));
        assertEquals("10 Maggio 2024", text(detail, R.id.date_news_detail));

        // The mail share is aimed at the chosen package.
        Intent mail = share(a, "android.gm");
        assertEquals("com.google.android.gm", mail.getPackage());
        assertEquals("Una news per te", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text joins the news title and its link.
        assertEquals("Leggi la news Nuovo punto vendita a Torino: https://www.example.com/news/1", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void promoVideoPlaysInTheVideoScreen() {
        download();
        PromoNewsActivity a = openPromo(2); // "Smartphone days": a video, then an image
        ViewPager pager = gallery(a);
        // This promo's gallery has two pages, and the first is the video.
        assertEquals(2, pager.getAdapter().getCount());
        pager.findViewById(R.id.gallery_imageview).performClick();
        // Tapping the page's image opens VideoYoutubeActivity.
        VideoYoutubeActivity video = next(a, VideoYoutubeActivity.class);
        Fragment page = video.getSupportFragmentManager().findFragmentByTag("YOUTUBE_VIDEO_TAG");
        YouTubePlayerSupportFragment player = (YouTubePlayerSupportFragment) page.getChildFragmentManager().getFragments().get(0);
        // The player fragment, the first child of the page tagged YOUTUBE_VIDEO_TAG, gets the
        // promo's video id and is playing.
        assertEquals("M7lc1UVf-VE", player.getVideoId());
        assertTrue(player.isPlaying());
    }

    @Test
    public void flyersOfAShopAsAListOrStraightInTheViewerAndSharedThroughTheChooser() throws Exception {
        download();
        installShareApps();
        FacebookSdk.sdkInitialize(app()); // as the splash does
        VolantiniActivity one = flyers(2L); // Roma: one flyer
        waitFor(() -> one.findViewById(R.id.webview_generic) != null);
        // With a single flyer the shop goes straight to the viewer web view, skipping the list.
        assertEquals("https://secure.viewer.zmags.com/publication/c9d0e1f2#/c9d0e1f2/1",
                shadowOf((WebView) one.findViewById(R.id.webview_generic)).getLastLoadedUrl());
        Intent facebook = share(one, "facebook");
        // The chooser lists 3 of the 4 installed apps.
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount()); // not WhatsApp
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        // SDK 8.2.0 drops the title and description (Graph API 2.9): it shares the link
        Bundle args = facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        // The shared link is the flyer's page address.
        assertEquals("http://www.retailer.example/online/flyer/VOL103#/c9d0e1f2/1", args.getString("link"));

        VolantiniActivity two = flyers(1L); // Milano: two flyers
        ListView list = two.findViewById(android.R.id.list);
        // With two flyers the shop shows a list first.
        assertEquals(2, list.getCount());
        shadowOf(list).performItemClick(1);
        // Clicking item 1 opens that flyer in the viewer.
        waitFor(() -> two.findViewById(R.id.webview_generic) != null);
        Intent tweet = share(two, "twitter");
        assertEquals("com.twitter.android.composer.ComposerActivity", tweet.getComponent().getClassName());
        // The shared text joins the flyer title and its link.
        assertEquals("Sfoglia il volantino Speciale TV: http://www.retailer.example/online/flyer/VOL102#/e5f6a7b8/1",
                tweet.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void newsDetailFromItsArgumentsAndAnEmptyNewsListShowsTheHeaderAlone() {
        app().getDaoSession().getNewsDao().deleteAll();
        PromoNewsActivity empty = Robolectric.buildActivity(PromoNewsActivity.class).setup().get();
        // With no news stored, the news list holds only its header.
        assertEquals(1, tab(empty, 1).getListView().getCount());

        download();
        PromoNewsActivity a = Robolectric.buildActivity(PromoNewsActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("index", 2);
        args.putLong("idNews", 3L);
        // Adds the detail fragment from a bundle alone, with no row tapped. idNews 3 selects the
        // news whose title is checked.
        a.getSupportFragmentManager().beginTransaction().add(R.id.news_detail, NewsDetailFragment.newsDetailFragment(args)).commitNow();
        assertEquals("Guida alla scelta del TV", text(a.findViewById(R.id.news_detail), R.id.title_news_detail));
    }

    @Test
    public void newsRefreshRetriesFromTheTopAfterA401AndEndsWhenTheFetchFails() throws Exception {
        download();
        NewsDao news = app().getDaoSession().getNewsDao();
        // News 1 and 2 are deleted, so the pull must bring them back.
        news.deleteByKey(1L);
        news.deleteByKey(2L);
        PromoNewsActivity a = Robolectric.buildActivity(PromoNewsActivity.class).setup().get();
        ((TabLayout) a.findViewById(R.id.promo_news_tab)).getTabAt(1).select();
        ListView list = tab(a, 1).getListView();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        app().setAccessToken("scaduto"); // a token the server does not accept
        pull(swipe);
        // Despite the rejected token, the pull ends with all 3 rows, so the refresh retried after
        // the 401 and loaded from the top.
        waitFor(() -> list.getCount() == 1 + 3);

        server.stop(); // no network
        pull(swipe);
        // With the server down, the refresh must still end.
        waitFor(() -> !swipe.isRefreshing());
        drag(list, 300, 10); // the next page
        // A drag to the end shows the footer at once.
        assertEquals(1, list.getFooterViewsCount());
        // The failed page fetch then removes the footer.
        waitFor(() -> list.getFooterViewsCount() == 0);
        PromoNewsActivity pushed = Robolectric.buildActivity(PromoNewsActivity.class, new Intent(app(), PromoNewsActivity.class)
                .putExtra("notification", true).putExtra("type", app().getString(R.string.kPushNotificationNews)).putExtra("id", "9")).setup().get();
        // A pushed news with an id the app does not have: the wait ends once no TronyDialog
        // fragment is present.
        waitFor(() -> pushed.getFragmentManager().findFragmentByTag("TronyDialog") == null);
    }

    @Test
    public void aNotifiedPromoOrNewsOpensOnceAndNotAgainOnReturningToTheList() {
        download();
        // Each pair holds a push type string and the container its detail lands in.
        for (int[] push : new int[][]{{R.string.kPushNotificationPromo, R.id.promo_detail}, {R.string.kPushNotificationNews, R.id.news_detail}}) {
            ActivityController<PromoNewsActivity> c = Robolectric.buildActivity(PromoNewsActivity.class, new Intent(app(), PromoNewsActivity.class)
                    .putExtra("notification", true).putExtra("type", app().getString(push[0])).putExtra("id", "2")).setup();
            FragmentManager fm = c.get().getSupportFragmentManager();
            waitFor(() -> fm.findFragmentById(push[1]) != null);
            c.get().onBackPressed();
            // Back closes the detail, then the screen is left and shown again. The notification
            // extras are still on the intent, yet the detail must not open a second time.
            c.pause().stop().restart().start().resume();
            waitFor(() -> true);
            assertNull(fm.findFragmentById(push[1]));
        }
    }

    @Test
    public void promosAreStoredThroughTheActivityCallbackAndAFailedFetchEndsTheService() throws Exception {
        download();
        app().getDaoSession().getPromozioneDao().deleteAll();
        PromoNewsActivity a = Robolectric.buildActivity(PromoNewsActivity.class).setup().get();
        // Calls the middleware directly with the activity's callback. 4 stored promos show the
        // callback saved the response.
        app().getMiddlewareConnector().getPromozioni("L", new PromozioniCallback(a, app().getAppSession(), a.getResources(), app()));
        waitFor(() -> app().getDaoSession().getPromozioneDao().count() == 4);

        server.stop(); // no network
        app().startService(new Intent(app(), PromozioniService.class));
        // With no network the service must still clear its running flag.
        waitFor(() -> !PromozioniService.isPromoDownloadRunning());
        // No subscriber for the token reset event may remain after the failed run.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(MiddlewareTokenResetEventPromozioniNotify.class));
        PromoNewsActivity pushed = Robolectric.buildActivity(PromoNewsActivity.class, new Intent(app(), PromoNewsActivity.class)
                .putExtra("notification", true).putExtra("type", app().getString(R.string.kPushNotificationPromo)).putExtra("id", "9")).setup().get();
        waitFor(() -> pushed.getFragmentManager().findFragmentByTag("TronyDialog") == null);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) tab(pushed, 0).getListView().getParent();
        // A pull on a pushed promo screen with the server down must still end the refresh.
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void theShareImageLoadsThoughTheCollectorRuns() {
        SocialSharing sharing = new SocialSharing(app());
        sharing.setShareImage(server.url() + "/img/news1.png");
        // Forces a garbage collection on every poll. The image must still arrive while the
        // collector runs.
        waitFor(() -> {
            System.gc();
            return sharing.getShareImage() != null;
        });
    }

    @Test
    public void recreatedFlyerAndVideoScreensKeepOneViewerAndBackLeavesANotifiedFlyer() {
        download();
        ActivityController<VolantiniActivity> flyer = Robolectric.buildActivity(VolantiniActivity.class,
                new Intent(app(), VolantiniActivity.class).putExtra("idPuntoVendita", 2L)).setup();
        flyer.recreate();
        // After recreate the flyer screen holds exactly one fragment, so no second viewer is added
        // on top of the restored one.
        assertEquals(1, flyer.get().getSupportFragmentManager().getFragments().size());
        ActivityController<VideoYoutubeActivity> video = Robolectric.buildActivity(VideoYoutubeActivity.class,
                new Intent(app(), VideoYoutubeActivity.class).putExtra("videoId", "M7lc1UVf-VE")).setup();
        video.recreate();
        // The same holds for the video screen.
        assertEquals(1, video.get().getSupportFragmentManager().getFragments().size());

        VolantiniActivity notified = Robolectric.buildActivity(VolantiniActivity.class, new Intent(app(), VolantiniActivity.class)
                .putExtra("notification", true).putExtra("url", server.url() + "/volantino")).setup().get();
        shadowOf(notified).setIsTaskRoot(false); // the app was already open
        notified.onBackPressed();
        // For a notified flyer opened while the app is already running, back finishes the
        // activity.
        assertTrue(notified.isFinishing());
    }

    @Test
    public void drawerOpensThePrivacyAndCookiePolicies() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = home.findViewById(R.id.menu_item_listview);
        // A null view at position 6 picks the privacy entry and position 5 the cookie entry, as
        // the menu's adapter orders them.
        menu.performItemClick(null, 6, 6);
        PrivacyPolicyActivity privacy = next(home, PrivacyPolicyActivity.class);
        assertEquals("https://www.iubenda.com/privacy-policy/PRIVACY_POLICY_ID",
                shadowOf((WebView) privacy.findViewById(R.id.policy_web_view)).getLastLoadedUrl());
        menu.performItemClick(null, 5, 5);
        CookiePolicyActivity cookies = next(home, CookiePolicyActivity.class);
        assertEquals("https://www.iubenda.com/privacy-policy/50724043/cookie-policy",
                shadowOf((WebView) cookies.findViewById(R.id.policy_web_view)).getLastLoadedUrl());
    }
}
