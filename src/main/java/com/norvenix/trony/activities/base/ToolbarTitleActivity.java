/*
 * Wraps a screen's layout in activity_base and reduces the toolbar to a title only. The logo,
 * profile icon and hamburger are hidden. The title TextView shows the activity's label, or any
 * text later passed to SetToolbarTitle. No drawer menu is wired.
 */
package com.norvenix.trony.activities.base;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.norvenix.trony.R;

public class ToolbarTitleActivity extends BaseActivity
{

    TextView titleActivityTextView;

    @Override
    public void setContentView(int layoutResID)
    {
        DrawerLayout baseDrawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
        FrameLayout activityContainer = (FrameLayout) baseDrawerLayout.findViewById(R.id.activity_content);
        // attachToRoot set to true adds the screen's views into activity_content right away.
        getLayoutInflater().inflate(layoutResID, activityContainer, true);
        super.setContentView(baseDrawerLayout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        ImageView logo = (ImageView) findViewById(R.id.logo_trony);
        logo.setVisibility(View.GONE);
        ImageView profileIconImageView = (ImageView) findViewById(R.id.profile_imageview);
        profileIconImageView.setVisibility(View.GONE);
        ImageView hamburgerMenuImageView = (ImageView) findViewById(R.id.hamburger_menu_imageview);
        hamburgerMenuImageView.setVisibility(View.GONE);

        setSupportActionBar(toolbar);
        // Turning off the title display leaves only the custom TextView showing a title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        titleActivityTextView = (TextView) findViewById(R.id.title_toolbar_textview);

        try {
            // Reads this activity's label from PackageManager. If the component is not found, the
            // layout's title text stays.
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            String title = info.loadLabel(getPackageManager()).toString();
            SetToolbarTitle(title);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void SetToolbarTitle(String title)
    {
        // Needs setContentView to have run first, since titleActivityTextView is null before that.
        titleActivityTextView.setText(title);
    }
}
