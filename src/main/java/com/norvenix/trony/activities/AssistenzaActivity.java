/*
 * Shows the help screen. On each start it picks the logged-in or logged-off help fragment from the
 * session's user state and puts it in the single container. It also lets the user switch that
 * fragment, open the login screen or place a phone call. The fragment manager and session are
 * fetched in onCreate, so onStart and ChangeFragment depend on that having run first.
 */
package com.norvenix.trony.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.ToolbarTitleMenuActivity;
import com.norvenix.trony.fragments.AssistenzaLoggedInFragment;
import com.norvenix.trony.fragments.AssistenzaLoggedOffFragment;
import com.norvenix.trony.models.AppSession;

public class AssistenzaActivity extends ToolbarTitleMenuActivity {

    private AssistenzaLoggedInFragment assistenzaLoggedInFragment;
    private AssistenzaLoggedOffFragment assistenzaLoggedOffFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Environment environment;
    private AppSession appSession;
    /**
     * Holds one of the two labels that ChangeFragment switches on, matching the fragment last put
     * in the container.
     */
    private String currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistenza);

        enableScrollViewSmallDevices();

        fragmentManager = getSupportFragmentManager();

        environment = (Environment) getApplication();
        appSession = environment.getAppSession();

    }

    @Override
    protected void onStart() {
        super.onStart();
        addAnalyticsTracker(getString(R.string.kScreenNameHelp));
        fragmentTransaction = fragmentManager.beginTransaction();
        // Confirmed and unconfirmed logins both count as logged in, and every other state gets the
        // logged-off fragment. Using replace rather than add means each restart swaps in a fresh
        // fragment instead of stacking a second one.
        if(appSession.getUserState() == AppSession.UserState.UNCONFIRMED_LOGGED_IN || appSession.getUserState() == AppSession.UserState.LOGGED_IN) {
            currentFragment = "assistenzaLoginLabel";
            assistenzaLoggedInFragment = new AssistenzaLoggedInFragment();
            fragmentTransaction.replace(R.id.assistenza_fragment, assistenzaLoggedInFragment);
        }
        else {
            currentFragment = "assistenzaLogoffLabel";
            assistenzaLoggedOffFragment = new AssistenzaLoggedOffFragment();
            fragmentTransaction.replace(R.id.assistenza_fragment, assistenzaLoggedOffFragment);
        }
        fragmentTransaction.commit();

    }


    /**
     * A label other than the two known ones matches no case, so an empty transaction is committed
     * and the shown fragment stays. The label is still stored. The change is not added to the back
     * stack.
     */
    public void ChangeFragment(String fragmentLabel) {
        this.currentFragment = fragmentLabel;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (fragmentLabel) {
            case "assistenzaLoginLabel": {
                transaction.replace(R.id.assistenza_fragment, new AssistenzaLoggedInFragment());
                break;
            }
            case "assistenzaLogoffLabel": {
                transaction.replace(R.id.assistenza_fragment, new AssistenzaLoggedOffFragment());
                break;
            }
        }
        transaction.commit();
    }

    public void gotoLogin(View v) {
        gotoActivity(LoginActivity.class);
    }

    @Override
    public void GotoLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
    }


    /**
     * Placing a call directly needs the call permission. Without it startActivity throws
     * SecurityException, which is only logged, so the button then does nothing visible.
     */
    public void doCallAssistance(View v) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:0212345678"));
        try
        {
            startActivity(intent);
        }
        catch (SecurityException ex) {
            Log.d("Y_", "AssistenzaActivity -> No permission to call");
        }
    }
}
