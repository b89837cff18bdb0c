// Stand-in for the data-transport library's HTTP request (a) and response (b) values (transport
// libraries are not served by Maven Central).
package i.d.b.a.e;

import java.net.URL;

public final class e_2 {
    public static final class a {
        public final URL a;
        public final Object b;
        public final String c;

        public a(URL url, Object body, String apiKey) {
            a = url;
            b = body;
            c = apiKey;
        }
    }

    public static final class b {
        // The redirect target, or null.
        public final URL b;

        public b(URL redirect) {
            b = redirect;
        }
    }
}
