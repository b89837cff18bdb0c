// Stand-in for Play Billing's internal log helper (billing library not served by Maven Central).
package i.b.a.b;

import android.util.Log;

public final class a {
    public static void f(String tag, String message) {
        Log.i(tag, message);
    }

    public static void g(String tag, String message) {
        Log.w(tag, message);
    }
}
