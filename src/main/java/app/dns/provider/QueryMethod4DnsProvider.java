/*
 * Reuses QueryMethod1DnsProvider's length-prefixed exchange, but opens a TLS connection on port
 * 853 instead of plain TCP.
 */
package app.dns.provider;

import android.os.ParcelFileDescriptor;

import com.privovia.daedalus.service.DaedalusVpnService;

import java.io.IOException;
import java.net.Socket;

/**
 * Query method 4: DNS over TLS (RFC 7858), framed as over TCP.
 */
public class QueryMethod4DnsProvider extends QueryMethod1DnsProvider {

    /**
     * Read by this class's open; it hides QueryMethod1DnsProvider's port rather than changing it.
     */
    public static int port = 853;

    public QueryMethod4DnsProvider(ParcelFileDescriptor descriptor, DaedalusVpnService service) {
        super(descriptor, service);
    }

    @Override
    protected Socket open(String server) throws IOException {
        return connect(server, port, true);
    }
}
