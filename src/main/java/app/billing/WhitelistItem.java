package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

/**
 * One installed app in the list. Its flags are cached here but backed by the app's preferences.
 */
public class WhitelistItem {
    public String label = "";
    public String packageName = "";
    public boolean enabled;
    public boolean whitelisted;

    public Drawable icon;

    public Context context;

    public WhitelistItem(Context context, String packageName, String label, Drawable icon, boolean whitelisted, boolean systemApp, boolean isEnabled) {
        this.context = context;
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;

        PingApplication app = (PingApplication) context.getApplicationContext();
        // Construction writes the whitelisted flag to preferences before caching it, so building
        // an item overwrites the stored value.
        app.getPrefs().setPackageWhitelisted(this.packageName, whitelisted);

        this.whitelisted = whitelisted;
        // setEnabled adjusts the launch-boost count only when the stored flag changes, so building
        // the item again leaves the count as it is.
        setEnabled(isEnabled);
    }

    public boolean refreshEnabled() {
        PingApplication app = (PingApplication) context.getApplicationContext();
        // Overwrites the cached flag with the stored one.
        this.enabled = app.getPrefs().isPackageInList(this.packageName);
        return this.enabled;
    }

    public boolean refreshWhitelisted() {
        PingApplication app = (PingApplication) context.getApplicationContext();
        this.whitelisted = app.getPrefs().isPackageWhitelisted(this.packageName);
        return this.whitelisted;
    }

    /**
     * Persists the flag under a per-package key, adjusts the launch-boost count and then caches
     * the flag.
     */
    public void setEnabled(boolean enabled) {
        AppPrefs prefs = ((PingApplication) context.getApplicationContext()).getPrefs();
        String packageName = this.packageName;
        boolean wasEnabled = prefs.isPackageInList(packageName);
        SharedPreferences.Editor editor = AppPrefs.prefs.edit();
        editor.putBoolean("KEY_PACKAadME858" + packageName, enabled);
        editor.apply();

        // Keep the number of launch-boost games in step with this flag when the stored flag changes
        if (enabled && !wasEnabled) {
            SharedPreferences.Editor countEditor = AppPrefs.prefs.edit();
            countEditor.putInt("KEY_NUMBER_OF_GAMES_IN_LAUNCH_BOOST876", prefs.getLaunchBoostGameCount() + 1);
            countEditor.apply();
        } else if (!enabled && wasEnabled) {
            SharedPreferences.Editor countEditor = AppPrefs.prefs.edit();
            // A disable decrements the count while it is above 0. For example, 3 becomes 2 and 1
            // becomes 0.
            if (prefs.getLaunchBoostGameCount() > 0) {
                countEditor.putInt("KEY_NUMBER_OF_GAMES_IN_LAUNCH_BOOST876", prefs.getLaunchBoostGameCount() - 1);
                countEditor.apply();
            }
        }
        this.enabled = enabled;
    }
}
