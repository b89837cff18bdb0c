/*
 * Starts the booster through the application's scheduler each time the notification broadcast
 * arrives, passing code 0; the periodic and memory receivers pass 3 and 2.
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

public class ReceiverNotifClick extends BroadcastReceiver {
    public ServiceScheduler scheduler;
    public ReceiverNotifClick() {
        new Handler();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public void onReceive(Context context, Intent intent) {
        scheduler = ((PingApplication) context.getApplicationContext()).getServiceScheduler();

        scheduler.startBooster(context, 0);
    }
}
