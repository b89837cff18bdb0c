package com.privovia.daedalus;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Build;
import android.preference.PreferenceManager;

import com.privovia.daedalus.service.DaedalusVpnService;

import app.util.AppHelper;

/**
 * The DNS VPN's context, created once over the application. prefs are the app's default
 * preferences, where settings_dns_query_method and settings_boot live.
 */
public class Daedalus extends ContextWrapper {

    public static Daedalus instance = null;
    public SharedPreferences prefs;

    public Daedalus(Context base) {
        super(base);
    }

    public static void initialize(Daedalus daedalus) {
        instance = daedalus;
        daedalus.prefs = PreferenceManager.getDefaultSharedPreferences(daedalus);
    }

    /**
     * Null when VPN consent is already held, else the consent activity's intent.
     */
    public static Intent prepareVpn(Context context) {
        return VpnService.prepare(context);
    }

    public static void startVpn(Context context) {
        if (prepareVpn(context) == null) {
            Intent intent = new Intent(context, DaedalusVpnService.class).setAction(DaedalusVpnService.ACTION_ACTIVATE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    public static void stopVpn(Context context) {
        if (AppHelper.isServiceRunning(context, DaedalusVpnService.class)) {
            context.startService(new Intent(context, DaedalusVpnService.class).setAction(DaedalusVpnService.ACTION_DEACTIVATE));
        }
    }

    /**
     * Starts the VPN when consent is held; with restart, a running one is stopped first so that
     * it takes the selected DNS again.
     */
    public static void activate(Context context, boolean restart) {
        if (prepareVpn(context) == null) {
            if (restart) {
                stopVpn(context);
            }
            startVpn(context);
        }
    }
}
