/*
 * Drives the settings screen's switches, spinner and overlay dialog and checks what each stores
 * and schedules. Services are checked through the shadow application's started and stopped queues,
 * alarms through the shadow AlarmManager's scheduled PendingIntents. A fresh AppPrefs store is
 * bound before each test. The alarm test fires each receiver's alarm and expects it rescheduled
 * only while its flag is on. The overlay test carries the dialog's stored choices into a real
 * ServiceFloatingPing.
 */
package com.privovia.pingmasterfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.privovia.pingmeter.ServiceFloatingPing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashSet;
import java.util.Set;

import app.billing.AppPrefs;
import app.billing.PingApplication;
import app.overlay.Corner;

@RunWith(RobolectricTestRunner.class)
public class AutomaticFragmentTest {

    @Before
    public void freshPrefs() {
        new AppPrefs(RuntimeEnvironment.getApplication()); // AppPrefs.prefs is static: point it at this test's store
    }

    /**
     * Drains the chosen queue and returns the class of its last intent, or null if empty; draining
     * leaves the queue empty for the next check.
     */
    static String last(boolean started, ShadowApplication app) {
        String name = null;
        for (Intent i; (i = started ? app.getNextStartedService() : app.getNextStoppedService()) != null; ) name = i.getComponent().getClassName();
        return name;
    }

    /**
     * Collects the receiver class names targeted by every scheduled alarm, so a switch can be
     * checked by membership.
     */
    static Set<String> alarmTargets(Context context) {
        Set<String> targets = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            targets.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        return targets;
    }

    @Test
    public void eachSwitchStoresItsKeyAndStartsOrStopsItsServiceOrAlarm() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowApplication app = shadowOf(activity.getApplication());

        // Each row is a switch id, the preference key it writes, and the service it starts or
        // stops.
        Object[][] services = {
                {R.id.sw_screen, "KEY_Ssew43_BOOST_ONOFF543", ServiceScreenEventDetector.class},
                {R.id.sw_game_launch, "KEY_GAME_adCH_BOOST865", ServiceAppLaunchDetector.class},
                {R.id.sw_floating, "KEY_FLO24sfG_BOOSTER87587", FloatingService.class}};
        for (Object[] row : services) {
            // The first click turns the switch on and must start the service; the second turns it
            // off and must stop it.
            activity.findViewById((Integer) row[0]).performClick();
            assertTrue(AppPrefs.prefs.getBoolean((String) row[1], false));
            assertEquals(((Class<?>) row[2]).getName(), last(true, app));
            activity.findViewById((Integer) row[0]).performClick();
            assertFalse(AppPrefs.prefs.getBoolean((String) row[1], true));
            assertEquals(((Class<?>) row[2]).getName(), last(false, app));
            // Nothing else may have been started between the two clicks.
            assertNull(app.getNextStartedService());
        }
        // The floating button asked for the overlay permission it lacks.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, app.getNextStartedActivity().getAction());

        // Each row is a switch id, its key, and the receiver its alarm targets.
        Object[][] alarms = {
                {R.id.sw_smart, "KEY_SMARTT31_BOOST_ONOFF23", ReceiverSmart.class},
                {R.id.sw_ram, "KEY_RAM_2424NTAGE_BOOST_ONOFF34", ReceiverRAMLevel.class},
                {R.id.sw_interval, "KEY_INT75h_BOOST_ONOFF212", ReceiverPeriodicInterval.class}};
        for (Object[] row : alarms) {
            activity.findViewById((Integer) row[0]).performClick();
            assertTrue(AppPrefs.prefs.getBoolean((String) row[1], false));
            assertTrue(alarmTargets(activity).contains(((Class<?>) row[2]).getName()));
            activity.findViewById((Integer) row[0]).performClick();
            assertFalse(AppPrefs.prefs.getBoolean((String) row[1], true));
            // Turning a switch off must also cancel its alarm.
            assertFalse(alarmTargets(activity).contains(((Class<?>) row[2]).getName()));
        }

