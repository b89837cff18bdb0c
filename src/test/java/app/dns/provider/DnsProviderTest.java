/*
 * Drives a DNS round trip through DaedalusVpnService for each query method from 0 to 4.
 * ShadowTunnel hands the service a descriptor for a temporary file in place of a tunnel.
 * ShadowProtect counts protect calls. The test writes a hand-built IPv4/UDP query into the file,
 * starts the service and waits for bytes appended after it. It then checks the reply's addresses,
 * ports, payload and both checksums.
 */
package app.dns.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.privovia.daedalus.Daedalus;
import com.privovia.daedalus.service.DaedalusVpnService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import app.billing.AppPrefs;

/**
 * A DNS query written into the VPN's tunnel comes back answered through each query method's
 * provider from a responder on 127.0.0.1, the selected DNS. A file stands in for the tunnel.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = {DnsProviderTest.ShadowTunnel.class, DnsProviderTest.ShadowProtect.class})
public class DnsProviderTest {

    @Implements(VpnService.Builder.class)
    public static class ShadowTunnel {
        static ParcelFileDescriptor tunnel;

        @Implementation
        protected ParcelFileDescriptor establish() {
            return tunnel;
        }
    }

    @Implements(VpnService.class)
    public static class ShadowProtect extends ShadowVpnService {
        static int protectedSockets;

        @Implementation
        protected boolean protect(Socket socket) {
            // Counts the call; since the count starts at 0, this returns true.
            return ++protectedSockets > 0;
        }

        @Implementation
        protected boolean protect(DatagramSocket socket) {
            return ++protectedSockets > 0;
        }
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "query method {0}")
    public static List<Object[]> methods() {
        return Arrays.asList(new Object[][]{{0}, {1}, {2}, {3}, {4}});
    }

    private final int method;

    public DnsProviderTest(int method) {
        this.method = method;
    }

    @Test
    public void queryInTheTunnelIsAnsweredByTheSelectedDns() throws Exception {
        // The method is stored as a string preference, e.g. "3".
        Daedalus.instance.prefs.edit().putString("settings_dns_query_method", "" + method).commit();
        AppPrefs.instance.setLastSelectedDns("Local#127.0.0.1 127.0.0.1#1.00");
        File file = File.createTempFile("tunnel", null);
        ShadowTunnel.tunnel = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
        ShadowProtect.protectedSockets = 0;
        byte[] client = InetAddress.getByName(DaedalusVpnService.ADDRESS).getAddress();
        byte[] dns = InetAddress.getByName(DaedalusVpnService.DNS_ADDRESS).getAddress();
        // A DNS header with id 0x1234, recursion desired and one question, then the name "test" as
        // a 4-byte label, a zero terminator, type A and class IN: 22 bytes.
        byte[] query = {0x12, 0x34, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 4, 't', 'e', 's', 't', 0, 0, 1, 0, 1};
        // A 20-byte IPv4 header and an 8-byte UDP header. 0x45 is version 4 with five header
        // words, protocol 17 is UDP and the checksum is left 0. The UDP header runs from port
        // 40000 to 53. Total length is 28 + 22 = 50 and the UDP length is 30.
        ByteBuffer sent = ByteBuffer.allocate(28 + query.length).put((byte) 0x45).put((byte) 0).putShort((short) (28 + query.length))
                .putInt(0).put((byte) 64).put((byte) 17).putShort((short) 0).put(client).put(dns)
                .putShort((short) 40000).putShort((short) 53).putShort((short) (8 + query.length)).putShort((short) 0).put(query);

        byte[] reply;
        try (DnsResponder responder = new DnsResponder(method); RandomAccessFile host = new RandomAccessFile(file, "rw")) {
            host.write(sent.array());
            ServiceController<DaedalusVpnService> vpn = Robolectric.buildService(DaedalusVpnService.class,
                    new Intent(DaedalusVpnService.ACTION_ACTIVATE)).create().startCommand(0, 1);
            long deadline = System.currentTimeMillis() + 20000;
            // The write left the pointer at the end of the file, so any growth past it is the
            // service's reply; polling gives up after 20 seconds.
            while (host.length() == host.getFilePointer() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            Thread.sleep(50);
            reply = new byte[(int) (host.length() - host.getFilePointer())];
            host.readFully(reply);
            vpn.destroy();
        }

        byte[] answer = DnsResponder.answer(query);
        assertEquals(28 + answer.length, reply.length);
        assertArrayEquals(dns, Arrays.copyOfRange(reply, 12, 16));
        assertArrayEquals(client, Arrays.copyOfRange(reply, 16, 20));
        ByteBuffer udp = ByteBuffer.wrap(reply);
        assertEquals(53, udp.getShort(20));
        // The ports come back swapped; 40000 does not fit a signed short, so it is masked to
        // compare as unsigned.
        assertEquals(40000, udp.getShort(22) & 0xffff);
        assertArrayEquals(answer, Arrays.copyOfRange(reply, 28, reply.length));
        assertEquals(0xffff, sum(0, reply, 0, 20));
        // The UDP sum starts from the pseudo-header's protocol and UDP length. It then adds both
        // addresses at bytes 12 to 19, then the UDP header and answer.
        assertEquals(0xffff, sum(sum(17 + 8 + answer.length, reply, 12, 8), reply, 20, 8 + answer.length));
        assertTrue(ShadowProtect.protectedSockets > 0);
    }

    /** The folded ones' complement sum; 0xffff over data that carries a valid checksum. */
    private static int sum(int sum, byte[] data, int offset, int length) {
        // Each even byte of the slice is a high byte and each odd one a low byte. Slices must
        // therefore start on a 16-bit word, as offsets 0, 12 and 20 do; a lone final byte counts
        // as padded with zero. Carries fold back in, e.g. 0x12345 becomes 0x2345 + 1 = 0x2346.
        for (int i = 0; i < length; i++) sum += (data[offset + i] & 0xff) << (i % 2 == 0 ? 8 : 0);
        while (sum > 0xffff) sum = (sum & 0xffff) + (sum >> 16);
        return sum;
    }
}
