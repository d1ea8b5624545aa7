package com.norvenix.trony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.norvenix.trony.activities.DisclaimerActivity;
import com.norvenix.trony.activities.MainActivity;
import com.norvenix.trony.activities.SliderActivity;
import com.norvenix.trony.activities.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppHost {

    @Test
    public void firstStartAcceptsDisclaimerDownloadsAndShowsSlider() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), SplashScreen.class.getName());
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, launch).setup();
        waitFor(() -> shadowOf(splash.get()).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        splash.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        splash.get().onRequestPermissionsResult(2, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent disclaimer = shadowOf(splash.get()).getNextStartedActivityForResult().intent;
        assertEquals(DisclaimerActivity.class.getName(), disclaimer.getComponent().getClassName());
        shadowOf(splash.get()).receiveResult(disclaimer, Activity.RESULT_OK, null);

        Intent slider = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(SliderActivity.class.getName(), slider.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        waitFor(() -> app().getDaoSession().getPuntoVenditaDao().count() > 0
                && app().getDaoSession().getNewsDao().count() > 0
                && app().getDaoSession().getPromozioneDao().count() > 0);
    }
}
