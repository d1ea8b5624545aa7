/*
 * Base activity for the app's screens. It keeps the greenrobot EventBus registration in step with
 * the lifecycle and tracks, across all activities, whether the app went to the background. It also
 * offers shared helpers for the progress dialog, alerts, the keyboard, screen-size conversions,
 * navigation, analytics and permission checks. Three static flags are shared by every instance:
 * onStop marks the app as backgrounded unless some window still reports focus, and the next
 * onStart then restarts DownloadService. It also runs the welcome promo flow: a bonus event stores
 * a PromoWelcomeModel on the application and asks DownloadService for a refresh, and the matching
 * fetch result either opens WelcomeVoucherActivity or clears the model.
 */
package com.norvenix.trony.activities.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.LoginActivity;
import com.norvenix.trony.activities.MainActivity;
import com.norvenix.trony.activities.WelcomeVoucherActivity;
import com.norvenix.trony.busevents.mht.ConsumeActionBonusSuccessfulEvent;
import com.norvenix.trony.busevents.mht.ConsumeActionPromoFailedEvent;
import com.norvenix.trony.busevents.mht.GetCardSummaryFailedEvent;
import com.norvenix.trony.busevents.mht.GetCardSummarySuccessfulEvent;
import com.norvenix.trony.busevents.middleware.FetchingVouchersFailedEvent;
import com.norvenix.trony.busevents.middleware.FetchingVouchersSuccessfulEvent;
import com.norvenix.trony.gui.TronyProgressDialog;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.PromoWelcomeModel;
import com.norvenix.trony.services.DownloadService;

import de.greenrobot.event.EventBus;

public class BaseActivity extends AppCompatActivity
{
    private DrawerLayout drawerLayout;

    /**
     * Static, so one value is shared by every activity in the process:
     * applicationDidEnterBackground sets it, and applicationWillEnterForeground reads and clears
     * it.
     */
    public static boolean isAppWentToBg;
    /**
     * Holds the last focus state that any activity reported to onWindowFocusChanged. onStop reads
     * it to tell leaving the app apart from switching screens.
     */
    public static boolean isWindowFocused;
    /**
     * onBackPressed sets this in a non-main activity that is not the task root. The next focus
     * loss consumes it and is then counted as still focused.
     */
    public static boolean isBackPressed;
    protected FrameLayout menuContainerLayout;

    /**
     * The dialog last added by showProgress; hideProgress removes the fragment through this
     * reference.
     */
    TronyProgressDialog tronyDialog;
    /**
     * Set only by the scroll helpers below, so onResume stretches it only after one of them has
     * run.
     */
    public ScrollView smallScreenLayout;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registers with priority 1. The onEvent methods below are found by their name.
        // Registering here delivers events from creation on; onStop unregisters.
        EventBus.getDefault().register(this, 1);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Registers again after onStop unregistered. The check avoids a second registration on the
        // first start, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this, 1);

        applicationWillEnterForeground();

        Log.d("Y_","Base START");

