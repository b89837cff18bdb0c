// Stand-in for the measurement SDK's debug log (not served by Maven Central): writes to android.util.Log.
package com.teragence.client;

import android.util.Log;

public final class DebugLog {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
