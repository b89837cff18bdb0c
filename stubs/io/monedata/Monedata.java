// Stand-in for the Monedata SDK (not served by Maven Central): keeps the asset key, the consent
// (in the SDK's own preferences) and whether it is started; it collects and sends nothing.
package io.monedata;

import android.content.Context;
import android.content.SharedPreferences;

public final class Monedata {
    static String assetKey;
    static boolean started;

    public static void initialize(Context context, String assetKey, boolean autoStart) {
        Monedata.assetKey = assetKey;
        if (autoStart) {
            start(context);
        }
    }

    // Starts only once initialized and with consent.
    public static void start(Context context) {
        started = assetKey != null && Consent.get(context);
    }

    public static void stop(Context context) {
        started = false;
    }

    public static final class Consent {
        public static void set(Context context, boolean consent) {
            prefs(context).edit().putBoolean("consent", consent).apply();
        }

        static boolean get(Context context) {
            return prefs(context).getBoolean("consent", false);
        }

        private static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences("monedata", Context.MODE_PRIVATE);
        }
    }
}
