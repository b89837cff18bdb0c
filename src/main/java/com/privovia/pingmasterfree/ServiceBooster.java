/*
 * Runs one DNS boost per start: onStartCommand records where the start came from and which game
 * was in front, then an AsyncTask calls runBoost off the main thread and, once it finishes, stops
 * the service five seconds later. runBoost pings every DNS server listed for the last continent
 * and stores the best one as the selected DNS. It then restarts the Daedalus VPN when this app
 * already holds VPN consent, bumps a counter and posts a notification whose title and id depend on
 * the start source. On Android O and later the service runs in the foreground with notification id
 * 232.
 */
package com.privovia.pingmasterfree;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.privovia.daedalus.Daedalus;

import app.billing.AppPrefs;
import app.billing.PingApplication;
import app.billing.PingResult;

import app.util.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ServiceBooster extends Service {

	public Handler handler = new Handler();
	public AppPrefs settings;
	/**
	 * Set on every start and read by runBoost as the Context for the notification.
	 */
	public static ServiceBooster instance = null;

    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopSelf();
            handler.removeCallbacks(stopRunnable);
        }
    };

	/**
	 * Start source parsed from FROM_WHERE_EXTRA, where 5 means game launch detection and 6 gives
	 * the widget title; like gamePackage, it keeps its value from an earlier start when a later
	 * intent lacks the extra.
	 */
	public int fromWhere = 0;
	public String gamePackage = "com.privovia.pingmasterfree";
	
	@Override
 	public void onCreate() {
		super.onCreate();
    	settings = ((PingApplication)getApplicationContext()).getPrefs();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(232, AppHelper.buildForegroundNotification(this, getString(R.string.booster_running), false));
        }
 	}
 	
	@Override  
	public IBinder onBind(Intent intent) {  
		return null;  
	}  
	 
	@Override
	public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
		super.onDestroy();
	}
	 	
 	@Override
 	public int onStartCommand(final Intent intent, int flags, int startId) {
 	    instance = this;
		if (intent != null) {
		 	if ( intent.hasExtra("FROM_WHERE_EXTRA") ) {
		 		try {
		 			// A value that is not a number, such as an empty or null string, falls back to
		 			// 0.
		 			fromWhere = Integer.parseInt(intent.getStringExtra("FROM_WHERE_EXTRA"));
		 		}
		 	    catch (Throwable t) {
		 	    	fromWhere = 0;
		 	    }
		 	}
		 	if ( intent.hasExtra("FOREFRONT_GAME_PACKAGENAME") ) {
		 		try {
		 			gamePackage = intent.getStringExtra("FOREFRONT_GAME_PACKAGENAME");
		 		}
		 	    catch (Throwable t) {
		 	    	gamePackage = "com.privovia.pingmasterfree";
		 	    }
		 	}
		}

		try {
			(new BoostTask()).execute();
		}
	    catch (Throwable ignore) {;}

		return START_STICKY;
 	}
 	
 	public class BoostTask extends AsyncTask<Void, Void, Void> {
   		@Override
   	    protected Void doInBackground(final Void... args) {

   	    	try {
   	    		
   			    runBoost(ServiceBooster.this, true);

   	    	}
   	        catch (Throwable t) {
   	            ;
   	        }

			return null;
		}

		@Override
   	    protected void onPostExecute(Void result) {
   	    	// Runs on the main thread, so the new Handler and the stop callback it posts belong to
   	    	// the main looper.
   	    	handler = new Handler();
    		handler.postDelayed(stopRunnable, 5000L);
   	    }
   	
	}

    /**
     * Posted one second after the VPN is stopped, so preparing and starting it again comes after
     * that stop.
     */
    private Runnable vpnRunnable = new Runnable() {
        @Override
        public void run() {
        	Daedalus.prepareVpn(Daedalus.instance);
            Daedalus.startVpn(getApplicationContext());
            handler.removeCallbacks(vpnRunnable);
        }
    };
    
     public static void runBoost(final ServiceBooster serviceBooster, boolean bigNotifUsable) {
	    
         List <PingResult> pingResultList;
    	 PingResult pingResult;
    	 String lastContinentCode;

        lastContinentCode = serviceBooster.settings.getLastContinentCode();
        pingResultList = new ArrayList<>();

	      // Test every DNS server configured for the last continent
	      String[] dnsList = serviceBooster.settings.getDnsServers(lastContinentCode).split("@");
	        for (int i = 0; i < dnsList.length; i++) {
	            // Entries that are empty or lack '#', such as the piece between two adjacent '@',
	            // are skipped; each other entry yields one PingResult.
	            if (dnsList[i] != null && !dnsList[i].isEmpty() && dnsList[i].contains("#")) {
					pingResult = new PingResult(serviceBooster, lastContinentCode, dnsList[i]);
					pingResultList.add(pingResult);
	            }
	        }
	      
	        if (!pingResultList.isEmpty()) {
				try {
					// After sorting by SCORE_COMPARATOR, the first entry counts as the best
					// server.
					Collections.sort(pingResultList, PingResult.SCORE_COMPARATOR);
					// Stored as "label#host type#ping" with two decimals, e.g. ping 12.3 becomes
					// "12.30". Locale.US keeps the decimal point that Float.parseFloat reads.
					serviceBooster.settings.setLastSelectedDns(pingResultList.get(0).label + "#" + pingResultList.get(0).host + " " + pingResultList.get(0).secondaryHost + "#" + String.format(Locale.US, "%.02f", pingResultList.get(0).ping));
				}
				catch (Throwable e) {
					;
				}
	        }
	        else {
				// With no usable entry, the previously selected DNS name becomes the single
				// result, so the steps below still have one server to apply.
				pingResult = new PingResult(serviceBooster, lastContinentCode, serviceBooster.settings.getLastSelectedDnsName());
		        pingResultList.add(pingResult);
	        }

	        // The list holds at least one entry here, so this block runs on every call.
	        if (!pingResultList.isEmpty()) {
        		pingResult = pingResultList.get(0);
              	pingResult.settings.setLastSelectedDns(pingResult.label + "#" + pingResult.host + " " + pingResult.secondaryHost + "#" + String.format(Locale.US, "%.02f", pingResult.ping));
        	
        		// VpnService.prepare returns null when this app already has VPN consent; only then
        		// is the VPN stopped and, through vpnRunnable, started again.
        		boolean isVpnConnected = VpnService.prepare(Daedalus.instance) == null;
          		if (isVpnConnected) {
            		try {
            			Daedalus.stopVpn(Daedalus.instance);
          	        }
          	        catch (Exception e) {
          	        	;
          	        }
          	        serviceBooster.handler.postDelayed(serviceBooster.vpnRunnable, 1000L);
          		}
          		
         		serviceBooster.settings.addRamRedCount(1);

          		final String bigContent = serviceBooster.getString(R.string.best_dns_set);
          		if (bigNotifUsable) {
          			Context context = ServiceBooster.instance;

          			// Title depends on what started the boost
          			String title;
          			// Source 5 names the detected game: the header, a colon, then the game's app
          			// label, or "(unknown)" when the package is not installed.
          			if (serviceBooster.fromWhere == 5) {
          				StringBuilder builder = new StringBuilder().append(context.getResources().getString(R.string.game_launch_boost_header)).append(": ");
          				PackageManager packageManager = context.getApplicationContext().getPackageManager();
          				ApplicationInfo appInfo = null;
          				try {
          					appInfo = packageManager.getApplicationInfo(serviceBooster.gamePackage, 0);
          				}
          				catch (PackageManager.NameNotFoundException e) {
          					;
          				}
          				title = builder.append((String) (appInfo != null ? packageManager.getApplicationLabel(appInfo) : "(unknown)")).toString();
          			}
          			else if (serviceBooster.fromWhere == 6) {
          				title = context.getResources().getString(R.string.widget_title);
          			}
          			else {
          				title = context.getResources().getString(R.string.app_name);
          			}

          			// Each source gets its own id, for example 255 for source 5 and 254 for the
          			// screen receiver's 4, so a new boost replaces only the notification from the
          			// same source.
          			int notificationId = serviceBooster.fromWhere + 250;
          			// The stored flag defaults to true, so the notification is shown unless it was
          			// switched off.
          			if (AppPrefs.prefs.getBoolean("KEY_NO42Y_BOOST987h", true)) {
          				Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
          				notificationIntent.setClass(context.getApplicationContext(), SplashActivity.class);
          				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
          				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
          				androidx.core.app.NotificationCompat.Builder notifBuilder;
          				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          					// The channel is keyed by the package name and created only when
          					// missing; later calls reuse it.
          					if (notificationManager.getNotificationChannel(context.getPackageName()) == null) {
          						NotificationChannel channel = new NotificationChannel(context.getPackageName(), context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
          						channel.setDescription(context.getString(R.string.app_name));
          						notificationManager.createNotificationChannel(channel);
          					}
          					notifBuilder = new androidx.core.app.NotificationCompat.Builder(context, context.getPackageName());
          				}
          				else {
          					notifBuilder = new androidx.core.app.NotificationCompat.Builder(context, (String) null);
          				}
          				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_view);
          				views.setTextViewText(R.id.not_title, title);
          				views.setTextViewText(R.id.not_summary, bigContent);
          				// The layout's button sends a broadcast to ReceiverNotifClick, separate
          				// from a tap on the notification body, which opens SplashActivity.
          				views.setOnClickPendingIntent(R.id.not_button, PendingIntent.getBroadcast(context, 0, new Intent(context, ReceiverNotifClick.class), 0));
          				// Icon and custom layout go on the builder
          				notifBuilder.setSmallIcon(R.mipmap.ic_launcher_transparent);
          				notifBuilder.setContent(views);
          				notifBuilder.setContentIntent(contentIntent);
          				Notification notification = notifBuilder.build();
          				// Plain assignment leaves auto-cancel as the only flag, so a tap dismisses
          				// the notification.
          				notification.flags = Notification.FLAG_AUTO_CANCEL;
          				notificationManager.notify(notificationId, notification);
          			}
          		}
	        }
	}
     
}
