/*
 * Runs a registration flow inside one container, R.id.form_fragment, swapping between the form, a
 * confirmation screen and two web views by string name through changeFragment. onCreate picks the
 * first screen from an intent extra, then reads the connector and session from the application
 * object for the event handlers to use. Registration and autologin outcomes arrive as onEvent
 * calls. A successful registration shows the confirmation, a successful autologin sends a
 * consume-action request, and the fallback restarts the app at the main screen in a fresh task.
 * Back pops the whole back stack at once rather than one screen.
 */
package com.norvenix.trony.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.ToolbarTitleActivity;
import com.norvenix.trony.busevents.mht.CustomerRegistrationFailedEvent;
import com.norvenix.trony.busevents.mht.CustomerRegistrationSuccessfulEvent;
import com.norvenix.trony.busevents.mht.RegistrationAutologinFailedEvent;
import com.norvenix.trony.busevents.mht.RegistrationAutologinFallbackEvent;
import com.norvenix.trony.busevents.mht.RegistrationAutologinSuccessfulEvent;
import com.norvenix.trony.fragments.RegistrationConfirmFragment;
import com.norvenix.trony.fragments.RegistrationFormFragment;
import com.norvenix.trony.fragments.WebViewGenericFragment;
import com.norvenix.trony.models.ActionService;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.TokenCredentials;
import com.norvenix.trony.networking.callbacks.ConsumeActionCallback;
import com.norvenix.trony.networking.connectors.MhtConnector;
import com.norvenix.trony.networking.requests.ConsumeActionRequest;

public class RegistrationActivity extends ToolbarTitleActivity {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private String currentFragment;
    private Environment env = null;
    /**
     * mht and appSession stay null until the end of onCreate; the onEvent handlers rely on them
     * being set.
     */
    private MhtConnector mht = null;
    private AppSession appSession = null;
    /**
     * Only assigned when onCreate adds the form itself; the "registrationFORMAction" case of
     * changeFragment reuses this instance.
     */
    private RegistrationFormFragment registrationFormFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        fragmentManager = getSupportFragmentManager();
        // The "select_fragment" extra picks the first screen. Without it the form is added without
        // a back stack entry, so back on the form goes straight to super.onBackPressed. A recreated
        // activity gets its form back from the fragment manager and adds none.
        String selectedFragment = getIntent().getStringExtra("select_fragment");
        if (selectedFragment == null) {
            currentFragment = "registrationFORMAction";
            if (savedInstanceState == null) {
                fragmentTransaction = fragmentManager.beginTransaction();
                registrationFormFragment = new RegistrationFormFragment();
                fragmentTransaction.add(R.id.form_fragment, registrationFormFragment);
                fragmentTransaction.commit();
            }
        } else {
            currentFragment = selectedFragment;
            changeFragment(selectedFragment);
        }
        env = (Environment) getApplication();
        mht = env.getMhtConnector();
        appSession = env.getAppSession();
    }

    /**
     * Every call commits a transaction with a back stack entry, even one with an unknown name that
     * falls to default.
     */
    public void changeFragment(String fragmentName) {
        currentFragment = fragmentName;
        fragmentTransaction = fragmentManager.beginTransaction();
        // The four animations are enter, exit, pop enter and pop exit: a new screen slides in from
        // the left while the old one fades, and on back the restored screen fades in while the
        // leaving one slides out right.
        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.slide_out_right);
        switch (fragmentName) {
            case "registrationFORMAction":
                fragmentTransaction.replace(R.id.form_fragment, registrationFormFragment);
                break;
            case "registrationConfirmAction":
                fragmentTransaction.replace(R.id.form_fragment, new RegistrationConfirmFragment());
                // Only the confirmation screen changes the toolbar title; the other cases keep the
                // current title.
                super.SetToolbarTitle(getResources().getString(R.string.title_fragment_registration_complete));
                break;
            case "privacyRegistrationWebView":
                fragmentTransaction.replace(R.id.form_fragment, WebViewGenericFragment.newInstance("privacyRegistrationWebView"));
                break;
            case "marketingRegistrationWebView":
                fragmentTransaction.replace(R.id.form_fragment, WebViewGenericFragment.newInstance("marketingRegistrationWebView"));
                break;
            default:
                break;
        }
        fragmentTransaction.addToBackStack(null).commit();
    }

    public void gotoLoginActivity() {
        Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Joins the first three entries of info with single spaces and makes only the middle one
     * clickable, so info needs at least three elements. For example {"Read", "privacy", "now"}
     * gives "Read privacy now", and the span runs from 4 + 1 = 5 to 4 + 7 + 1 = 12, covering
     * exactly "privacy".
     */
    public SpannableString setClickableText(final String[] info, final String action) {
        String completeString = (info[0] + " " + info[1] + " " + info[2]);
        SpannableString ss = new SpannableString(completeString);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Any other action gives a span that does nothing when tapped.
                switch (action) {
                    case "privacyLinkAction":
                        //Mostro la webView  con il contenuto HTML della privacy
                        changeFragment("privacyRegistrationWebView");
                        break;
                    case "marketingLinkAction":
                        //Mostro la webView  con il contenuto HTML del marketing
                        changeFragment("marketingRegistrationWebView");
                        break;
                }
            }

        };
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the middle word out of
        // the span.
        ss.setSpan(clickableSpan, (info[0].length()) + 1, (info[0].length() + info[1].length() + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideProgress();
    }

    @Override
    public void onBackPressed() {
        // Popping inclusively with a null name removes every entry at once, so back returns to
        // what onCreate left. That is the form when it was added without the extra, or an empty
        // container when the first screen came from changeFragment.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            super.onBackPressed();
        }
    }
    public void onEvent(CustomerRegistrationSuccessfulEvent event) {
        //Mostro la schermata con il testo del completamento registrazione
        changeFragment("registrationConfirmAction");
        //Rimuovo l'indicatore di caricamento
        hideProgress();
    }

    public void onEvent(CustomerRegistrationFailedEvent event) {
        hideProgress();
    }

    public void onEvent(RegistrationAutologinSuccessfulEvent event) {
        Log.d("Y_", "LoginAfterRegistrationSuccessful -> Doing consume action");

        // Credentials are read from the session when the event arrives and paired with the fixed
        // action "LOGIN_APP", type "BONUS".
        TokenCredentials credentials = appSession.getTokenCredentials();
        ActionService actionService = new ActionService("LOGIN_APP", "BONUS");
        ConsumeActionRequest request = new ConsumeActionRequest(actionService, credentials);
        Log.d("Y_", "Consume Action Request -> " + request);

        // This indicator stays until hideProgress runs again, as in onResume or the failure
        // handlers.
        showProgress();
        mht.consumeAction(request, new ConsumeActionCallback(this, appSession, getResources()));
    }

    public void onEvent(RegistrationAutologinFailedEvent event) {
        hideProgress();
    }

    public void onEvent(RegistrationAutologinFallbackEvent event) {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task before MainActivity starts,
        // so back cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
    /**
     * The View parameter fits a layout onClick attribute.
     */
    public void doReadPrivacy(View view) {
        //Mostro il frammento con il testo html del trattamento dati
        changeFragment("privacyRegistrationWebView");
    }
    public void doReadMarketing(View view) {
        changeFragment("marketingRegistrationWebView");
    }
}
