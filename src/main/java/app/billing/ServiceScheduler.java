/*
 * Each static ...AlarmIntent helper builds the broadcast PendingIntent for one receiver and
 * cancels any alarm already set with it. That lets the same helper disarm an alarm or, followed by
 * a set call, re-arm it without stacking duplicates. Each instance method reads one AppPrefs
 * switch: when on, it sets a one-shot exact wake-up alarm or starts a service; when off, it
 * cancels or stops. scheduleAlarms covers the three alarms, while the service updaters,
 * startBooster and stopBooster are called on their own.
 */
package app.billing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.privovia.pingmasterfree.FloatingService;
import com.privovia.pingmasterfree.R;
import com.privovia.pingmasterfree.ReceiverPeriodicInterval;
import com.privovia.pingmasterfree.ReceiverRAMLevel;
import com.privovia.pingmasterfree.ReceiverScreenEvent;
import com.privovia.pingmasterfree.ReceiverSmart;
import com.privovia.pingmasterfree.ServiceAppLaunchDetector;
import com.privovia.pingmasterfree.ServiceBooster;
import com.privovia.pingmasterfree.ServiceScreenEventDetector;
import com.privovia.pingmeter.ServiceFloatingPing;

import app.util.AppHelper;

/**
 * Starts, stops and re-arms the app's alarms and services from the current AppPrefs switches.
 * Alarms set with setExact fire only once, so each alarm's receiver re-arms it after each fire.
 */
public class ServiceScheduler {

    public Context context;
    /**
     * Switches are read from this object, except that schedulePeriodicAlarm takes the interval
     * index from the application's own AppPrefs.
     */
    public AppPrefs settings;

    public ServiceScheduler(Context context, AppPrefs prefs) {
        this.context = context;
        this.settings = prefs;
    }

