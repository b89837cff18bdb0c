/*
 * Reacts to screen broadcasts by arming or cancelling a one-shot alarm that starts ServiceBooster
 * one second later, depending on the screen boost switch and the event chosen in AppPrefs. The
 * same PendingIntent is rebuilt on each broadcast and serves both to set and to cancel, so a
 * cancel here matches an alarm that an earlier broadcast set. While the booster is already
 * running, no alarm is changed.
 */
package com.privovia.pingmasterfree;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.billing.AppPrefs;
import app.billing.PingApplication;

import app.util.AppHelper;

public class ReceiverScreenEvent extends BroadcastReceiver {
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		final AppPrefs settings = ((PingApplication)context.getApplicationContext()).getPrefs();
    	final AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
       	final Intent launchIntent = new Intent("com.privovia.pingmasterfree.ServiceBooster");
   		launchIntent.setClass(context, ServiceBooster.class);
   		// The source code 4 becomes ServiceBooster.fromWhere there; since it is neither 5 nor 6,
   		// the booster's notification gets the app name as its title and id 254.
   		launchIntent.putExtra("FROM_WHERE_EXTRA", Integer.toString(4));
   		launchIntent.putExtra("FOREFRONT_GAME_PACKAGENAME", "");
       	final PendingIntent launchPending = PendingIntent.getService(context, 5, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		if (settings.isScreenBoostEnabled()) {
			// Event values other than 0, 1 and 2 leave alarms untouched.
			if (!AppHelper.isServiceRunning(context, ServiceBooster.class)) {
				// 0: boost on screen off, 1: boost on screen on, 2: boost on both
				switch (settings.getScreenBoostEvent()) {
					case 2 :
						if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) || intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
					    	// Cancelling first keeps a single pending alarm when screen on and
					    	// screen off arrive in quick succession.
					    	am.cancel(launchPending);
					    	am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, launchPending);
						}
						else {
					    	am.cancel(launchPending);
						}
						break;
					case 0 :
						if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					    	am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, launchPending);
						}
						else {
					    	am.cancel(launchPending);
						}
						break;
					case 1 :
						if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
					    	am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, launchPending);
						}
						else {
					    	am.cancel(launchPending);
						}
						break;
				}
			}
		}
		else {
	    	am.cancel(launchPending);
		}

	}

	
}
