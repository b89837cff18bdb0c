/*
 * Handles a restart broadcast. If the "settings_boot" preference is on, it reinitializes and
 * activates Daedalus. It then re-arms the scheduler alarms and calls the floating ping and
 * floating service updates.
 */
package com.privovia.pingmasterfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privovia.daedalus.Daedalus;

import app.billing.PingApplication;
import app.core.daedalus.util.Logger;

public class ReceiverRestart extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any failure here, including a missing Daedalus instance, is swallowed so the scheduling
        // block below still runs.
        try {
            boolean enabled = Daedalus.instance.prefs.getBoolean("settings_boot", false);
            if (enabled) {
                try {
                    Daedalus.initialize(Daedalus.instance);
                } catch (Exception ex) {
                }
                Daedalus.activate(context, true);
                Logger.info("Triggered boot receiver");
            }
        } catch (Exception ex) {
        }
        // One Throwable handler covers all four calls, so a failure skips the remaining calls but
        // never crashes the receiver.
        try {
            ((PingApplication) context.getApplicationContext()).getServiceScheduler().scheduleAlarms();
            ((PingApplication) context.getApplicationContext()).getServiceScheduler().schedulePeriodicAlarm();
            ((PingApplication) context.getApplicationContext()).getServiceScheduler().updateFloatingPing();
            ((PingApplication) context.getApplicationContext()).getServiceScheduler().updateFloatingService();
        } catch (Throwable th) {
        }
    }
}