        // Removes a progress dialog this instance still holds, for example one left showing before
        // the activity was stopped.
        hideProgress();
    }

    /**
     * Only the first start after a background stop restarts DownloadService. The shared flag is
     * cleared before that, so activities starting later do not repeat it.
     */
    private void applicationWillEnterForeground()
    {
        if (isAppWentToBg)
        {
            isAppWentToBg = false;
            Intent downloadService = new Intent(this, DownloadService.class);
            startService(downloadService);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // A stopped activity gets no events until onStart registers it again, so promo results
        // posted in the meantime are not handled by it.
        EventBus.getDefault().unregister(this);
        applicationDidEnterBackground();
        Log.d("Y_","Base STOP");
    }

    /**
     * isWindowFocused is true here only if some activity reported focus after this one lost it, or
     * if onWindowFocusChanged forced it after a back press. Otherwise the stop counts as leaving
     * the app.
     */
    public void applicationDidEnterBackground()
    {
        if (!isWindowFocused)
        {
            isAppWentToBg = true;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.d("Y_","Base Destroy");
    }

    protected void GotoLoginActivity()
    {
        // No flags are set, so each call starts another LoginActivity on the stack.
        Intent intentLogin = new Intent(this, LoginActivity.class);
        startActivity(intentLogin);
    }

    public void gotoActivity(Class activityFile)
    {
        Intent intent = new Intent(this,activityFile);
        // REORDER_TO_FRONT moves an existing instance of that class in this task to the top
        // instead of creating another. A new one starts only when none exists.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Method to Show Loading/Progress with Optional Msg Parameter
     * @param msg Optional Msg
     */
    public void showProgress(String ... msg)
    {
        // A dialog still shown by this instance is replaced, so one hideProgress removes it.
        hideProgress();
        tronyDialog = (TronyProgressDialog) getFragmentManager().findFragmentByTag("TronyDialog");

        // Only the first argument is used; any further ones are ignored.
        if (msg.length == 0)
            tronyDialog = TronyProgressDialog.newInstance("");
        else
            tronyDialog = TronyProgressDialog.newInstance(msg[0]);

        // Not cancelable, so back cannot dismiss it and only hideProgress removes it.
        tronyDialog.setCancelable(false);
        // commitAllowingStateLoss lets this run after the state is saved, for example from a late
        // event, without an IllegalStateException. The dialog may then be missing after a restore.
        getFragmentManager().beginTransaction().add(tronyDialog, "TronyDialog").commitAllowingStateLoss();
    }

    /**
     * Method to Hide Loading/Progress
     */
    public void hideProgress()
    {
        // Does nothing when showProgress never ran in this instance.
        if (tronyDialog != null)
        {
            getFragmentManager().beginTransaction().remove(tronyDialog).commitAllowingStateLoss();
        }
    }

    /**
     * Close and remove default keyboard android
     * */
    public void closeKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window's own token: getCurrentFocus is null while no view has focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    public int getDPI(int value)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int densityDpi = metrics.densityDpi;
        // Converts dp to pixels by scaling with densityDpi / 160 in integer math, which truncates:
        // 10 at 480 dpi gives 10*480/160 = 30.
        int updatedDpi = (value*densityDpi)/DisplayMetrics.DENSITY_DEFAULT;
        return updatedDpi;
    }

    public int convertPixelsToDp(int px)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Converts pixels to dp, truncated to an int: 1920 px at 480 dpi gives 1920 / 3.0 = 640.
        int dp = (int) ((px) / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    public int getStatusBarHeight()
    {
        int result = 0;
        // Looks up the platform's status_bar_height dimension. getIdentifier returns 0 when it is
        // absent, and the method then returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void enableScrollViewSmallDevices()
    {

        // Searches the current layout, so this must run after setContentView; a layout without
        // small_screen_layout leaves the field null and nothing happens.
        smallScreenLayout = (ScrollView)findViewById(R.id.small_screen_layout);

        if (smallScreenLayout != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            // Screens 640 dp tall or more, for example 1920 px at 480 dpi, are locked. 800 px at
            // 240 dpi is 533 dp and keeps scrolling.
            if (convertPixelsToDp(height) >= 640) {
                smallScreenLayout.setVerticalScrollBarEnabled(false);
                smallScreenLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true marks every touch as handled, so the ScrollView never
                        // receives it and cannot scroll.
                        return true;
                    }
                });
            }
        }
    }

    public void disableScrollViewSmallDevices()
    {
        smallScreenLayout = (ScrollView)findViewById(R.id.small_screen_layout);
        if(smallScreenLayout != null)
        {
            smallScreenLayout.setVerticalScrollBarEnabled(false);
            smallScreenLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false passes touches on to the ScrollView, so scrolling works
                    // again and the locking listener is replaced. The scroll bar stays hidden.
                    return false;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prevent too offset smallScreenLayout Scroll View Body
        if (smallScreenLayout != null)
        {
            ViewGroup.LayoutParams layoutParams = smallScreenLayout.getLayoutParams();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;

            // The target height is the screen minus three status bar heights: 1920 px with a 72 px
            // bar gives 1920 - 216 = 1704.
            int estimateScreenHeight = height - (getStatusBarHeight()*3);

            // This only ever grows the view. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are also
            // below any positive target, so they are replaced by this fixed pixel height.
            if (layoutParams.height < estimateScreenHeight)
            {
                layoutParams.height = estimateScreenHeight;
                smallScreenLayout.setLayoutParams(layoutParams);
            }
        }
    }

    public void CloseDrawer()
    {
        if (drawerLayout != null)
        {
            if (menuContainerLayout != null)
                drawerLayout.closeDrawer(menuContainerLayout);
        }
    }

    public void enableScrollViewSmallDevices(View view)
    {

        // The view must be a ScrollView or null, because any other type fails the cast. The 640 dp
        // rule is the same as in the no-argument form.
        smallScreenLayout = (ScrollView)view;
        if (smallScreenLayout != null)
        {

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            if (convertPixelsToDp(height) >= 640)
            {
                smallScreenLayout.setVerticalScrollBarEnabled(false);
                smallScreenLayout.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        return true;
                    }
                });
            }
        }
    }

    public void onEvent(ConsumeActionBonusSuccessfulEvent event)
    {
        hideProgress();

        if (event.getMessageList() != null && event.getMessageList().size() > 0)
        {
            Environment environment = (Environment) getApplication();
            // Only the first message feeds the welcome model. It is stored on the application, so
            // a fetch event handled later, possibly by another activity, can still read it.
            environment.setPromoWelcomeModel(new PromoWelcomeModel(event.getMessageList().get(0).getTitle(), event.getMessageList().get(0).getDescription(), event.isVoucher()));
            // A voucher bonus refreshes the vouchers and any other bonus refreshes the card
            // summary. The matching success event below then opens the welcome screen.
            if (event.isVoucher())
            {
                Intent intent = new Intent(this, DownloadService.class);
                intent.putExtra("refresh_vouchers", true);
                startService(intent);
            }
            if (!event.isVoucher())
            {
                Intent intent = new Intent(this, DownloadService.class);
                intent.putExtra("refresh_card_summary", true);
                startService(intent);
            }
        }
    }

    public void onEvent(FetchingVouchersSuccessfulEvent event)
    {
        Environment environment = (Environment) getApplication();
        if (environment.getPromoWelcomeModel() != null)
        {
            // The screen opens only for a stored voucher promo. A voucher fetch that arrives while
            // a card-summary promo waits leaves that promo stored.
            if (environment.getPromoWelcomeModel().isVoucher())
                goToWelcomePromo(environment.getPromoWelcomeModel());
        }
    }

    public void onEvent(FetchingVouchersFailedEvent event)
    {
        // Any voucher fetch failure drops the stored promo, whatever its kind, so no welcome
        // screen appears for it.
        cleatPromoWelcomeVoucher();
    }

    public void onEvent(GetCardSummarySuccessfulEvent event)
    {
        Environment environment = (Environment) getApplication();
        if (environment.getPromoWelcomeModel() != null)
        {
            if (!environment.getPromoWelcomeModel().isVoucher())
                goToWelcomePromo(environment.getPromoWelcomeModel());
        }
    }

    public void onEvent(GetCardSummaryFailedEvent event)
    {
        // A card summary failure likewise drops the stored promo of either kind.
        cleatPromoWelcomeVoucher();
    }

    private void cleatPromoWelcomeVoucher()
    {
        Environment environment = (Environment) getApplication();
        environment.setPromoWelcomeModel(null);
    }

    private void goToWelcomePromo(PromoWelcomeModel promoWelcomeModel)
    {
        Log.d("Y_", "Registration Activity - Consume Action Successful");

        Intent intent = new Intent(this,WelcomeVoucherActivity.class);
        intent.putExtra("welcome_voucher_info", true);
        intent.putExtra("title", promoWelcomeModel.getTitle());
        intent.putExtra("description", promoWelcomeModel.getDescription());
        intent.putExtra("isVoucher", promoWelcomeModel.isVoucher());
        startActivity(intent);
        // The model is cleared after launch, so a second subscriber or a later fetch result finds
        // null and does not open the screen again.
        cleatPromoWelcomeVoucher();
    }

    public void onEvent(ConsumeActionPromoFailedEvent event)
    {
        hideProgress();
        AlertDialog.Builder alertDialog;
        // Uses the Material light alert theme on API 21 and above; older versions get the default
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            alertDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        else
            alertDialog = new AlertDialog.Builder(this);

        // The null listener means OK only dismisses the dialog.
        alertDialog.setPositiveButton(getResources().getString(R.string.ok), null);
        alertDialog.setTitle(getResources().getString(R.string.POPUP_TRONY_MESSAGE));
        alertDialog.setMessage(event.getErrorMessage());
        alertDialog.show();
    }

    /**
     * Checks the mobile and Wi-Fi networks. Only the CONNECTED state counts. Any exception counts
     * as offline.
     */
    public boolean isNetworkOnline()
    {
        boolean status = false;
        try
        {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
            {
                status = true;
            }
            else
            {
                // Wi-Fi is asked only when mobile is missing or not in the CONNECTED state.
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
                    status = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return status;

    }

    public void openAlertDialog(String message)
    {
        AlertDialog.Builder alertDialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            alertDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        else
            alertDialog = new AlertDialog.Builder(this);

        alertDialog.setPositiveButton(getResources().getString(R.string.ok), null);
        alertDialog.setTitle(getResources().getString(R.string.POPUP_TRONY_MESSAGE));
        alertDialog.setMessage(message);
        alertDialog.show();
    }

    public void addAnalyticsTracker(String screenName)
    {
        Environment applicationTrony = (Environment) getApplication();
        AppSession appSession = applicationTrony.getAppSession();

        // Trackers
        Tracker mTracker = applicationTrony.getDefaultTracker();
        mTracker.setScreenName(screenName);
        // The user id is attached only for confirmed or unconfirmed logged-in sessions. Values set
        // on a Tracker carry over to the hits it sends afterwards.
        if(appSession.getUserState() == AppSession.UserState.UNCONFIRMED_LOGGED_IN || appSession.getUserState() == AppSession.UserState.LOGGED_IN)
            mTracker.set("&uid", appSession.getCustomer().getContactId());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        //Firebase Analitic
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getLocalClassName());
        // Logs the same screen to Firebase as a SCREEN_VIEW event, using the given name and this
        // activity's class name relative to the package.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }



    @Override
    public void onBackPressed() {
        // MainActivity always uses the default back handling. Any other activity that is the task
        // root opens MainActivity instead of closing the app, and non-root ones flag the back
        // press for onWindowFocusChanged.
        if (!(this instanceof MainActivity)) {
            if (isTaskRoot()) {
                Intent intent = new Intent(this, MainActivity.class);
                // Clear current Activity Task
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finished after starting MainActivity, so back from there does not return here.
                finish();
                return;
            }
            else
                isBackPressed = true;
        }
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        isWindowFocused = hasFocus;
        // Focus lost right after a back press means a screen is closing, not the app leaving.
        // Forcing isWindowFocused to true keeps the coming onStop from marking the app as
        // backgrounded.
        if (isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public static Boolean checkLocationPermission(Activity activity)
    {
        Environment environment = (Environment) activity.getApplication();
        // Three possible results: null when the application's flag is FALSE, otherwise whether
        // ACCESS_FINE_LOCATION is granted, also when the flag is null. Callers must check for null
        // before unboxing.
        if (environment.getIsLocationPermission() == null || environment.getIsLocationPermission())
            return activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        else
            return null;
    }

    public static Boolean checkCallPhonePermission(Activity activity)
    {
        Environment environment = (Environment) activity.getApplication();
        // Gives the same three-way result as checkLocationPermission, but for CALL_PHONE.
        if (environment.getIsCallPhonePermission() == null || environment.getIsCallPhonePermission())
            return activity.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        else
            return null;
    }
}
