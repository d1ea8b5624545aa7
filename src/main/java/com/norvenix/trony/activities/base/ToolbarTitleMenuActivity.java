package com.norvenix.trony.activities.base;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.norvenix.trony.R;

/**
 * Drawer menu activity whose toolbar shows the activity's label as title. Logo and profile icons
 * are hidden; the hamburger stays.
 */
public class ToolbarTitleMenuActivity extends ToolbarMenuActivity
{
    protected DrawerLayout drawerLayout;

    TextView titleActivityTextView;

    @Override
    public void setContentView(int layoutResID)
    {
        // ToolbarMenuActivity's int overload sets the session, the drawer and the toolbar.
        super.setContentView(layoutResID);

        drawerLayout = (DrawerLayout) findViewById(R.id.navigation_drawer);
        findViewById(R.id.logo_trony).setVisibility(View.GONE);
        profileIconImageView.setVisibility(View.GONE);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        titleActivityTextView = (TextView) findViewById(R.id.title_toolbar_textview);
        titleActivityTextView.setVisibility(View.VISIBLE);
        // The title is the activity's manifest label.
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            SetToolbarTitle(info.loadLabel(getPackageManager()).toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void SetToolbarTitle(String title)
    {
        titleActivityTextView.setText(title);
    }
}
