// Stand-in for Firebase's remote config component (Firebase is not served by Maven Central): makes
// and keeps the default remote config.
package i.d.d.q;

import android.content.Context;

public final class o_2 {
    private final Context context;
    private g_2 config;

    public o_2(Context context) {
        this.context = context;
    }

    public synchronized g_2 c() {
        if (config == null) {
            config = new g_2(context);
        }
        return config;
    }
}
