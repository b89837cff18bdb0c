/*
 * Runs a service that shows a small draggable overlay window with a rolling ping time and the
 * selected region name. onCreate builds the overlay and then starts two loops that share
 * averagePing, hosts, lastPing and the running flag. A background thread repeatedly times
 * reachability of every host in hosts and folds each round's mean into averagePing. A handler task
 * on the main thread reads that value every second, checks connectivity, restyles the text and
 * refreshes hosts. onDestroy clears running and removes both the view and the pending task; the
 * static instance must be set before updateTask first runs.
 */
package com.privovia.pingmeter;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.privovia.daedalus.service.DaedalusVpnService;
import com.privovia.pingmasterfree.R;

import app.billing.AppPrefs;
import app.billing.PingApplication;
import app.billing.PingResult;

import app.overlay.Corner;

import app.util.AppHelper;

import java.net.InetAddress;
import java.text.DecimalFormat;

public class ServiceFloatingPing extends Service {

    /**
     * Set in onCreate and read by updateTask's region lookup to reach resources.
     */
    public static ServiceFloatingPing instance;
    /**
     * Static, so it is shared by every instance; a round that finds it already set measures
     * nothing, leaves ping at 0 and changes no state.
     */
    public static boolean isPinging = false;
    /**
     * Formats a number with no decimals followed by the quoted literal, e.g. 42 gives "42ms".
     */
    public final DecimalFormat msFormat = new DecimalFormat("#'ms'");
    public WindowManager windowManager;
    /**
     * Replaced every second by updateTask; the ping thread takes its own reference at the start of
     * each round, so a replacement only affects the next round.
     */
    public String[] hosts;
    public AppPrefs settings;
    public WindowManager.LayoutParams layoutParams;
    public View floatingView;
    public TextView pingText;
    public TextView regionText;
    public Thread pingThread;
    public ConnectivityManager connectivityManager;
    /**
     * Written by the ping thread and read on the main thread; 0 means no successful round yet.
     */
    public volatile long averagePing = 0;
    /**
     * Cleared in onDestroy; the thread checks it once per round, so a round already under way
     * finishes first, taking up to 5 s per unreachable host.
     */
    public volatile boolean running = true;
    public Handler handler = new Handler();
    public PingResult lastPing;
    /**
     * Reposts itself every 1000 ms until onDestroy removes it from the handler.
     */
    public Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (pingText != null) {
                    // Can we open a connection to the internet?
                    boolean networkConnected = false;
                    // Check the connection in the way the API level supports
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        NetworkInfo cellNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        // A device without one of the radios has no info for it.
                        if ((wifiNetwork != null && wifiNetwork.isConnectedOrConnecting()) || (cellNetwork != null && cellNetwork.isConnectedOrConnecting())) {
                            networkConnected = true;
                        }
                    } else {
                        // First get the active network
                        Network network = connectivityManager.
                                getActiveNetwork();
                        if (network != null) {
                            NetworkCapabilities caps = connectivityManager
                                    .getNetworkCapabilities(network);
                            if (caps != null) {
                                // Only Wi-Fi or cellular counts; any other transport leaves the
                                // flag false and the text shows "--ms".
                                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                        caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                    networkConnected = true;
                                }
                            }
                        }
                    }

                    if (networkConnected) {
                        // While no round has succeeded, the previous text is kept rather than
                        // showing "0ms".
                        if (averagePing >= 1) {
                            pingText.setText(msFormat.format(averagePing));
                        }
                    } else {
                        pingText.setText("--ms");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (regionText != null) {
                    ServiceFloatingPing context = ServiceFloatingPing.instance;
                    String gameCode = settings.getLastGameContinentCode();
                    // An unmatched or null code keeps position 0, so the first entry of the
                    // continents array is shown; the two arrays are read by the same index.
                    int position = 0;
                    String[] continentsCodeList = context.getResources().getStringArray(R.array.continents_code);
                    String[] continentsList = context.getResources().getStringArray(R.array.continents);
                    for (int i = 0; i < continentsCodeList.length; i++) {
                        if (continentsCodeList[i].equalsIgnoreCase(gameCode)) {
                            position = i;
                            break;
                        }
                    }
                    regionText.setText(continentsList[position]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Update the status view
            final int color = settings.getSpeedColor(getResources(), averagePing);
            pingText.setTextColor(color);
            regionText.setTextColor(color);
            // Re-read on every tick, so a changed font size applies within a second; setTextSize
            // with a plain number uses scaled pixels, default 14.
            int fontSizeFps = AppPrefs.prefs.getInt("KEY_FPS_SadqZE", 14);
            pingText.setTextSize(fontSizeFps);
            // Only the value 1 hides the region; any other stored value shows it.
            boolean isRegionHidden = AppPrefs.prefs.getInt("KEY_FPS_REGION87587", 0) == 1;
            regionText.setVisibility(isRegionHidden ? View.GONE : View.VISIBLE);

            // Refresh the hosts to ping
            PingApplication.getDynamoEndpoints(settings.getLastGameContinentCode());
            // Picking up the current region here lets a region change reach the ping thread at its
            // next round.
            hosts = pingHosts(settings.getLastGameContinentCode());
            handler.postDelayed(updateTask, 1000);
        }
    };
    public boolean showOverlay = true;
    public boolean overlayAdded = false;

    /**
     * The region's public hosts, or the space-separated hosts of the "ping_hosts" setting when it
     * is set (no screen sets it; runs and tests point it at 127.0.0.1).
     */
    public static String[] pingHosts(String continentCode) {
        String override = AppPrefs.prefs.getString("ping_hosts", null);
        return override != null ? override.split(" ") : PingApplication.getIpRanges(continentCode);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start the service, never bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Save this instance
        instance = this;
        // Get the connectivity manager
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Get the settings
        settings = ((PingApplication) getApplicationContext()).getPrefs();
        // Assigned inside the try; the catch returns, so it is definitely set for the code below.
        final boolean oreoOrGreater;
        try {
            // Is not enabled?
            if (!settings.isFpsOverlayEnabled()) {
                // Returning here means no overlay, thread or handler task is created.
                stopSelf();
                return;
            }
            oreoOrGreater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

            // Run in the foreground with a notification
            if (oreoOrGreater) {
                final Notification notification = AppHelper
                        .buildForegroundNotification(this,
                                getString(R.string.floating_ping), true);
                // The same notification is removed by stopForeground in onDestroy.
                startForeground(239, notification);
            }
        } catch (Exception e) {
            // A failure here leaves onCreate before any overlay or loop is created.
            return;
        }
        try {
            // Load the layout parameters
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            if (oreoOrGreater) {
                // From Android O on, overlay windows must use TYPE_APPLICATION_OVERLAY; older
                // releases use TYPE_TOAST.
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }

            // Not focusable, so key input keeps going to the app underneath while the overlay
            // still receives touches.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
            // A 10 px offset from the horizontal edge chosen by the gravity.
            layoutParams.x = 10;

            // Get the window manager
            windowManager = (WindowManager) this.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);

            // Get a Layout Inflater
            final LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());

            // Create a floating Layout XML-based
            floatingView = layoutInflater.inflate(R.layout.stage, null);
            pingText = floatingView.findViewById(R.id.tv_ping);
            regionText = floatingView.findViewById(R.id.tv_region);
            // Get the corner
            int cornerValue = AppPrefs.prefs.getInt("KEY_FPS_POSdweTION", 0);
            Corner corner = Corner.TOP_RIGHT;
            switch (cornerValue) {
                case 0:
                    corner = Corner.TOP_RIGHT;
                    break;
                case 1:
                    corner = Corner.BOTTOM_RIGHT;
                    break;
                case 2:
                    corner = Corner.TOP_LEFT;
                    break;
                case 3:
                    corner = Corner.BOTTOM_LEFT;
                    break;
            }
            // Set the gravity
            layoutParams.gravity = corner.gravity;
            // Set the color initial
            final int color = settings.getSpeedColor(getResources(), averagePing);
            pingText.setTextColor(color);
            regionText.setTextColor(color);
            // Set the font size
            int fontSizeFps = AppPrefs.prefs.getInt("KEY_FPS_SadqZE", 14);
            pingText.setTextSize(fontSizeFps);
            boolean isRegionHidden = AppPrefs.prefs.getInt("KEY_FPS_REGION87587", 0) == 1;
            regionText.setVisibility(isRegionHidden ? View.GONE : View.VISIBLE);

            PingApplication.getDynamoEndpoints(settings.getLastGameContinentCode());
            hosts = pingHosts(settings.getLastGameContinentCode());
            lastPing = new PingResult(ServiceFloatingPing.this, settings.getLastGameContinentCode(), settings.getLastSelectedDnsName());

            // Is visible?
            if (showOverlay && !overlayAdded) {
                windowManager.addView(floatingView, layoutParams);
                overlayAdded = true;
            }
            // Add a touch listener
            floatingView.findViewById(R.id.ll_stage)
                    .setOnTouchListener(new View.OnTouchListener() {
                        public int startX;
                        public int startY;
                        public float touchStartX;
                        public float touchStartY;

                        @Override
                        public boolean onTouch(final View view, final MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    // Set the gravity
                                    layoutParams.gravity = Gravity.NO_GRAVITY;

                                    // Get the start
                                    startX = layoutParams.x;
                                    startY = layoutParams.y;
                                    touchStartX = event.getRawX();
                                    touchStartY = event.getRawY();
                                    return true;
                                case MotionEvent.ACTION_UP:
                                    // Consumed so the gesture is not passed on to other listeners.
                                    return true;
                                case MotionEvent.ACTION_MOVE:
                                    // New position is the start plus the finger's raw travel, e.g.
                                    // x 10 and a finger moving from 300 to 340 gives x 50.
                                    layoutParams.x = startX + (int) (event.getRawX() - touchStartX);
                                    layoutParams.y = startY + (int) (event.getRawY() - touchStartY);
                                    windowManager.updateViewLayout(floatingView, layoutParams);
                                    return true;
                            }
                            // Any other action is left unconsumed.
                            return false;
                        }
                    });


            // Do the ping loop
            pingThread = new Thread() {
                @SuppressWarnings("all")
                @Override
                public void run() {
                    try {
                        // While we can
                        while (running) {
                            // Vars
                            final String[] currentHosts = hosts;
                            long start;
                            long end;
                            int pingCount = 0;

                            // Ping
                            float ping = 0;
                            // If the flag is already set, this round is skipped and ping stays 0.
                            if (!isPinging) {
                                try {
                                    // Inform
                                    isPinging = true;

                                    // For each host
                                    for (int i = 0; i < currentHosts.length; i++) {
                                        // Start the time
                                        start = System.currentTimeMillis();
                                        // Timing starts before the lookup, so each measured time
                                        // includes name resolution as well as the reachability
                                        // check.
                                        final InetAddress inetAddress = InetAddress.getByName(
                                                currentHosts[i]);
                                        // Ping with a timeout of 5 seconds
                                        final boolean reachable = inetAddress.isReachable(
                                                5000);
                                        // End time
                                        end = System.currentTimeMillis();

                                        // Is reachable?
                                        if (reachable) {
                                            // Sum all the pings
                                            ping += (end <= start ?
                                                    1 : (end - start));
                                            // Iterate
                                            pingCount++;
                                        }
                                    }
                                } catch (final Exception ignored) {
                                } finally {
                                    // Pinging is done
                                    isPinging = false;
                                }

                                // Get the average
                                if (pingCount > 0) {
                                    // Mean over reachable hosts only, e.g. 40 ms and 60 ms give
                                    // 50.
                                    ping = (ping / pingCount);
                                }
                            }
                            // Update the view if we are still running
                            if (ping > 0) {
                                // Moves the average halfway toward the new reading, with fractions
                                // dropped: average 80 and reading 50.7 give (50 + 80) / 2 = 65;
                                // the first reading from 0 is halved.
                                averagePing = (((long) ping) + averagePing) / 2;
                                lastPing = new PingResult(ServiceFloatingPing.this, settings.getLastGameContinentCode(), settings.getLastSelectedDnsName());
                                // If vpn is running, update factor
                                if (AppHelper.isServiceRunning(ServiceFloatingPing.this, DaedalusVpnService.class)) {
                                    settings.updateDnsSpeedFactor(ServiceFloatingPing.this, lastPing, averagePing);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception escaping here ends the ping loop for the rest of the
                        // service's life.
                        e.printStackTrace();
                    }
                }
            };
            // Start the pinger
            pingThread.start();

            // Start monitor task
            handler.post(updateTask);


        } catch (final Throwable ignored) {
            // No overlay, e.g. without the overlay permission: the service has nothing to show.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // Remove the view and stop all
        try {
            // Stop the thread
            running = false;
            // Is visible?
            if (showOverlay) {
                if (floatingView != null && windowManager != null) {
                    // Resetting the flag allows the view to be added again later.
                    windowManager.removeView(floatingView);
                    overlayAdded = false;
                }
            }

            // Stops the one-second refresh loop so it no longer reposts itself.
            handler.removeCallbacks(updateTask);
        } catch (final Exception e) {
        }

        // Remove notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing true also removes the foreground notification.
            stopForeground(true);
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system recreates the service after killing it, which runs onCreate again.
        return START_STICKY;
    }
}
