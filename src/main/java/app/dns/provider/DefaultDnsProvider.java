/*
 * Sends one DNS message over UDP to port 53 of the server from a socket kept out of the VPN, and
 * returns the first datagram received, trimmed to its length. The socket is closed on every path,
 * and receive throws if no answer arrives within TIMEOUT.
 */
package app.dns.provider;

import android.os.ParcelFileDescriptor;

import com.privovia.daedalus.service.DaedalusVpnService;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * Query method 0: plain DNS over UDP.
 */
public class DefaultDnsProvider extends DnsProvider {

    public static int port = 53;

    public DefaultDnsProvider(ParcelFileDescriptor descriptor, DaedalusVpnService service) {
        super(descriptor, service);
    }

    @Override
    protected byte[] query(String server, byte[] message) throws IOException {
        DatagramSocket socket = new DatagramSocket();
        try {
            // protect sends this socket around the VPN, so the query does not loop back into the
            // tunnel it is answering.
            service.protect(socket);
            socket.setSoTimeout(TIMEOUT);
            socket.connect(InetAddress.getByName(server), port);
            socket.send(new DatagramPacket(message, message.length));
            // 65535 bytes holds any UDP datagram, so no answer is cut short.
            DatagramPacket answer = new DatagramPacket(new byte[65535], 65535);
            socket.receive(answer);
            return Arrays.copyOf(answer.getData(), answer.getLength());
        } finally {
            socket.close();
        }
    }
}
