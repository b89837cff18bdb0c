/*
 * Sends a DNS message over a TCP connection that bypasses the VPN. A two-byte big-endian length
 * goes first, then the message; the reply's two-byte length is read next, then exactly that many
 * bytes. open chooses the connection, so QueryMethod4DnsProvider reuses this framing over TLS by
 * overriding only open.
 */
package app.dns.provider;

import android.os.ParcelFileDescriptor;

import com.privovia.daedalus.service.DaedalusVpnService;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Query method 1: DNS over TCP, each message after its two-byte length (RFC 1035 4.2.2).
 */
public class QueryMethod1DnsProvider extends DnsProvider {

    /**
     * Static and read only by this class's open; QueryMethod4DnsProvider declares its own port,
     * which hides this one.
     */
    public static int port = 53;

    public QueryMethod1DnsProvider(ParcelFileDescriptor descriptor, DaedalusVpnService service) {
        super(descriptor, service);
    }

    protected Socket open(String server) throws IOException {
        return connect(server, port, false);
    }

    @Override
    protected byte[] query(String server, byte[] message) throws IOException {
        Socket socket = open(server);
        try {
            // Buffered, so the length and the message leave together on flush.
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            out.writeShort(message.length);
            out.write(message);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // readUnsignedShort gives 0 to 65535, so a length above 32767 is not read as negative;
            // readFully throws if the stream ends before that many bytes.
            byte[] answer = new byte[in.readUnsignedShort()];
            in.readFully(answer);
            return answer;
        } finally {
            socket.close();
        }
    }
}
