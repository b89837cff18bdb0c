package com.privovia.pingmasterfree;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import app.util.AppHelper;

/**
 * Keeps ReceiverScreenEvent registered for screen on and off while it runs: those broadcasts reach
 * only receivers registered at run time, never ones declared in the manifest.
 */
public class ServiceScreenEventDetector extends Service {

	public ReceiverScreenEvent receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForeground(233, AppHelper.buildForegroundNotification(this, getString(R.string.screen_event_running), false));
		}
		receiver = new ReceiverScreenEvent();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(receiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			stopForeground(true);
		}
		super.onDestroy();
	}
}
