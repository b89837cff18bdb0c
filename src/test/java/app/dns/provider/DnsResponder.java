/*
 * Runs a throwaway loopback DNS server for a test and points the provider classes' static port or
 * URL fields at it, putting the defaults back on close. The constructor builds one TLS context
 * from the bundled PKCS12 keystore, installs it as the JVM-wide HttpsURLConnection factory, then
 * opens UDP (0), plain TCP (1), TCP over TLS (4) or HTTPS (any other value). The UDP and TCP loops
 * run on daemon threads via serve. Every transport replies through the static answer method. close
 * must be called to restore the factory and the default ports.
 */
package app.dns.provider;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * A small DNS server on 127.0.0.1 speaking the transport of one query method, with the provider
 * pointed at it. Over TLS it uses the test keystore's certificate (SAN 127.0.0.1), which the
 * providers' default TLS factory trusts while it runs.
 */
public class DnsResponder implements AutoCloseable {

    private final InetAddress loopback = InetAddress.getByName("127.0.0.1");
    /**
     * Captured at field initialisation, before the constructor body replaces the default factory,
     * so close can put the original back.
     */
    private final SSLSocketFactory previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    /**
     * Whatever close must shut: the socket itself, or a lambda that stops the HTTPS server.
     */
    private AutoCloseable server;

    public DnsResponder(int method) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(getClass().getResourceAsStream("test-dns.p12"), "testpass".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "testpass".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // Installed before any server starts and left in place for the whole JVM until close.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        if (method == 0) {
            // Port 0 lets the OS pick a free port, which is read back and handed to the provider
            // on the next lines.
            DatagramSocket udp = new DatagramSocket(0, loopback);
            server = udp;
            DefaultDnsProvider.port = udp.getLocalPort();
            serve(() -> {
                DatagramPacket packet = new DatagramPacket(new byte[512], 512);
                udp.receive(packet);
                // A fresh 512-byte buffer is used per datagram; copyOf trims it to the received
                // length so answer sees only the query bytes.
                byte[] answer = answer(java.util.Arrays.copyOf(packet.getData(), packet.getLength()));
                udp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            });
        } else if (method == 1 || method == 4) {
            // Method 1 is plain TCP and method 4 the same framing over TLS from the shared
            // context; the backlog is 5.
            ServerSocket tcp = method == 1 ? new ServerSocket(0, 5, loopback)
                    : tls.getServerSocketFactory().createServerSocket(0, 5, loopback);
            server = tcp;
            // Both ports get the same value; only the provider matching the chosen method will use
            // it.
            QueryMethod1DnsProvider.port = QueryMethod4DnsProvider.port = tcp.getLocalPort();
            serve(() -> {
                // try-with-resources closes each connection after one answer, so each connection
                // carries one query.
                try (Socket client = tcp.accept()) {
                    DataInputStream in = new DataInputStream(client.getInputStream());
                    // TCP framing is a two-byte big-endian length prefix, read unsigned so lengths
                    // run from 0 to 65535.
                    byte[] query = new byte[in.readUnsignedShort()];
                    in.readFully(query);
                    byte[] answer = answer(query);
                    DataOutputStream out = new DataOutputStream(client.getOutputStream());
                    out.writeShort(answer.length);
                    out.write(answer);
                }
            });
        } else {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/dns-query", exchange -> {
                // POST for method 2, GET with the dns parameter for method 3
                boolean post = exchange.getRequestMethod().equals("POST");
                byte[] query = post ? exchange.getRequestBody().readAllBytes()
                        : Base64.getUrlDecoder().decode(exchange.getRequestURI().getQuery().substring(4));
                byte[] answer = answer(query);
                exchange.getResponseHeaders().set("Content-Type", "application/dns-message");
                // Status is 200 only when the verb matches the method: POST under method 2, GET
                // under method 3; for example POST under method 3 gives 405 but still sends the
                // answer body.
                exchange.sendResponseHeaders(post == (method == 2) ? 200 : 405, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            });
            https.start();
            server = () -> https.stop(0);
            // The %s is left for the provider to fill with the host; only the port is fixed here.
            QueryMethod2DnsProvider.url = "https://%s:" + https.getAddress().getPort() + "/dns-query";
        }
    }

    interface Step {
        void run() throws Exception;
    }

    private void serve(Step step) {
        // The loop repeats the step until it throws, which is how closing the socket ends the
        // thread; the exception is swallowed.
        Thread thread = new Thread(() -> {
            try {
                while (true) step.run();
            } catch (Exception closed) {
            }
        });
        // Daemon so a thread blocked in receive or accept never keeps the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    /** The query with QR set and one A record for it appended. */
    public static byte[] answer(byte[] query) {
        // Sixteen extra bytes hold the appended record: 2 name pointer, 2 type, 2 class, 4 TTL, 2
        // length, 4 address.
        ByteBuffer answer = ByteBuffer.allocate(query.length + 16).put(query);
        // Flags at offset 2 become 0x8180 (response, recursion desired and available) and the
        // answer count at offset 6 becomes 1.
        answer.putShort(2, (short) 0x8180).putShort(6, (short) 1);
        // 0xc00c points back to the question name at offset 12; type A, class IN, TTL 60 seconds,
        // four address bytes for 127.0.0.1.
        answer.putShort((short) 0xc00c).putShort((short) 1).putShort((short) 1).putInt(60).putShort((short) 4).putInt(0x7f000001);
        return answer.array();
    }

    @Override
    public void close() throws Exception {
        server.close();
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
        // Back to the standard ports: 53 for plain DNS, 853 for DNS over TLS.
        DefaultDnsProvider.port = QueryMethod1DnsProvider.port = 53;
        QueryMethod4DnsProvider.port = 853;
        QueryMethod2DnsProvider.url = "https://%s/dns-query";
    }
}
