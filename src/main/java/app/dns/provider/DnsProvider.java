package app.dns.provider;

import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.privovia.daedalus.service.DaedalusVpnService;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import app.core.daedalus.util.Logger;

/**
 * The loop over the VPN tunnel: answers each IPv4 UDP datagram sent to the private DNS address
 * through the selected DNS server and drops every other packet. Subclasses send one query.
 */
public abstract class DnsProvider implements Runnable {

    protected static final int TIMEOUT = 5000;

    protected ParcelFileDescriptor descriptor;
    protected DaedalusVpnService service;

    public DnsProvider(ParcelFileDescriptor descriptor, DaedalusVpnService service) {
        this.descriptor = descriptor;
        this.service = service;
    }

    /**
     * Sends one wire-format DNS message to the server and returns its answer.
     */
    protected abstract byte[] query(String server, byte[] message) throws IOException;

    @Override
    public void run() {
        try {
            FileInputStream in = new FileInputStream(descriptor.getFileDescriptor());
            FileOutputStream out = new FileOutputStream(descriptor.getFileDescriptor());
            byte[] packet = new byte[32767];
            byte[] dnsAddress = InetAddress.getByName(DaedalusVpnService.DNS_ADDRESS).getAddress();
            while (!Thread.interrupted()) {
                int length = in.read(packet);
                if (length <= 0) {
                    // Nothing to read yet
                    Thread.sleep(20);
                    continue;
                }
                int headerLength = (packet[0] & 0x0f) * 4;
                int end = Math.min(length, (packet[2] & 0xff) << 8 | packet[3] & 0xff);
                if ((packet[0] >> 4) != 4 || packet[9] != 17 || end < headerLength + 8
                        || !Arrays.equals(Arrays.copyOfRange(packet, 16, 20), dnsAddress)) {
                    continue;
                }
                byte[] answer = resolve(Arrays.copyOfRange(packet, headerLength + 8, end));
                if (answer != null) {
                    out.write(reply(packet, headerLength, answer));
                }
            }
        } catch (IOException | InterruptedException e) {
            // The tunnel was closed
        }
    }

    /**
     * Tries the primary server, then the secondary; null when both fail.
     */
    private byte[] resolve(byte[] message) {
        for (String server : new String[]{service.primaryServer, service.secondaryServer}) {
            try {
                return query(server, message);
            } catch (Exception e) {
                Logger.info("DNS query to " + server + " failed: " + e);
            }
        }
        return null;
    }

    /**
     * The answer as an IPv4 UDP datagram with the query's addresses and ports swapped.
     */
    private static byte[] reply(byte[] query, int headerLength, byte[] answer) {
        int udpLength = 8 + answer.length;
        ByteBuffer buffer = ByteBuffer.allocate(20 + udpLength);
        buffer.put((byte) 0x45).put((byte) 0).putShort((short) (20 + udpLength)).putInt(0x4000)
                .put((byte) 64).put((byte) 17).putShort((short) 0)
                .put(query, 16, 4).put(query, 12, 4)
                .put(query, headerLength + 2, 2).put(query, headerLength, 2)
                .putShort((short) udpLength).putShort((short) 0).put(answer);
        byte[] packet = buffer.array();
        buffer.putShort(10, (short) checksum(0, packet, 0, 20));
        // The UDP checksum covers a pseudo header: both addresses, the protocol and the length.
        int udpChecksum = checksum(~checksum(17 + udpLength, packet, 12, 8) & 0xffff, packet, 20, udpLength);
        buffer.putShort(26, (short) (udpChecksum == 0 ? 0xffff : udpChecksum));
        return packet;
    }

    private static int checksum(long sum, byte[] data, int offset, int length) {
        for (int i = 0; i < length; i++) {
            sum += (data[offset + i] & 0xff) << ((i & 1) == 0 ? 8 : 0);
        }
        while ((sum >> 16) != 0) {
            sum = (sum & 0xffff) + (sum >> 16);
        }
        return (int) ~sum & 0xffff;
    }

    /**
     * A TCP connection to the server that bypasses the VPN, with TLS when asked.
     */
    protected Socket connect(String server, int port, boolean tls) throws IOException {
        Socket socket = new Socket();
        socket.setSoTimeout(TIMEOUT);
        service.protect(socket);
        socket.connect(new InetSocketAddress(server, port), TIMEOUT);
        if (!tls) {
            return socket;
        }
        SSLSocket secure = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(socket, server, port, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SSLParameters parameters = secure.getSSLParameters();
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            secure.setSSLParameters(parameters);
        }
        secure.startHandshake();
        return secure;
    }
}