        activity.findViewById(R.id.sw_notify).performClick();
        // One click stores false, so the notify switch starts on.
        assertFalse(AppPrefs.prefs.getBoolean("KEY_NO42Y_BOOST987h", true));
        Spinner event = activity.findViewById(R.id.sp_screen_event);
        // The listener is called directly; position 2 is stored as the int 2.
        event.getOnItemSelectedListener().onItemSelected(event, null, 2, 2);
        assertEquals(2, AppPrefs.prefs.getInt("KEY_S242_BOOST_EVNT87", 0));
    }

    @Test
    public void gameLaunchDetectorTakesASecondStart() {
        AppPrefs.prefs.edit().putBoolean("KEY_GAME_adCH_BOOST865", true).commit();
        // Two start commands and a destroy must run through without throwing; nothing else is
        // checked.
        Robolectric.buildService(ServiceAppLaunchDetector.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
    }

    @Test
    public void eachAlarmIsSetAgainAfterItFiresAndNotOnceSwitchedOff() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        String[][] rows = {
                {"KEY_SMARTT31_BOOST_ONOFF23", ReceiverSmart.class.getName()},
                {"KEY_RAM_2424NTAGE_BOOST_ONOFF34", ReceiverRAMLevel.class.getName()},
                {"KEY_INT75h_BOOST_ONOFF212", ReceiverPeriodicInterval.class.getName()}};
        // All three flags are turned on before scheduling so every alarm exists to be fired.
        for (String[] row : rows) AppPrefs.prefs.edit().putBoolean(row[0], true).commit();
        ((PingApplication) context).getServiceScheduler().scheduleAlarms();
        for (String[] row : rows) {
            for (boolean on : new boolean[]{true, false}) {
                // Each receiver is fired once with its flag on and once with it off; only the
                // first must reschedule.
                AppPrefs.prefs.edit().putBoolean(row[0], on).commit();
                for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                    // Only the alarms aimed at this row's receiver are fired.
                    if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(row[1])) alarms.fireAlarm(alarm);
                }
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(row[1], on, alarmTargets(context).contains(row[1]));
            }
        }
    }

    @Test
    public void fpsDialogStoresCornerSizeAndRegionThatTheOverlayReads() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Switching the overlay on opens the options dialog rather than starting at once.
        activity.findViewById(R.id.sw_ping_overlay).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.rb_fps_pos_bottom_left).performClick();
        dialog.findViewById(R.id.rb_fps_size_large).performClick();
        dialog.findViewById(R.id.rb_fps_region_hide).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The stored values for these choices: bottom-left as 3, large as 22 (against a default of
        // 14), hidden region as 1.
        assertEquals(3, AppPrefs.prefs.getInt("KEY_FPS_POSdweTION", 0));
        assertEquals(22, AppPrefs.prefs.getInt("KEY_FPS_SadqZE", 14));
        assertEquals(1, AppPrefs.prefs.getInt("KEY_FPS_REGION87587", 0));
        assertTrue(AppPrefs.prefs.getBoolean("KEY_FP35ERLAY24", false));
        assertEquals(ServiceFloatingPing.class.getName(), last(true, shadowOf(activity.getApplication())));

        // A host is stored so the service has something to ping.
        AppPrefs.prefs.edit().putString("ping_hosts", "127.0.0.1").commit();
        ServiceFloatingPing overlay = Robolectric.buildService(ServiceFloatingPing.class).create().get();
        try {
            // The service must apply the stored corner, text size and region setting.
            assertEquals(Corner.BOTTOM_LEFT.gravity, overlay.layoutParams.gravity);
            assertEquals(22f, overlay.pingText.getTextSize(), 0.01f);
            assertEquals(View.GONE, overlay.regionText.getVisibility());
            assertArrayEquals(new String[]{"127.0.0.1"}, overlay.hosts);
        } finally {
            // Destroyed in finally so a failed assertion does not leave the overlay alive.
            overlay.onDestroy();
        }

        // Off and on again: the dialog opens on the stored choices.
        activity.findViewById(R.id.sw_ping_overlay).performClick();
        activity.findViewById(R.id.sw_ping_overlay).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Each radio group must reopen on the choice saved earlier.
        assertEquals(R.id.rb_fps_pos_bottom_left, ((RadioGroup) dialog.findViewById(R.id.rg_fps_pos)).getCheckedRadioButtonId());
        assertEquals(R.id.rb_fps_size_large, ((RadioGroup) dialog.findViewById(R.id.rg_fps_size)).getCheckedRadioButtonId());
        assertEquals(R.id.rb_fps_region_hide, ((RadioGroup) dialog.findViewById(R.id.rg_fps_region)).getCheckedRadioButtonId());
    }
}
