/*
 * Runs as a service that, while game launch boost is enabled, polls once a second on a Timer
 * thread for the foreground package. When a package from the AppPrefs list comes to the front, it
 * starts ServiceBooster with source 5 and that package. The foreground package is the one with the
 * latest last-used time in the daily usage stats. Two static fields carry the result between polls
 * and out to other code. When the switch is off, the service stops itself five seconds after a
 * start.
 */
package com.privovia.pingmasterfree;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import app.billing.AppPrefs;
import app.billing.PingApplication;

import app.util.AppHelper;

import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class ServiceAppLaunchDetector extends Service {

	public Handler handler;
	public AppPrefs settings;
	public Timer timer;

	/**
	 * Holds the listed package last boosted for and is cleared as soon as another package is in
	 * front, so each new entry into a listed app boosts once; example: A (listed) boosts, A again
	 * does nothing, B clears it, then A boosts again.
	 */
	public static String detectedGamePackage = "";
	public static String currentForegroundPackage = "65ghcinoo88";
	
	private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopSelf();
            handler.removeCallbacks(stopRunnable);
        }
    };

    private Context appContext = null;

    TimerTask pollTask = new TimerTask() {
		@Override
		public void run() {

    		boolean makeBoost = false;
    		String packageName = "";

        	// Any exception here is swallowed, makeBoost stays false and the next poll retries a
        	// second later.
        	try {
        		UsageStatsManager usageStatsManager = null;
                ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
                activityManager.getRunningTasks(5);
                // This value stands as the foreground package only when usage stats return null.
                packageName = activityManager.getRunningAppProcesses().get(0).processName;

                // The most recently used package is taken as the foreground one
            	usageStatsManager = (UsageStatsManager) appContext.getSystemService(USAGE_STATS_SERVICE);
               	List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0,  System.currentTimeMillis());
               	if (stats != null) {
               	    SortedMap<Long, UsageStats> statsSortedMap = new TreeMap<>();
               	    for (UsageStats usageStats : stats) {
               	    	// Keyed by last-used time, so among entries with equal times the one
               	    	// iterated last wins.
               	    	statsSortedMap.put(usageStats.getLastTimeUsed(), usageStats);
               	    }
               	    if (statsSortedMap.isEmpty()) {
               	    	packageName = "";
               	    }
               	    else {
               	    	packageName = statsSortedMap.get(statsSortedMap.lastKey()).getPackageName();
               	    }
               	}
            	
        		currentForegroundPackage = packageName;
            		
        		if (!packageName.equals(detectedGamePackage)) {
           			detectedGamePackage = "";
        			if (settings.isPackageInList(packageName)) {
        				makeBoost = true;
        				detectedGamePackage = packageName;
        			}
           		}
    		}
    	    catch (Throwable ignore) {
    			;
    		}

    		if (makeBoost) {
    			Intent boostIntent = new Intent("com.privovia.pingmasterfree.ServiceBooster");
    			boostIntent.setClass(appContext, ServiceBooster.class);
    			boostIntent.putExtra("FROM_WHERE_EXTRA", Integer.toString(5));
    			boostIntent.putExtra("FOREFRONT_GAME_PACKAGENAME", detectedGamePackage);
    			// While a booster is running no second one starts, and because the detected
    			// package stays set, that launch is not boosted on later polls either.
    			if (!AppHelper.isServiceRunning(appContext, ServiceBooster.class)) {
    				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    					appContext.startForegroundService(boostIntent);
    				} else {
    					appContext.startService(boostIntent);
    				}
    			}
    		}

		}
	};

    @Override
    public void onCreate() {
    	super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(231, AppHelper.buildForegroundNotification(this, getString(R.string.game_launch_detection_running), false));
        }
        // The timer task reads appContext on its own thread; it is set here, before onStartCommand
        // can schedule the task.
        appContext = this;
    }
	
	@Override
	public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
		super.onDestroy();
    	try {
    		// If no timer was ever created, the resulting exception is caught below.
    		timer.cancel();
    		timer = null;
    	}
    	catch (Throwable ignore) {
    		;
    	}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

    	settings = ((PingApplication)getApplication()).getPrefs();

    	if (settings.isGameLaunchBoostEnabled()) {
	    	// A second start while the timer runs keeps it: the task can be scheduled only once.
	    	if (timer == null) {
		    	timer = new Timer("ServiceAppLaunchDetector");
		    	timer.schedule(pollTask, 1000L, 1000L);
	    	}
    	}
    	else {
    		handler = new Handler();
    		handler.postDelayed(stopRunnable, 5000L);
    	}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