    public static PendingIntent smartAlarmIntent(final Context context) {
        Intent alarmIntent = new Intent("com.privovia.pingmasterfree.ReceiverSmart");
        alarmIntent.setClass(context, ReceiverSmart.class);
        // Every helper uses request code 0 and flags 0. The PendingIntents still differ by action
        // and target class, so each helper's cancel matches only its own receiver's alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            // A failure to cancel is swallowed so the caller still gets the PendingIntent to set.
            am.cancel(pendingIntent);
        } catch (Exception ignore) {
            // ignore
        }
        return pendingIntent;

    }

    public static PendingIntent ramLevelAlarmIntent(final Context context) {
        Intent alarmIntent = new Intent("com.privovia.pingmasterfree.ReceiverRAMLevel");
        alarmIntent.setClass(context, ReceiverRAMLevel.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            am.cancel(pendingIntent);
        } catch (Exception ignore) {
            // ignore
        }
        return pendingIntent;
    }


    public static PendingIntent screenEventAlarmIntent(final Context context) {

        Intent alarmIntent = new Intent("com.privovia.pingmasterfree.ReceiverScreenEvent");
        alarmIntent.setClass(context, ReceiverScreenEvent.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            am.cancel(pendingIntent);
        } catch (Exception ignore) {
            // ignore
        }
        // Stop ScreenEvent Detector
        try {
            // Besides cancelling the alarm, this helper stops ServiceScreenEventDetector, so both
            // updateScreenEventDetector paths begin by stopping it.
            context.stopService(new Intent(context, ServiceScreenEventDetector.class));
        } catch (Throwable ignore) {}
        return pendingIntent;
    }

    public static PendingIntent periodicAlarmIntent(final Context context) {
        Intent alarmIntent = new Intent("com.privovia.pingmasterfree.ReceiverPeriodicInterval");
        alarmIntent.setClass(context, ReceiverPeriodicInterval.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            am.cancel(pendingIntent);
        } catch (Exception ignore) {
            // ignore
        }
        return pendingIntent;
    }

    /**
     * Only the three alarms are armed here; the screen event detector and the services need their
     * own update calls.
     */
    public void scheduleAlarms() {
        scheduleSmartAlarm();
        scheduleRamLevelAlarm();
        schedulePeriodicAlarm();

    }

    /** Re-armed by ReceiverSmart after each fire. */
    public void scheduleSmartAlarm() {
        final int sdkVersion = Build.VERSION.SDK_INT;
        // 2 min 10 s gives 130000 ms.
        long SMART_ALARM_IN_MILLIS = (60 * 1000 * 2 + 10 * 1000);
        Context context = this.context;
        if (settings.isSmartBoostEnabled()) {
            // The helper cancels the previous alarm first, so calling this again moves the alarm
            // rather than adding one. It fires 130000 ms after the current wall-clock time.
            PendingIntent pendingIntent = smartAlarmIntent(context);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            try {
                // On API 23 and up, setExactAndAllowWhileIdle lets the alarm fire during Doze.
                // Earlier versions use setExact.
                if (sdkVersion >= Build.VERSION_CODES.M) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SMART_ALARM_IN_MILLIS, pendingIntent);
                } else {
                    am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SMART_ALARM_IN_MILLIS, pendingIntent);
                }
            } catch (Exception ignore) {
            }

        } else {
            // When the switch is off, only the helper's cancel runs, which disarms any pending
            // alarm.
            smartAlarmIntent(context);
        }
    }

    /** Re-armed by ReceiverRAMLevel after each fire. */
    public void scheduleRamLevelAlarm() {
        final int sdkVersion = Build.VERSION.SDK_INT;
        // 1 min gives 60000 ms.
        long RAM_ALARM_IN_MILLIS = (60 * 1000 * 1 + 0 * 1000);
        Context context = this.context;

        if (settings.isRamBoostEnabled()) {
            // Same pattern as the smart alarm, firing 60000 ms from now and cancelled when the
            // switch is off.
            PendingIntent pendingIntent = ramLevelAlarmIntent(context);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            try {
                if (sdkVersion >= Build.VERSION_CODES.M) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RAM_ALARM_IN_MILLIS, pendingIntent);
                } else {
                    am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RAM_ALARM_IN_MILLIS, pendingIntent);
                }
            } catch (Exception ignore) {
            }
        } else {
            ramLevelAlarmIntent(context);
        }
    }


    public void  updateFloatingPing() {
        // Floating ping overlay
        Context context = this.context;
        if (settings.isFpsOverlayEnabled()) {
            final Intent service = new Intent("com.privovia.pingmeter.ServiceFloatingPing");
            service.setClass(context, ServiceFloatingPing.class);
            // A running overlay is left alone. On API 26 and up, startForegroundService requires
            // the service to call startForeground shortly after it starts.
            if (!AppHelper.isServiceRunning(context, ServiceFloatingPing.class)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(service);
                } else {
                    context.startService(service);
                }
            }
        } else {
            try {
                context.stopService(new Intent(context, ServiceFloatingPing.class));
            } catch (Throwable ignored) {}
        }

    }


    public void updateFloatingService() {
        // Floating Button
        Context context = this.context;
        // This switch is read directly from AppPrefs.prefs under its raw key with a default of
        // false, unlike the other updaters, which go through settings.
        if (AppPrefs.prefs.getBoolean("KEY_FLO24sfG_BOOSTER87587", false)) {
            try {
                // Any running instance is stopped first, so turning the switch on restarts the
                // floating button service.
                context.stopService(new Intent(context, FloatingService.class));
            } catch (Throwable ignored) {}
            final Intent service = new Intent("com.privovia.pingmasterfree.FloatingService");
            service.setClass(context, FloatingService.class);
            if (!AppHelper.isServiceRunning(context, FloatingService.class)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(service);
                } else {

                    context.startService(service);
                }

            }

        } else {
            try {
                context.stopService(new Intent(context, FloatingService.class));
            } catch (Throwable ignored) {}
        }

    }


    public void updateAppLaunchDetector() {
        // AppLaunch Detector
        Context context = this.context;
        if (settings.isGameLaunchBoostEnabled()) {
            try {
                // Stopping first restarts the detector each time this runs with the switch on.
                context.stopService(new Intent(context, ServiceAppLaunchDetector.class));
            } catch (Throwable ignored) {}
            Intent service = new Intent("com.privovia.pingmasterfree.ServiceAppLaunchDetector");
            service.setClass(context, ServiceAppLaunchDetector.class);
            if (!AppHelper.isServiceRunning(context, ServiceAppLaunchDetector.class)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    context.startForegroundService(service);
                } else {

                    context.startService(service);
                }

            }
        } else {
            try {
                context.stopService(new Intent(context, ServiceAppLaunchDetector.class));
            } catch (Throwable ignored) {}
        }
    }

    public void updateScreenEventDetector() {
        // Screen Event Detector
        Context context = this.context;
        if (settings.isScreenBoostEnabled()) {
            // The helper stops the detector and cancels its alarm, so the start below brings up a
            // fresh instance.
            screenEventAlarmIntent(context);
            final Intent service = new Intent("com.privovia.pingmasterfree.ServiceScreenEventDetector");
            service.setClass(context, ServiceScreenEventDetector.class);
            if (!AppHelper.isServiceRunning(context, ServiceScreenEventDetector.class)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(service);
                } else {
                    context.startService(service);
                }

            }
        } else {
            screenEventAlarmIntent(context);
        }
    }

    public void schedulePeriodicAlarm() {

        Context context = this.context;
        if (settings.isIntervalBoostEnabled()) {
            AppPrefs prefs = ((PingApplication) context.getApplicationContext()).getPrefs();
            PendingIntent pendingIntent = ServiceScheduler.periodicAlarmIntent(context);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            try {
                long INTERVAL_IN_MILLIS =
                        Long.parseLong(context.getResources().getStringArray(R.array.timely_values)[prefs.getBoostInterval()]) * 1000L;
                long alarmTimeInMillis = INTERVAL_IN_MILLIS -  6 * 1000; // interval always shorter by 6 seconds
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + alarmTimeInMillis, pendingIntent);
                } else {

                    am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + alarmTimeInMillis, pendingIntent);
                }

            } catch (Exception ignore) {}
        } else {
            ServiceScheduler.periodicAlarmIntent(context);
        }
    }
    public void stopBooster() {
        // This uses the stored context, while startBooster takes the context as a parameter.
        context.stopService(new Intent(context, ServiceBooster.class));
    }

    public void startBooster(Context context, int alertToUser) {
        Intent intent = new Intent("com.privovia.pingmasterfree.ServiceBooster");
        intent.setClass(context, ServiceBooster.class);
        // The int arrives as a string extra, and the foreground game package name is sent empty.
        intent.putExtra("FROM_WHERE_EXTRA", Integer.toString(alertToUser));
        intent.putExtra("FOREFRONT_GAME_PACKAGENAME", "");

        // If the booster is already running nothing is sent, so these extras reach only a freshly
        // started service.
        if (!AppHelper.isServiceRunning(context, ServiceBooster.class)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }

        }

    }
}
