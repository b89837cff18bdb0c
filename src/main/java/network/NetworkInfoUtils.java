package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Build;

import java.net.InetAddress;
import java.util.List;

public class NetworkInfoUtils {

    /**
     * The DNS server addresses of the active network, e.g. {"192.168.1.1"}. Null when there is no
     * active network or the API level has no per-network link properties.
     */
    public static String[] getSystemDnsServers(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        LinkProperties properties = network == null ? null : cm.getLinkProperties(network);
        if (properties == null) return null;
        List<InetAddress> servers = properties.getDnsServers();
        String[] addresses = new String[servers.size()];
        for (int i = 0; i < addresses.length; i++) {
            addresses[i] = servers.get(i).getHostAddress();
        }
        return addresses;
    }
}
