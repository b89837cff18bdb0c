package com.privovia.pingmasterfree;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.billing.PingApplication;

/**
 * Starts the booster only when smart boost is enabled and the system reports low memory. Otherwise
 * the broadcast is ignored. Either way the alarm is set again (or cancelled when switched off).
 */
public class ReceiverSmart extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		PingApplication app = (PingApplication)context.getApplicationContext();
		if (app.getPrefs().isSmartBoostEnabled()){
	        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	        activityManager.getMemoryInfo(mi);
	        if (mi.lowMemory) {
				app.getServiceScheduler().startBooster(context, 1);
	        }
		}
		app.getServiceScheduler().scheduleSmartAlarm();
	}

}
