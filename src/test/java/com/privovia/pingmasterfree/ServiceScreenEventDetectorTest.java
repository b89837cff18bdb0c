/*
 * Checks that the screen event detector service registers a ReceiverScreenEvent for screen on and
 * off while it runs and unregisters it when destroyed. It first sets a preference flag to true,
 * then creates the service. It then sends a screen-off broadcast and checks that the next
 * scheduled alarm targets ServiceBooster.
 */
package com.privovia.pingmasterfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.billing.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class ServiceScreenEventDetectorTest {

    @Test
    public void registersTheScreenReceiverWhileItRuns() {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes at once, so the flag is stored before create() below runs.
        new AppPrefs(app).prefs.edit().putBoolean("KEY_Ssew43_BOOST_ONOFF543", true).commit();
        ServiceController<ServiceScreenEventDetector> service = Robolectric.buildService(ServiceScreenEventDetector.class).create();
        for (String action : new String[]{Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF}) {
            // Only the first matching receiver is checked, and it must be a ReceiverScreenEvent
            // for both actions.
            assertTrue(shadowOf(app).getReceiversForIntent(new Intent(action)).get(0) instanceof ReceiverScreenEvent);
        }

        // Screen off (event 0) arms the booster start through the registered receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is delivered on the main looper, and idling runs it, so the alarm exists
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(ServiceBooster.class.getName(), shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

        service.destroy();
        // After destroy no receiver matches screen-off, so it was unregistered.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
    }
}
