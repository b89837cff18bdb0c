/*
 * On each alarm broadcast, runs the booster for six seconds when interval boosting is enabled,
 * then re-arms the periodic alarm so the cycle continues.
 */
package com.privovia.pingmasterfree;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import app.billing.PingApplication;
import app.billing.ServiceScheduler;

public class ReceiverPeriodicInterval extends BroadcastReceiver {
    public ServiceScheduler scheduler;

    /**
     * A no-argument Handler binds to the looper of the thread that creates the receiver, and
     * stopRunnable is posted on it.
     */
    public Handler handler = new Handler();

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public void onReceive(Context context, Intent intent) {
        scheduler = ((PingApplication) context.getApplicationContext()).getServiceScheduler();

        if (((PingApplication) context.getApplicationContext()).getPrefs().isIntervalBoostEnabled()) {
            scheduler.startBooster(context, 3);
            handler.postDelayed(stopRunnable, 6000); // 6 seconds
        }
        // The alarm is re-armed whether or not boosting is enabled, so turning the setting back on
        // needs no new scheduling.
        scheduler.schedulePeriodicAlarm();
    }

    public Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            // scheduler is assigned in onReceive before this is posted, so it is set by the time
            // this runs. Removing callbacks drops any other pending run of the same runnable.
            scheduler.stopBooster();
            handler.removeCallbacks(stopRunnable);
        }
    };
}
