/*
 * Runs the DNS VPN. onStartCommand reads the stored DNS selection and builds a tunnel with one
 * private address and a single route to DNS_ADDRESS, which also becomes the device's DNS server.
 * It then runs AppHelper's transport on a worker thread over the tunnel descriptor. The deactivate
 * action and onDestroy both call stop, which interrupts the thread, closes the descriptor and
 * nulls both fields so that a later start builds them again. A start while the thread exists only
 * refreshes the foreground notification and keeps the current servers.
 */
package com.privovia.daedalus.service;

import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.net.InetAddress;

import app.billing.PingApplication;
import app.util.AppHelper;

/**
 * A local VPN that only routes the private DNS address into its tunnel and answers the DNS
 * queries sent there through the selected DNS server, with the query method the settings pick.
 */
public class DaedalusVpnService extends VpnService {

    public static final String ACTION_ACTIVATE = "com.privovia.daedalus.service.DaedalusVpnService.ACTION_ACTIVATE";
    public static final String ACTION_DEACTIVATE = "com.privovia.daedalus.service.DaedalusVpnService.ACTION_DEACTIVATE";
    /**
     * The tunnel's own address; the /32 prefix limits the VPN to this one address.
     */
    public static final String ADDRESS = "10.111.222.1";
    /**
     * Only this address is routed into the tunnel, and DnsProvider drops packets sent anywhere
     * else, so other traffic never enters the VPN.
     */
    public static final String DNS_ADDRESS = "10.111.222.2";

    /**
     * The selected DNS's two servers ("name#primary secondary#ms").
     */
    public String primaryServer;
    public String secondaryServer;
    /**
     * The descriptor and thread are both set while the tunnel runs, and stop clears both.
     */
    private ParcelFileDescriptor descriptor;
    private Thread thread;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which a sticky restart delivers, is treated as a start.
        if (intent != null && ACTION_DEACTIVATE.equals(intent.getAction())) {
            stop();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and later the service runs in the foreground, so the notification
                // is removed as it stops.
                stopForeground(true);
            }
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The stored name has the form name#primary secondary#ms, so "X#a b#30" gives selected[0]
        // "X" and selected[1] "a b".
        String[] selected = ((PingApplication) getApplicationContext()).getPrefs().getLastSelectedDnsName().split("#");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(234, AppHelper.buildForegroundNotification(this, selected[0] + " " + selected[1], false));
        }
        // Only the first start builds the tunnel; later starts keep the servers already in use,
        // which is why Daedalus.activate can stop the service first.
        if (thread == null) {
            // Split on the space into the primary and secondary servers that DnsProvider.resolve
            // tries in turn.
            String[] servers = selected[1].split(" ");
            primaryServer = servers[0];
            secondaryServer = servers[1];
            try {
                Builder builder = new Builder().setSession(selected[0])
                        .addAddress(InetAddress.getByName(ADDRESS), 32)
                        .addRoute(InetAddress.getByName(DNS_ADDRESS), 32)
                        .addDnsServer(InetAddress.getByName(DNS_ADDRESS));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // In blocking mode the tunnel read waits for a packet instead of returning
                    // nothing.
                    builder.setBlocking(true);
                }
                // Null when consent was revoked.
                descriptor = builder.establish();
            } catch (IOException e) {
                descriptor = null;
            }
            // Without a tunnel the service stops itself and asks not to be restarted.
            if (descriptor == null) {
                stopSelf(startId);
                return START_NOT_STICKY;
            }
            thread = new Thread(AppHelper.createDnsTransport(descriptor, this), "DaedalusVpn");
            thread.start();
        }
        // START_STICKY lets the system restart the service with a null intent, which takes the
        // start path above.
        return START_STICKY;
    }

    /**
     * Closing the tunnel ends the provider's blocked read.
     */
    private void stop() {
        // interrupt alone does not end a read that is blocked; closing the descriptor below does.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            descriptor = null;
        }
    }

    @Override
    public void onDestroy() {
        // Closes the tunnel so it does not outlive the service.
        stop();
        super.onDestroy();
    }
}
