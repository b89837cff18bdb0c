/*
 * Sends a DNS message as an HTTP/1.1 POST over TLS on a socket that bypasses the VPN, and returns
 * the response body. query fills url with the server and connects. It writes the text from request
 * and the bytes from body, then reads the status line, the headers and a body framed as the
 * headers say. request and body are separate methods so QueryMethod3DnsProvider can send a GET
 * instead. A status other than 200 throws IOException, which DnsProvider.resolve catches before
 * trying the next server.
 */
package app.dns.provider;

import android.os.ParcelFileDescriptor;

import com.privovia.daedalus.service.DaedalusVpnService;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;

/**
 * Query method 2: DNS over HTTPS (RFC 8484), the message POSTed as application/dns-message.
 */
public class QueryMethod2DnsProvider extends DnsProvider {

    /**
     * The server's address replaces %s.
     */
    public static String url = "https://%s/dns-query";

    public QueryMethod2DnsProvider(ParcelFileDescriptor descriptor, DaedalusVpnService service) {
        super(descriptor, service);
    }

    /**
     * Connection: close makes the server end the stream after the answer, which the reader relies
     * on when neither a length nor chunked encoding is given.
     */
    protected String request(URL target, byte[] message) {
        return "POST " + target.getPath() + " HTTP/1.1\r\nHost: " + target.getAuthority()
                + "\r\nAccept: application/dns-message\r\nContent-Type: application/dns-message\r\nContent-Length: "
                + message.length + "\r\nConnection: close\r\n\r\n";
    }

    protected byte[] body(byte[] message) {
        return message;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected byte[] query(String server, byte[] message) throws IOException {
        URL target = new URL(String.format(url, server));
        Socket socket = connect(target.getHost(), target.getPort() < 0 ? 443 : target.getPort(), true);
        try {
            OutputStream out = socket.getOutputStream();
            // The request text is pure ASCII; the message bytes follow it unchanged.
            out.write(request(target, message).getBytes("US-ASCII"));
            out.write(body(message));
            out.flush();
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            // DataInputStream.readLine is deprecated, hence the suppression; it stops at CR, LF or
            // CRLF and maps each byte to one character, which suits ASCII headers.
            String status = in.readLine();
            // Accepts, for example, "HTTP/1.1 200 OK" or "HTTP/2 200", and rejects 204, any other
            // code, or a missing line.
            if (status == null || !status.matches("HTTP/\\S+ 200( .*)?")) {
                throw new IOException("DoH answer: " + status);
            }
            int length = -1;
            boolean chunked = false;
            // The header block ends at the first empty line, or at end of stream.
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                // Lower-casing makes header names match in any case; "Content-Length: 57" gives 57
                // after the 15-character prefix is cut.
                String lower = header.toLowerCase();
                if (lower.startsWith("content-length:")) {
                    length = Integer.parseInt(lower.substring(15).trim());
                } else if (lower.startsWith("transfer-encoding:") && lower.contains("chunked")) {
                    chunked = true;
                }
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            if (chunked) {
                // Each chunk starts with a hex size line, with any ';' extension dropped, so "3a"
                // gives 58 bytes. The loop's update step reads the CRLF after each chunk's data. A
                // size of 0 ends the loop without reading trailers.
                for (int size; (size = Integer.parseInt(in.readLine().split(";")[0].trim(), 16)) > 0; in.readLine()) {
                    byte[] chunk = new byte[size];
                    in.readFully(chunk);
                    answer.write(chunk);
                }
            } else if (length >= 0) {
                // A declared length is read exactly, in a buffer of that size; readFully throws if
                // the stream ends early.
                buffer = new byte[length];
                in.readFully(buffer);
                answer.write(buffer);
            } else {
                // With neither a length nor chunking, the body runs until the server closes the
                // connection.
                for (int read; (read = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, read);
                }
            }
            return answer.toByteArray();
        } finally {
            socket.close();
        }
    }
}
