/*
 * Builds on the drawer toolbar for sharing screens. It hides the profile icon and the logo, shows
 * the activity's label as the toolbar title, and finds the share and wishlist views that
 * subclasses use. Its setContentView replaces the parent's, so the wrapping and AddToolbar both
 * run here. The title must be shown after AddToolbar, which hides it.
 */
package com.norvenix.trony.activities.base;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.norvenix.trony.R;

public class ToolbarSharingMenuActivity extends ToolbarMenuActivity
{
    protected ImageView sharedImageView;
    /**
     * This hides ToolbarMenuActivity's drawerLayout field. It holds the activity_base root
     * inflated below, and CloseDrawer and onBackPressed here use it.
     */
    protected DrawerLayout drawerLayout;
    protected ImageView wishlistImageView;

    protected RelativeLayout wishlistContainer;
    protected TextView wishlistCounter;

    TextView titleActivityTextView;

    @Override
    public void setContentView(int layoutResID)
    {
        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
        FrameLayout activityContainer = (FrameLayout) drawerLayout.findViewById(R.id.activity_content);
        getLayoutInflater().inflate(layoutResID, activityContainer, true);
        // This calls the View overload, so ToolbarMenuActivity's setContentView(int) wrapping does
        // not run a second time.
        super.setContentView(drawerLayout);

        AddToolbar();

        ImageView profileIconImageView = (ImageView) findViewById(R.id.profile_imageview);
        profileIconImageView.setVisibility(View.GONE);

        findViewById(R.id.logo_trony).setVisibility(View.GONE);

        // This is the same view as the profile icon hidden above, now showing the share drawable.
        // It stays GONE unless a subclass makes it visible.
        sharedImageView = (ImageView) findViewById(R.id.profile_imageview);

        sharedImageView.setImageResource(R.drawable.shared_icon);

        // Wishlist ImageView
        wishlistImageView = (ImageView) findViewById(R.id.wishlist_imageview);

        // Wishlist Hearth Container
        wishlistContainer = (RelativeLayout)findViewById(R.id.wishlist_container);

        // Wishlist Counter
        wishlistCounter = (TextView) findViewById(R.id.wishlist_button_counter_textview);

        setSupportActionBar(toolbar);
        // Turning off the title display leaves the custom title TextView as the only title text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        titleActivityTextView = (TextView) findViewById(R.id.title_toolbar_textview);
        // Made visible again after AddToolbar hid it.
        titleActivityTextView.setVisibility(View.VISIBLE);
        try {
            // The title comes from the activity's label via PackageManager. If the component is
            // not found, the title text is left as it is.
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            String title = info.loadLabel(getPackageManager()).toString();
            SetToolbarTitle(title);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void SetToolbarTitle(String title)
    {
        titleActivityTextView.setText(title);
    }



    @Override
    public void CloseDrawer()
    {
        // menuContainerLayout here is the one AddToolbar set in ToolbarMenuActivity.
        drawerLayout.closeDrawer(menuContainerLayout);
    }

    @Override
    public void onBackPressed()
    {
        if (drawerLayout.isDrawerOpen(Gravity.START))
        {
            CloseDrawer();
        }
        else
        {
            super.onBackPressed();
        }
    }
}
