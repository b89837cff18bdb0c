/*
 * Writes info-level messages to the Android log under the tag Daedalus.
 */
package app.core.daedalus.util;

import android.util.Log;

public class Logger {

    public static void info(String message) {
        Log.i("Daedalus", message);
    }
}
