/*
 * Wraps the app's default SharedPreferences behind typed getters and setters, each tied to one
 * fixed key and a default returned while that key is unset. A single shared object comes from
 * getInstance, and the preferences handle itself is a static field set by the constructor. Setters
 * write with apply. Some values feed others: updateDnsSpeedFactor stores a factor under a key
 * suffixed with the game continent code, and getDnsServers maps a continent code to a
 * '@'-separated DNS list, falling back to a world list.
 */
package app.billing;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.privovia.pingmasterfree.R;
import network.NetworkInfoUtils;

public class AppPrefs {

    public static AppPrefs instance;
    /**
     * Static, so every AppPrefs object reads and writes the same preferences, and constructing
     * another one replaces the handle for all of them.
     */
    public static SharedPreferences prefs;
    public AppPrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The first call creates the object from the application context, so no activity is kept;
     * later calls return that object and ignore the context they pass.
     */
    public static AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isFreeTrialEnabled() { return prefs.getBoolean("free_trial_enabled", false); }
    public boolean isProUnlocked() { return prefs.getBoolean("pro_unlkd_f7", false); }
    /**
     * Returns 1, not 0, while no launch count has been stored.
     */
    public int getLaunchCount() { return prefs.getInt("KEY_NU42R_OF_LAUNCHES09", 1); }

    /**
     * Bands use strict upper bounds: 150 gives green, 200 and 499.9 give yellow, 500 and above
     * give red. A NaN ping fails both tests and gives red.
     */
    public int getSpeedColor(Resources res, float ping) {
        if (ping < 200f) return res.getColor(R.color.colorGreen);
        if (ping < 500f) return res.getColor(R.color.colorYellow);
        return res.getColor(R.color.colorRed);
    }

    public void setLastSelectedDns(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("KEY_LAST_SELECTED_DNS87678", value);
        editor.apply();
    }

    /**
     * Reads the value setLastSelectedDns writes. The default has the name#primary
     * secondary#latency form of a getDnsServers entry and equals the first entry of the AS, ME and
     * KJ default list.
     */
    public String getLastSelectedDnsName() {
        return prefs.getString("KEY_LAST_SELECTED_DNS87678", "Google#8.8.8.8 8.8.4.4#33.07");
    }

    public void setLastContinentCode(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("KEY_LAST_SELECTED_CONTINENT_CODE98798", value);
        editor.apply();
    }

    public String getLastContinentCode() {
        // The default WO matches no case in getDnsServers, so it selects the world list.
        return prefs.getString("KEY_LAST_SELECTED_CONTINENT_CODE98798", "WO");
    }

    /**
     * Uses a key separate from the one setLastContinentCode writes, so the two codes can differ;
     * this one is the suffix of the DNS speed factor key.
     */
    public String getLastGameContinentCode() {
        return prefs.getString("KEY_LAST_SELECTED_GAMECONTINENT_CODE9869", "WO");
    }

    public boolean isDataSharingAllowed() { return prefs.getBoolean("KEY_DA24NSFERR_ALLOWED87", true); }
    /**
     * The key is the prefix followed by the suffix, the same form updateDnsSpeedFactor writes with
     * the game continent code; returns 1 when no factor is stored.
     */
    public float getDnsSpeedFactor(String suffix) { return prefs.getFloat("KEY_DNS_SPEED_FACTOR" + suffix, 1f); }

    public boolean isRamBoostEnabled() { return prefs.getBoolean("KEY_RAM_2424NTAGE_BOOST_ONOFF34", false); }
    /**
     * Returns 4 while no level has been stored.
     */
    public int getRamPercentLevel() { return prefs.getInt("KEY_RAM_PERCEN46gOST_LVL86", 4); }
    public boolean isScreenBoostEnabled() { return prefs.getBoolean("KEY_Ssew43_BOOST_ONOFF543", false); }
    public int getScreenBoostEvent() { return prefs.getInt("KEY_S242_BOOST_EVNT87", 0); }
    public boolean isIntervalBoostEnabled() { return prefs.getBoolean("KEY_INT75h_BOOST_ONOFF212", false); }
    /**
     * Returns 5 while no interval has been stored.
     */
    public int getBoostInterval() { return prefs.getInt("KEY_87hvh_BOOST_INTRVLy80", 5);}
    public int getLaunchBoostGameCount() { return prefs.getInt("KEY_NUMBER_OF_GAMES_IN_LAUNCH_BOOST876", 0);}

    public boolean isSmartBoostEnabled() {
        return prefs.getBoolean("KEY_SMARTT31_BOOST_ONOFF23", false);
    }

    public String getRamRedText(ContextWrapper wrapper) {
        // Reads the stored count twice, once for the number and once to pick the plural form, so a
        // count of 3 becomes "3 " followed by the quantity string for 3.
        return prefs.getInt("KEY_RAM_CdadRED65", 0) + " " + wrapper.getResources().getQuantityString(R.plurals.times,prefs.getInt("KEY_RAM_CdadRED65", 0));
    }

