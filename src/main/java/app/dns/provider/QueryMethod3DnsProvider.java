/*
 * Sends the DNS message as an HTTP GET by overriding only the request text and the body; the TLS
 * connection and response reading come unchanged from QueryMethod2DnsProvider.
 */
package app.dns.provider;

import android.os.ParcelFileDescriptor;
import android.util.Base64;

import com.privovia.daedalus.service.DaedalusVpnService;

import java.net.URL;

/**
 * Query method 3: DNS over HTTPS (RFC 8484) with GET, the message base64url-encoded in dns.
 */
public class QueryMethod3DnsProvider extends QueryMethod2DnsProvider {

    public QueryMethod3DnsProvider(ParcelFileDescriptor descriptor, DaedalusVpnService service) {
        super(descriptor, service);
    }

    @Override
    protected String request(URL target, byte[] message) {
        // URL_SAFE, NO_PADDING and NO_WRAP produce unpadded base64url on one line, which can go in
        // the dns parameter without further escaping.
        return "GET " + target.getPath() + "?dns=" + Base64.encodeToString(message, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)
                + " HTTP/1.1\r\nHost: " + target.getAuthority() + "\r\nAccept: application/dns-message\r\nConnection: close\r\n\r\n";
    }

    @Override
    protected byte[] body(byte[] message) {
        // An empty body, with no Content-Length header, so nothing follows the headers.
        return new byte[0];
    }
}
