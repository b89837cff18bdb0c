/*
 * Clears the stored ping-overlay flag, then has the service scheduler update the floating ping, in
 * that order.
 */
package com.privovia.daedalus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.billing.PingApplication;

/**
 * The overlay notification's button: turns the ping overlay off.
 */
public class StatusBarBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PingApplication application = (PingApplication) context.getApplicationContext();
        application.getPrefs().setFpsOverlayEnabled(false);
        application.getServiceScheduler().updateFloatingPing();
    }
}
