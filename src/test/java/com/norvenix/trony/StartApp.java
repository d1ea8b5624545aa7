/*
 * Drives the app from its launcher entry as a device would and reports where it settles. Each
 * round calls runStartedServices, advances the main looper 100 ms and sleeps 50 ms. It then
 * answers any new permission request with Allow and builds any activity the current screen
 * started. Either event restarts the quiet count, and afterwards the final screen's class, visible
 * texts and a PNG of its window are written out.
 */
package com.norvenix.trony;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenix.trony.activities.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): launches the app as a phone would, against the local server, and
 * prints the screen it reaches. It plays the host only: it starts what the app asks to start and
 * answers permission requests as a user tapping Allow. Not part of `mvn test`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHost {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), SplashScreen.class.getName());
        Activity screen = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        // The shadow keeps returning the last request object, so this identity check stops the
        // same request being answered twice.
        ShadowActivity.PermissionsRequest answered = null;
        // Reset to 0 by each answered request or new screen, so the loop ends only after 60 rounds
        // in a row with neither, at least 6 s of looper time (60 × 100 ms).
        for (int quiet = 0; quiet < 60; quiet++) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                // Grants in the shadow app first, so permission checks made while handling the
                // result agree with the all-granted array.
                shadowOf(app()).grantPermissions(asked.requestedPermissions);
                int[] allowed = new int[asked.requestedPermissions.length];
                java.util.Arrays.fill(allowed, PackageManager.PERMISSION_GRANTED);
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, allowed);
                quiet = 0;
            }
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The started component is loaded by name and set up, and it becomes the screen
                // watched while the previous one is left as it is.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                quiet = 0;
            }
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        try (FileOutputStream png = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    /**
     * Walks depth first, skipping a view that is not VISIBLE together with all its children; each
     * TextView with text, buttons included, prints on its own indented line.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
