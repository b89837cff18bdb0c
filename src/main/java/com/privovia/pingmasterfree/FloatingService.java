package com.privovia.pingmasterfree;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import app.billing.PingApplication;
import app.billing.ServiceScheduler;

import app.util.AppHelper;

import java.util.List;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Service showing a draggable floating widget; tapping its button starts the booster
 * for the app currently in the foreground.
 */
public class FloatingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    public WindowManager windowManager;
    public View floatingView;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        // Any Exception while building the overlay ends in stopSelf() below.
        try {

            // check if the build version is Android 8.0 or newer
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // prepare the notification
                Notification notification = AppHelper.buildForegroundNotification(this, getString(R.string.floating_widget_running),
                        false);

                // invoke the service in foreground mode
                startForeground(299, notification);
            }

            // inflate the layout view from floating_widget.xml
            floatingView = LayoutInflater.from(this)
                    .inflate(R.layout.floating_widget, null);

            // Use WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            // in place of TYPE_PHONE in
            // WindowManager.LayoutParams parameter for newer Android OS versions
            int LAYOUT_TYPE = WindowManager.LayoutParams.TYPE_PHONE;
            // From API 26 overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is kept for older
            // releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                LAYOUT_TYPE = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            // set the layout parameters
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    // set the layout parameters of the widget
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    // overlay window type
                    LAYOUT_TYPE,
                    // set the layout parameter flags
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    // translucent pixel format
                    PixelFormat.TRANSLUCENT);

            // Initially set the gravity of the widget to TOP-LEFT corner
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // set the X-Position of the widget
            params.x = -10;
            // set the Y-Position of the widget
            params.y = 350;


            // Get an instance of WindowManager
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            // add the view to the window
            windowManager.addView(floatingView, params);

            // Start the booster for the foreground app when the widget button is tapped
            AppCompatImageButton floatingButton = (AppCompatImageButton) floatingView.findViewById(R.id.im_floating_widget);
            floatingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fetched before the lookup, but only checked with requireNonNull once a
                    // package name was found.
                    ServiceScheduler scheduler = ((PingApplication) getApplicationContext()).getServiceScheduler();

                    String app;
                    try {
                        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(5);
                        List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
                        // The first running process name is the value used when usage stats come
                        // back null.
                        app = pids.get(0).processName;
                        UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService
                                (Context.USAGE_STATS_SERVICE);
                        // We get usage stats over all recorded time
                        List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager
                                .INTERVAL_DAILY, 0, System.currentTimeMillis());
                        // Sort the stats by the last time used
                        if (stats != null) {
                            // Keyed by last-used time, so lastKey() gives the most recently used
                            // package; entries with equal timestamps keep only the last one
                            // listed.
                            SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                            for (UsageStats usageStats : stats) {
                                mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                            }
                            if (!mySortedMap.isEmpty()) {
                                app = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                            }
                            else {
                                // No usage entries gives an empty package name, which is still
                                // sent to the booster, since only null skips the start.
                                app = "";
                            }
                        }
                    } catch (Throwable t) {
                        // Any failure in the lookup leaves app null, so no booster is started.
                        app = null;
                    }

                    if (app != null) {
                        Context context = FloatingService.this;
                        Objects.requireNonNull(scheduler);
                        Intent intent = new Intent("com.privovia.pingmasterfree.ServiceBooster");
                        intent.setClass(context, ServiceBooster.class);
                        // The origin value 7 is sent as a String, not an int.
                        intent.putExtra("FROM_WHERE_EXTRA", Integer.toString(7));
                        intent.putExtra("FOREFRONT_GAME_PACKAGENAME", app);
                        // Start the booster only if it is not already running
                        if (!AppHelper.isServiceRunning(context, ServiceBooster.class)) {
                            // From API 26 a start from the background must use
                            // startForegroundService; older releases use a plain startService.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                context.startForegroundService(intent);
                            }
                            else {
                                context.startService(intent);
                            }
                        }
                    }
                }
            });

            // Drag and move floating view using user's touch action.
            final LinearLayout rootContainer = (LinearLayout) floatingView.findViewById(R.id.floating_widget);
            rootContainer.setOnTouchListener(new View.OnTouchListener() {
                // Window position and raw touch point at ACTION_DOWN; moves are applied as offsets
                // from these.
                private int initialX;
                private int initialY;
                private float touchDownRawX;
                private float touchDownRawY;
                private final int CLICK_APPS_MOVE_THRESHOLD = 10;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            initialX = params.x;
                            initialY = params.y;
                            touchDownRawX = event.getRawX();
                            touchDownRawY = event.getRawY();
                            return true;
                        case MotionEvent.ACTION_UP:
                            int diffX = (int) (event.getRawX() - touchDownRawX);
                            int diffY = (int) (event.getRawY() - touchDownRawY);
                            if (diffX < CLICK_APPS_MOVE_THRESHOLD &&
                                    diffY < CLICK_APPS_MOVE_THRESHOLD) {
                                // A tap without dragging is ignored
                            }
                            // The threshold branch is empty, so ACTION_UP is consumed whether or
                            // not the widget was dragged.
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // Calculate the X and Y coordinates of the view.
                            params.x = initialX + (int) (event.getRawX() - touchDownRawX);
                            params.y = initialY + (int) (event.getRawY() - touchDownRawY);

                            // Update the layout with new X & Y coordinate
                            windowManager.updateViewLayout(floatingView, params);
                            return true;
                    }
                    // Other actions, such as ACTION_CANCEL, are not consumed.
                    return false;
                }
            });

        } catch (Exception e){
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Remove the widget view from window
            if (floatingView != null) {
                // floatingView is null when onCreate failed before inflating; errors from
                // removeView, such as a view that was never added, are swallowed.
                windowManager.removeView(floatingView);
            }
        } catch (Exception e) {
        }
        try {
            // Leave foreground mode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Only on API 26 and up, matching where startForeground was called.
                stopForeground(true);
            }
        } catch (Exception e) {
        }
    }
}
