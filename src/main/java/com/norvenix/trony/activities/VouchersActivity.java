/*
 * Shows the user's vouchers, with fragments chosen by login state. On each start, a logged-in or
 * unconfirmed user gets the list fragment, found again by its tag if it already exists; anyone
 * else gets the logged-off fragment. The "how it works" page and a voucher's detail are each added
 * with a back-stack entry; the detail also removes the list. onBackPressed closes the drawer
 * first, otherwise pops the whole back stack and restores the vouchers title.
 */
package com.norvenix.trony.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.ToolbarTitleMenuActivity;
import com.norvenix.trony.fragments.VoucherComeFunzionaFragment;
import com.norvenix.trony.fragments.VoucherLoggedOffFragment;
import com.norvenix.trony.fragments.VouchersDetailFragment;
import com.norvenix.trony.fragments.VouchersListFragment;
import com.norvenix.trony.interfaces.DetailDisplay;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.DaoSession;
import com.norvenix.trony.networking.connectors.MiddlewareConnector;

public class VouchersActivity extends ToolbarTitleMenuActivity implements DetailDisplay, FragmentManager.OnBackStackChangedListener {


    private MiddlewareConnector middleware;
    private DaoSession daoSession;
    private String currentFragment;
    private FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    VouchersListFragment vouchersListFragment = null;
    VoucherLoggedOffFragment vouchersLoggedOffFragment = null;
    VoucherComeFunzionaFragment voucherComeFunzionaFragment = null;

    FrameLayout comeFunzionaContainer;

    Environment environment;
    private AppSession appSession;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vouchers);
        environment = (Environment) getApplication();
        middleware = environment.getMiddlewareConnector();
        appSession = environment.getAppSession();
        comeFunzionaContainer = (FrameLayout) findViewById(R.id.vouchers_come_funziona);
        fragmentManager = getSupportFragmentManager();

        // Turns on FragmentManager debug logging for the whole process, not only this screen.
        FragmentManager.enableDebugLogging(true);

    }

    @Override
    protected void onStart() {
        super.onStart();
        addAnalyticsTracker(getString(R.string.kScreenNameVouchers));


        // onStart runs each time the screen becomes visible, so this transaction is rebuilt on
        // every return.
        fragmentTransaction = fragmentManager.beginTransaction();

        if(appSession.getUserState() == AppSession.UserState.UNCONFIRMED_LOGGED_IN || appSession.getUserState() == AppSession.UserState.LOGGED_IN){
            // Reusing the tagged fragment keeps an existing list, which may have been restored
            // with saved state, from being replaced by a new one.
            vouchersListFragment = (VouchersListFragment) getSupportFragmentManager().findFragmentByTag("VOUCHERS_LIST_TAG");

            if (vouchersListFragment == null) {
                Bundle bundle = getIntent().getExtras();
                // The intent extras are handed to the list unchanged.
                vouchersListFragment = VouchersListFragment.getNewInstance(bundle);
                fragmentTransaction.replace(R.id.vouchers_list, vouchersListFragment, "VOUCHERS_LIST_TAG");

            }
        }
        else{

            // The logged-off fragment is replaced with a new instance on every start.
            vouchersLoggedOffFragment = new VoucherLoggedOffFragment();
            fragmentTransaction.replace(R.id.vouchers_list, vouchersLoggedOffFragment);

        }


        fragmentManager.addOnBackStackChangedListener(this);

        fragmentTransaction.commit();



    }


    /**
     * The View parameter is the signature Android needs for a click handler named in a layout.
     */
    public void gotoLogin(View view){
        gotoActivity(LoginActivity.class);
    }

    public void gotoComeFunzionano(View view ){
        changeFragment("ComeFunzionanoVoucherLabel");
        this.SetToolbarTitle(getString(R.string.comefunziona_voucher_label));


    }


    /**
     * Only "ComeFunzionanoVoucherLabel" is handled; any other value commits an empty transaction
     * and logs it.
     */
    public void changeFragment(String fragmentTransactionType){
        currentFragment = fragmentTransactionType;

        fragmentTransaction = fragmentManager.beginTransaction();

        switch (fragmentTransactionType) {
            case "ComeFunzionanoVoucherLabel":
                voucherComeFunzionaFragment = new VoucherComeFunzionaFragment();
                fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.fade_out, android.R.anim.fade_in,android.R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.vouchers_come_funziona, voucherComeFunzionaFragment);
                // The back-stack entry lets back remove the page again and restore the vouchers
                // title.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            default:
                fragmentTransaction.commit();
                Log.d("Y_", "VouchersActivity -> Could not identify transaction to type");

        }
    }

    /**
     * If a detail fragment is already present, the call does nothing, so a repeated tap does not
     * stack a second detail.
     */
    @Override
    public void showDetail(int position, String voucherId) {
        VouchersDetailFragment detailFragment = (VouchersDetailFragment) getSupportFragmentManager().findFragmentByTag("DETAIL_FRAGMENT_TAG");

        if(detailFragment == null ){
            detailFragment = VouchersDetailFragment.newInstance(position, voucherId);

            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.fade_out, android.R.anim.fade_in,android.R.anim.slide_out_right);
            fragmentTransaction.addToBackStack("LIST_TO_DETAIL_TRANSACTION");

            // Depends on vouchersListFragment having been set in onStart, which only the logged-in
            // path does; popping this entry re-adds the list.
            fragmentTransaction.remove(vouchersListFragment);

            fragmentTransaction.add(R.id.vouchers_detail, detailFragment, "DETAIL_FRAGMENT_TAG");

            fragmentTransaction.commit();
            this.SetToolbarTitle(getString(R.string.usa_voucher_label));

        }
    }

    /**
     * The numeric-id variants of the callback do nothing here.
     */
    @Override
    public void showDetail(int position, long voucherId) {

    }

    @Override
    public void showDetail(int position, long voucherId, String type) {

    }


    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            super.CloseDrawer();
            Log.d("Y_", "VouchersActivity -> BACK: Backstack Close Drawer");
        }
        else {
            Log.d("Y_Transact", fragmentManager.getBackStackEntryCount() + " ok");
            if(fragmentManager.getBackStackEntryCount() >0 ){
                Log.d("Y_", "VouchersActivity -> BACK: Backstack TRUE");
                // Every entry is popped in one press. If "how it works" and a detail are both
                // open, one back press closes both.
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                this.SetToolbarTitle(getString(R.string.title_activity_vouchers));

            }
            else{
                Log.d("Y_", "VouchersActivity -> BACK: Backstack FALSE");
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onBackStackChanged() {

    }
}
