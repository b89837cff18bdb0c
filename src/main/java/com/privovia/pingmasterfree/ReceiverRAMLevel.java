/*
 * On each alarm, compares used memory as a percentage with the threshold chosen in settings,
 * starts the booster when the threshold is met, and re-arms the alarm.
 */
package com.privovia.pingmasterfree;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.billing.AppPrefs;
import app.billing.PingApplication;

public class ReceiverRAMLevel extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppPrefs settings = ((PingApplication) context.getApplicationContext()).getPrefs();

        // Returning here skips rescheduling, so the alarm is not re-armed while RAM boost is off.
        if (!settings.isRamBoostEnabled()) return;

        // Start the booster once used memory reaches the configured percentage
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(info);
        // The float cast avoids integer division. For example, 4,000,000,000 total and
        // 1,000,000,000 available bytes give 3/4 × 100 = 75.
        int usedMemInPercentage = (int) ((float) (info.totalMem - info.availMem) / info.totalMem * 100);
        // The stored level is an index into the percentage string array, and the entry at that
        // index is parsed as an int.
        int triggerMemory = Integer.parseInt(context.getResources().getStringArray(
                R.array.ram_percentage_values)[settings.getRamPercentLevel()]);
        if (usedMemInPercentage >= triggerMemory) {
            ((PingApplication) context.getApplicationContext()).getServiceScheduler().startBooster(context, 2);
        }
        ((PingApplication) context.getApplicationContext()).getServiceScheduler().scheduleRamLevelAlarm();
    }

}
