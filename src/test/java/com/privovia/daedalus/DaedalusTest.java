/*
 * Drives the VPN side of the app through Robolectric shadows: a boost while the VPN service is
 * reported running, the boot receiver, and the status-bar overlay button. Started and stopped
 * services are read from the shadow application queue in order, so each assertion consumes the
 * intents it checks. VPN consent is simulated with ShadowVpnService.setPrepareResult, where null
 * means consent is already held.
 */
package com.privovia.daedalus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.privovia.daedalus.receiver.StatusBarBroadcastReceiver;
import com.privovia.daedalus.service.DaedalusVpnService;
import com.privovia.pingmasterfree.ReceiverRestart;
import com.privovia.pingmasterfree.ServiceBooster;
import com.privovia.pingmeter.ServiceFloatingPing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.Collections;

import app.billing.AppPrefs;
import app.dns.provider.DnsProviderTest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DnsProviderTest.ShadowTunnel.class)
public class DaedalusTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void boostRestartsTheRunningVpnOnTheNewlySelectedServer() {
        // Null means VpnService.prepare reports consent already granted.
        ShadowVpnService.setPrepareResult(null);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, DaedalusVpnService.class);
        // Reporting the VPN service as running makes the boost restart it rather than leave it
        // off.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // Stored selection format is name#space-separated addresses#ping; the "Old" entry lets the
        // test spot that a new server was chosen.
        AppPrefs.instance.setLastSelectedDns("Old#127.0.0.1 127.0.0.1#999.00");
        // Clears earlier starts so the next reads see only what the boost sends.
        shadowOf(app).clearStartedServices();

        ServiceBooster.runBoost(Robolectric.buildService(ServiceBooster.class).create().get(), false);
        assertEquals(DaedalusVpnService.ACTION_DEACTIVATE, shadowOf(app).getNextStartedService().getAction());
        // The reactivation is not sent at once; it comes only after the main looper advances.
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DaedalusVpnService.ACTION_ACTIVATE, start.getAction());

        DaedalusVpnService vpn = Robolectric.buildService(DaedalusVpnService.class, start).create().startCommand(0, 1).get();
        String selected = AppPrefs.instance.getLastSelectedDnsName();
        assertFalse(selected.startsWith("Old#"));
        // The running VPN's primary server is the first address in the newly stored selection.
        assertEquals(selected.split("#")[1].split(" ")[0], vpn.primaryServer);
    }

    @Test
    public void bootReceiverStartsTheVpnOnceConsentIsHeld() {
        Daedalus.instance.prefs.edit().putBoolean("settings_boot", true).commit();
        new ReceiverRestart().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Boot is enabled but consent is not yet marked held, and no activation may happen.
        assertFalse(vpnStarted());

        ShadowVpnService.setPrepareResult(null);
        new ReceiverRestart().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(vpnStarted());
    }

    private boolean vpnStarted() {
        // Scans every started intent, since the activation need not be the first one.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (DaedalusVpnService.ACTION_ACTIVATE.equals(intent.getAction())) return true;
        }
        return false;
    }

    @Test
    public void overlayButtonTurnsThePingOverlayOff() {
        AppPrefs.instance.setFpsOverlayEnabled(true);
        new StatusBarBroadcastReceiver().onReceive(app, new Intent("com.privovia.daedalus.receiver.StatusBarBroadcastReceiver.STATUS_BAR_BTN_DEACTIVATE_OVERLAY_CLICK_ACTION"));
        assertFalse(AppPrefs.instance.isFpsOverlayEnabled());
        // Turning the overlay off also stops the floating ping service.
        assertEquals(ServiceFloatingPing.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