    public void addRamRedCount(int amount) {
        SharedPreferences.Editor editor = prefs.edit();
        // Adds to the current count, starting from 0 when unset; a negative amount lowers it.
        // Because apply updates the in-memory preferences at once, two calls in a row both count.
        editor.putInt("KEY_RAM_CdadRED65",prefs.getInt("KEY_RAM_CdadRED65", 0) + amount);
        editor.apply();
    }

    public boolean isFpsOverlayEnabled() {
        return prefs.getBoolean("KEY_FP35ERLAY24", false);
    }

    public void setProUnlocked(boolean v) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pro_unlkd_f7", v);
        // Only an unlock sets the second flag; passing false clears the unlock flag but leaves the
        // second flag as it was.
        if(v) {
            editor.putBoolean("KEY_objug6hgvERf67f7", true);
        }
        editor.apply();
    }

    /**
     * Stores the ratio between a measured ping and the result's adjusted ping,
     * but only when the result belongs to one of the system DNS servers and the
     * ratio stays within 0.7 to 1.3.
     */
    public void updateDnsSpeedFactor(Context context, PingResult result, float ping) {
        // Written as a negated test so that NaN, which fails every comparison, returns here as
        // well as any ping below 1.
        if(!(ping >= 1f)) return;
        String[] servers = NetworkInfoUtils.getSystemDnsServers(context);
        // A null or empty server list leaves the stored factor unchanged.
        if(servers != null) {
            if(servers.length >= 1) {
                for (int i = 0; i < servers.length; i++) {
                    // A server matches on either of the result's two hosts. The first match
                    // ends the method, whether or not a factor gets stored.
                    if (servers[i].equals(result.host) || servers[i].equals(result.secondaryHost)) {
                        // For example, a ping of 40 against an adjusted ping of 50 gives 0.8,
                        // which is stored; against 25 it gives 1.6 and is dropped. An adjusted
                        // ping of 0 gives infinity, which the range test also drops.
                        float factor = ping / result.getAdjustedPing();
                        if(factor > 1.3f || factor < 0.7f) return;
                        SharedPreferences.Editor editor = prefs.edit();
                        // Builds the same key that getDnsSpeedFactor reads when it is passed the
                        // game continent code.
                        editor.putFloat(new StringBuilder("KEY_DNS_SPEED_FACTOR").append(getLastGameContinentCode()).toString(), factor);
                        editor.apply();

                        return;
                    }
                }
            }
        }
    }

    public void setGameLaunchBoost(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("KEY_GAME_adCH_BOOST865", enabled);
        editor.apply();
    }

    public boolean isGameLaunchBoostEnabled() {
        return prefs.getBoolean("KEY_GAME_adCH_BOOST865", false);
    }

    public void setRatePromptDone(boolean v) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("KEY_RA24D09", v);
        editor.apply();
    }

    public void setPackageWhitelisted(String packageName, boolean whitelisted) {
        SharedPreferences.Editor editor = prefs.edit();
        // One flag per package, keyed by the prefix plus the package name; packages never set read
        // as not whitelisted.
        editor.putBoolean("KEY_PACK34WHITELIST97" + packageName, whitelisted);
        editor.apply();
    }

    public void setFpsOverlayEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("KEY_FP35ERLAY24", enabled);
        editor.apply();
    }

    /**
     * Uses a different prefix from the whitelist keys, so setPackageWhitelisted does not change
     * this result.
     */
    public boolean isPackageInList(String packageName) { return prefs.getBoolean("KEY_PACKAadME858" + packageName, false); }
    public boolean isPackageWhitelisted(String packageName) { return prefs.getBoolean("KEY_PACK34WHITELIST97" + packageName, false); }

    /**
     * Returns the DNS server list for a continent code. Entries are separated by '@',
     * each entry is "name#primary secondary#latency".
     */
    public String getDnsServers(String continentCode) {
        // A null code skips the switch and gets the world list.
        if (continentCode != null) {
            // Upper-casing lets lower-case codes such as eu match their cases.
            String code = continentCode.toUpperCase();
            switch (code) {
                case "SA":
                    return prefs.getString("KEY_SOUTH_AMERICA_SERVER676", "Google#8.8.8.8 8.8.4.4#36.05@Cloudflare#1.1.1.1 1.0.0.1#37.61@OpenDNS/Umbrella#208.67.222.222 208.67.220.220#55.37@NuSEC#8.26.56.26 8.20.247.20#159.88@Norton#199.85.126.10 199.85.127.10#85.51@Neustar#156.154.70.5 156.154.71.5#87.59@Quad9#9.9.9.9 9.9.9.9#137.41@Verisign#64.6.64.6 64.6.65.6#140.4@Yandex#77.88.8.8 77.88.8.1#239.83");
                case "OC":
                    return prefs.getString("KEY_OCEANIA_SERVER65365", "Google#8.8.8.8 8.8.4.4#23.47@Cloudflare#1.1.1.1 1.0.0.1#16.47@OpenDNS/Umbrella#208.67.222.222 208.67.220.220#24.15@NuSEC#8.26.56.26 8.20.247.20#22.12@Norton#199.85.126.10 199.85.127.10#43.94@Neustar#156.154.70.5 156.154.71.5#42.57@Quad9#9.9.9.9 9.9.9.9#28.16@Verisign#64.6.64.6 64.6.65.6#167.96@Yandex#77.88.8.8 77.88.8.1#318.48");
                case "NA":
                    return prefs.getString("KEY_NORTH_AMERICA_SERVER764764", "Google#8.8.8.8 8.8.4.4#16.27@Cloudflare#1.1.1.1 1.0.0.1#11.67@OpenDNS/Umbrella#208.67.222.222 208.67.220.220#13.42@NuSEC#8.26.56.26 8.20.247.20#18.47@Norton#199.85.126.10 199.85.127.10#19.61@Neustar#156.154.70.5 156.154.71.5#19.35@Quad9#9.9.9.9 9.9.9.9#21.54@Verisign#64.6.64.6 64.6.65.6#24.82@Yandex#77.88.8.8 77.88.8.1#149.9");
                // ME, KJ and AS all share one stored list.
                case "ME":
                case "KJ":
                case "AS":
                    return prefs.getString("KEY_ASIA_SERVER75875", "Google#8.8.8.8 8.8.4.4#33.07@Cloudflare#1.1.1.1 1.0.0.1#41.92@OpenDNS/Umbrella#208.67.222.222 208.67.220.220#44.93@NuSEC#8.26.56.26 8.20.247.20#55.77@Norton#199.85.126.10 199.85.127.10#61.63@Neustar#156.154.70.5 156.154.71.5#62.17@Quad9#9.9.9.9 9.9.9.9#77.11@Verisign#64.6.64.6 64.6.65.6#116.97@Yandex#77.88.8.8 77.88.8.1#223.14");
                case "EU":
                    return prefs.getString("KEY_EUROPE_SERVER87587", "Google#8.8.8.8 8.8.4.4#20.7@Cloudflare#1.1.1.1 1.0.0.1#11.13@OpenDNS/Umbrella#208.67.222.222 208.67.220.220#19.07@NuSEC#8.26.56.26 8.20.247.20#23.92@Norton#199.85.126.10 199.85.127.10#24.4@Neustar#156.154.70.5 156.154.71.5#24.45@Quad9#9.9.9.9 9.9.9.9#31.53@Verisign#64.6.64.6 64.6.65.6#32.06@Yandex#77.88.8.8 77.88.8.1#44.15");
                case "AF":
                    return prefs.getString("KEY_AFRICA_SERVER87587", "Google#8.8.8.8 8.8.4.4#126.48@Cloudflare#1.1.1.1 1.0.0.1#13.54@OpenDNS/Umbrella#208.67.222.222 208.67.220.220#29.41@NuSEC#8.26.56.26 8.20.247.20#172.47@Norton#199.85.126.10 199.85.127.10#42.72@Neustar#156.154.70.5 156.154.71.5#44.16@Quad9#9.9.9.9 9.9.9.9#116.08@Verisign#64.6.64.6 64.6.65.6#202.38@Yandex#77.88.8.8 77.88.8.1#210.29");
                // Its default text is identical to the world default, but it is stored under its
                // own key.
                case "AN":
                    return prefs.getString("KEY_ANTARCTICA_SERVER98698", "Google#8.8.8.8 8.8.4.4#23.69@Cloudflare#1.1.1.1 1.0.0.1#18.03@OpenDNS/Umbrella#208.67.222.222 208.67.220.220#23.56@NuSEC#8.26.56.26 8.20.247.20#55.77@Norton#199.85.126.10 199.85.127.10#32.93@Neustar#156.154.70.5 156.154.71.5#32.94@Quad9#9.9.9.9 9.9.9.9#40.32@Verisign#64.6.64.6 64.6.65.6#60.06@Yandex#77.88.8.8 77.88.8.1#134.33");
            }
    }
        // Reached for null and for any code not listed, including WO. Each list is read from its
        // own key, so a stored value replaces the default shown.
        return prefs.getString("KEY_WORLD_SERVER98698", "Google#8.8.8.8 8.8.4.4#23.69@Cloudflare#1.1.1.1 1.0.0.1#18.03@OpenDNS/Umbrella#208.67.222.222 208.67.220.220#23.56@NuSEC#8.26.56.26 8.20.247.20#55.77@Norton#199.85.126.10 199.85.127.10#32.93@Neustar#156.154.70.5 156.154.71.5#32.94@Quad9#9.9.9.9 9.9.9.9#40.32@Verisign#64.6.64.6 64.6.65.6#60.06@Yandex#77.88.8.8 77.88.8.1#134.33");
}
}
