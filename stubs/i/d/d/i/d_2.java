// Stand-in for Firebase Crashlytics (Firebase is not served by Maven Central): log lines go to android.util.Log.
package i.d.d.i;

import android.util.Log;

public final class d_2 {
    private static final d_2 instance = new d_2();

    public static d_2 a() {
        return instance;
    }

    public void b(String message) {
        Log.d("FirebaseCrashlytics", message);
    }
}
