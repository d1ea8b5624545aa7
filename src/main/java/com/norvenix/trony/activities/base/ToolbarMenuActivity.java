/*
 * Wraps each screen's layout in the shared drawer layout and sets up the toolbar. A hamburger
 * image opens a DrawerMenuFragment, and a profile icon opens either profile editing or login. Back
 * closes an open drawer first. setContentView does the wrapping and then calls AddToolbar, which
 * sets the drawer fields that CloseDrawer and onBackPressed depend on.
 */
package com.norvenix.trony.activities.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.LoginActivity;
import com.norvenix.trony.activities.editprofile.ProfileEditActivity;
import com.norvenix.trony.fragments.DrawerMenuFragment;
import com.norvenix.trony.models.AppSession;

// Activity to have Default Menu for other Activity
public class ToolbarMenuActivity extends BaseActivity
{
    /**
     * These are separate from the same-named fields in BaseActivity: code there reads its own
     * copies, while the overrides here read these.
     */
    private DrawerLayout drawerLayout;
    protected Toolbar toolbar;
    protected FrameLayout menuContainerLayout;

    // Hamburger Menu
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private AppSession appSession;
    private Environment environment;

    public ImageView hamburgerMenuImageView;
    public ImageView profileIconImageView;


    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        if(actionBarDrawerToggle != null)
            actionBarDrawerToggle.syncState();
    }

    @Override
    public void setContentView(int layoutResID)
    {
        // Cached before AddToolbar; the profile click reads appSession's user state at the moment
        // of the click.
        environment = (Environment) getApplication();

        appSession = environment.getAppSession();

        // activity_base is the outer DrawerLayout. The screen's layout is inflated into its
        // activity_content frame before the whole tree becomes the content view.
        DrawerLayout baseDrawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
        FrameLayout activityContainer = (FrameLayout) baseDrawerLayout.findViewById(R.id.activity_content);
        getLayoutInflater().inflate(layoutResID, activityContainer, true);
        super.setContentView(baseDrawerLayout);

        // Runs after the content view is set, so findViewById can reach the toolbar views.
        AddToolbar();
    }

    protected void AddToolbar()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleActivityTextView = (TextView) findViewById(R.id.title_toolbar_textview);
        // The title view is hidden here and is used before the null check, so activity_base must
        // contain it.
        titleActivityTextView.setVisibility(View.GONE);
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            // Menu Drawer
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            DrawerMenuFragment drawerMenuFragment = new DrawerMenuFragment();
            fragmentTransaction.add(R.id.left_drawer, drawerMenuFragment);
            // Each call adds a fresh DrawerMenuFragment to left_drawer, so AddToolbar should run
            // once per content view.
            fragmentTransaction.commit();

            menuContainerLayout = (FrameLayout) findViewById(R.id.left_drawer);
            drawerLayout = (DrawerLayout) findViewById(R.id.navigation_drawer);
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
            // The toggle's own indicator is turned off; the hamburger image below opens the drawer
            // instead.
            drawerToggle.setDrawerIndicatorEnabled(false);
            drawerLayout.setDrawerListener(drawerToggle);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            hamburgerMenuImageView = (ImageView) findViewById(R.id.hamburger_menu_imageview);
            hamburgerMenuImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawerLayout.openDrawer(menuContainerLayout);
                }
            });

            profileIconImageView = (ImageView) findViewById(R.id.profile_imageview);
            profileIconImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Confirmed or unconfirmed logged-in users go to profile editing and anyone
                    // else goes to login. Both use gotoActivity, which reuses an existing
                    // instance.
                    if(appSession.getUserState() == AppSession.UserState.UNCONFIRMED_LOGGED_IN || appSession.getUserState() == AppSession.UserState.LOGGED_IN)
                    {
                        gotoActivity(ProfileEditActivity.class);
                    }
                    else
                    {
                        gotoActivity(LoginActivity.class);
                    }
                }
            });
        }
    }

    @Override
    public void CloseDrawer()
    {
        drawerLayout.closeDrawer(menuContainerLayout);
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes a drawer open at the start edge. Only when it is closed does
        // BaseActivity's back handling run.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
           CloseDrawer();
        } else {
            super.onBackPressed();
        }
    }
}
