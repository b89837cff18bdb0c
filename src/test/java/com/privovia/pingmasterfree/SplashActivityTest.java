/*
 * Drives SplashActivity through its start flows with Robolectric shadows. On a first launch the
 * privacy layout is shown, and Continue stores the privacy flag and asks for permissions, fine
 * location first. Granting them and letting the wait pass starts PremiumActivityMulti and finishes
 * the splash. A second launch in the same test starts MainActivity instead. Denying the request
 * finishes the splash.
 */
package com.privovia.pingmasterfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.AppStart;
import app.billing.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunShowsPrivacyThenOpensPremiumScreenOnceLocationIsGrantedAndTheSecondMain() throws Exception {
        SplashActivity splash = (SplashActivity) AppStart.launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.llPrivacy).getVisibility());

        splash.findViewById(R.id.button_continue).performClick();
        assertTrue(AppPrefs.prefs.getBoolean("KEY_PRIVACY_SHOWNVHVH78", false));
        // The shadow records what the splash asked for, and the same array is passed back in each
        // result call below.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // This updates the shadow application, so later permission checks see the grant,
        // separately from the result callback.
        shadowOf(splash.getApplication()).grantPermissions(asked);
        splash.onRequestPermissionsResult(100, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // the wait is counted on the wall clock from onStart
        splash.startTime -= 8000L;
        // idleFor advances the main looper clock 8 seconds and runs the delayed posts due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // the permission request itself may stand first in the queue
        if (next.getComponent() == null) next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PremiumActivityMulti.class.getName(), next.getComponent().getClassName());
        // The splash closes itself once the next screen is started.
        assertTrue(splash.isFinishing());

        // the premium screen was shown: the second start opens the main screen
        splash = (SplashActivity) AppStart.launch();
        // 0 is the value of PERMISSION_GRANTED, so this is the granted case again, reusing the
        // first run's array.
        splash.onRequestPermissionsResult(100, asked, new int[]{0, 0});
        splash.startTime -= 8000L;
        // The looper is advanced only 2 seconds here, with the startTime shift again counting 8
        // seconds as passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next = shadowOf(splash).getNextStartedActivity();
        if (next.getComponent() == null) next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void locationDeniedForGoodClosesTheSplash() throws Exception {
        SplashActivity splash = (SplashActivity) AppStart.launch();
        splash.findViewById(R.id.button_continue).performClick();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // grantPermissions is never called in this test, so the shadow still reports the
        // permissions as not held.
        splash.onRequestPermissionsResult(100, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // This is checked right after the callback, with no looper idle in between.
        assertTrue(splash.isFinishing());
    }
}
