/*
 * Runs the fan card screen. onStart fills the card container once with the logged-in or logged-off
 * card fragment, chosen from the session's user state. changeFragment then swaps in other content
 * and pushes every swap on the back stack. The catalogue goes into its own container and turns on
 * a share button, while the other labels reuse the card container. onBackPressed reads
 * currentFragment to decide whether to pop the whole stack and undo those effects or use the
 * inherited handling.
 */
package com.norvenix.trony.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.ToolbarSharingMenuActivity;
import com.norvenix.trony.fragments.CartaFanLoggedInFragment;
import com.norvenix.trony.fragments.CartaFanLoggedOffFragment;
import com.norvenix.trony.fragments.RegolamentoFragment;
import com.norvenix.trony.fragments.WebViewGenericFragment;
import com.norvenix.trony.gui.SocialSharing;
import com.norvenix.trony.models.AppSession;

/**
 * Fan card screen that swaps between the card fragments, the rules fragment and the catalogue web
 * view. currentFragment remembers the last label for the back handling.
 */
public class CartafanActivity extends ToolbarSharingMenuActivity {

    private CartaFanLoggedInFragment cartafanLoggedInFragment;
    private CartaFanLoggedOffFragment cartafanLoggedOffFragment;
    private WebViewGenericFragment webViewGenericFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Environment environment;
    private AppSession appSession;
    private String currentFragment;
    private FrameLayout catalogoFrameLayout;
    private SocialSharing socialSharing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartafan);

        enableScrollViewSmallDevices();

        fragmentManager = getSupportFragmentManager();

        environment = (Environment) getApplication();
        appSession = environment.getAppSession();

        // Second container, used only for the catalogue web view fragment.
        catalogoFrameLayout = (FrameLayout) findViewById(R.id.catalogo_premi);
    }


    @Override
    protected void onStart() {
        super.onStart();
        addAnalyticsTracker(getString(R.string.kScreenNameCard));
        
        // The fragments stay in place across stop and start, so only an empty container is filled.
        if(fragmentManager.findFragmentById(R.id.cartafan_fragment) == null) {
            fragmentTransaction = fragmentManager.beginTransaction();
            if (appSession.getUserState() == AppSession.UserState.UNCONFIRMED_LOGGED_IN || appSession.getUserState() == AppSession.UserState.LOGGED_IN) {
                currentFragment = "cartafanLoginLabel";
                // A customer with a card number gets the fragment from the newInstance factory,
                // otherwise from the plain constructor. getCustomer has to return a customer here
                // whenever the state is logged in.
                if (appSession.getCustomer().getCardNumber() != null)
                    cartafanLoggedInFragment = CartaFanLoggedInFragment.newInstance();
                else
                    cartafanLoggedInFragment = new CartaFanLoggedInFragment();
                fragmentTransaction.replace(R.id.cartafan_fragment, cartafanLoggedInFragment);
            } else {
                currentFragment = "cartafanLogoffLabel";
                cartafanLoggedOffFragment = new CartaFanLoggedOffFragment();
                // add and replace act the same at this point because the container was just found
                // empty.
                fragmentTransaction.add(R.id.cartafan_fragment, cartafanLoggedOffFragment);
            }
            fragmentTransaction.commit();
        }
    }

    /**
     * Click handler for the catalogue button; all the work happens in changeFragment.
     */
    public void openCatalog(View v) {
        changeFragment("catalogoWebViewLabel");
    }

    public void changeFragment(String fragmentLabel) {
        this.currentFragment = fragmentLabel;
        fragmentTransaction = fragmentManager.beginTransaction();

        // Only the catalogue gets animations. It slides in from the left while the old view fades
        // out, and on pop the old view fades back in while the catalogue slides out to the right.
        if(fragmentLabel.equals("catalogoWebViewLabel"))
            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.slide_out_right);

        switch (fragmentLabel) {
            case "cartafanLoginLabel": {
                fragmentTransaction.replace(R.id.cartafan_fragment, cartafanLoggedInFragment);
                super.SetToolbarTitle(getResources().getString(R.string.title_activity_cartafan));
                break;
            }
            case "cartafanLogoffLabel": {
                fragmentTransaction.replace(R.id.cartafan_fragment, cartafanLoggedOffFragment);
                super.SetToolbarTitle(getResources().getString(R.string.title_activity_cartafan));
                break;
            }
            case "catalogoWebViewLabel": {
                webViewGenericFragment = WebViewGenericFragment.newInstance("catalogoWebViewLabel");
                // Unlike the other cases this targets the catalogue container, leaving the card
                // fragment in place in its own container.
                fragmentTransaction.replace(R.id.catalogo_premi, webViewGenericFragment);
                super.SetToolbarTitle(getResources().getString(R.string.title_fragment_regolamento));
                setSocialSharing();
                break;
            }
            case "regolamentoLabel": {
                fragmentTransaction.replace(R.id.cartafan_fragment, new RegolamentoFragment());
                super.SetToolbarTitle(getResources().getString(R.string.title_fragment_regolamento));
                break;
            }
        }

        // Every call adds a back stack entry, even one whose label matched no case, and
        // onBackPressed relies on these entries to undo the change.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        // Small-device scrolling stays off while a pushed fragment shows and is turned back on in
        // onBackPressed.
        disableScrollViewSmallDevices();
    }

    /**
     * Sets the catalogue share texts and link, then shows the share icon inherited from the base
     * class. Clicking the icon opens the share dialog.
     */
    private void setSocialSharing() {
        socialSharing = new SocialSharing(this);
        socialSharing.setCopyText(getResources().getString(R.string.catalogo_copy));
        socialSharing.setDescriptionText(getResources().getString(R.string.catalogo_copy));
        socialSharing.setLinkUrl("https://secure.viewer.zmags.com/publication/3e60bba8#/3e60bba8/1");
        this.sharedImageView.setVisibility(View.VISIBLE);
        this.sharedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                socialSharing.openShareDialog();
            }
        });
    }

    private void disallowSocialSharing() {
        this.sharedImageView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first.
        if(drawerLayout.isDrawerOpen(GravityCompat.START)) {
            super.CloseDrawer();
        }
        else {
            if(currentFragment != null) {
                switch (currentFragment) {
                    case "catalogoWebViewLabel":
                    case "regolamentoLabel":
                        if (fragmentManager.getBackStackEntryCount() > 0) {
                            // A null name with the inclusive flag pops every entry at once. One
                            // back press therefore returns from the catalogue or rules straight to
                            // the card fragment, even after several changes.
                            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            // Cleared so the next back press goes to the inherited handling.
                            currentFragment = null;
                            disallowSocialSharing();
                        }
                        // Runs even when the stack was already empty, so leaving these two labels
                        // always restores scrolling.
                        enableScrollViewSmallDevices();
                        break;
                    // The card labels set in onStart, and any other label, get the inherited back
                    // handling.
                    default:
                        super.onBackPressed();
                        break;
                }
            }
            else
                super.onBackPressed();
        }
    }

    @Override
    public void GotoLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
    }

}
