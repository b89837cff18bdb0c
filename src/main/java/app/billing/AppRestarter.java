/*
 * Runs on its own thread and sweeps the installed packages. For each package that is not this app,
 * not a system app and in neither AppPrefs list, it calls ActivityManager.restartPackage and then
 * AppHelper.disableBackgroundRun. Start it with start() rather than run() so the package scan
 * stays off the caller's thread.
 */
package app.billing;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import app.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

public final class AppRestarter extends Thread {
    public final Context context;
    public final ActivityManager activityManager;

    public AppRestarter(Context context, ActivityManager activityManager) {
        this.context = context;
        this.activityManager = activityManager;
    }

    public void run() {
        try {
            ArrayList<String> processes = new ArrayList<>();
            // The application context must be a PingApplication, or the cast throws. The outer
            // catch then ends the sweep without any package being touched.
            AppPrefs prefs = ((PingApplication) context.getApplicationContext()).getPrefs();

            // Flags 0 ask for no extra package details; only packageName and what
            // AppHelper.isSystemApp reads are used.
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i += 1) {
                PackageInfo packageInfo = packages.get(i);
                // Package name should not be YOUR own app name
                if (packageInfo.packageName.equals(context.getPackageName())) {
                    continue;
                }
                // Package name should be a non-system package
                if (AppHelper.isSystemApp(packageInfo)) {
                    continue;
                }
                // Package should not be whitelisted
                if (prefs.isPackageWhitelisted(packageInfo.packageName)) {
                    continue;
                }
                // This is a second AppPrefs list, checked separately from the whitelist; a match
                // in either one skips the package.
                if (prefs.isPackageInList(packageInfo.packageName)) {
                    continue;
                }
                // Each call has its own catch, so a failure on one package neither blocks the
                // second call nor stops the loop over the rest.
                try {
                    activityManager.restartPackage( packageInfo.packageName );
                } catch (Exception ignore) {}
                try {
                    AppHelper.disableBackgroundRun(packageInfo.packageName);
                } catch (Throwable ignore) {}
            }
        } catch (Exception ignored) {}

    }

}
