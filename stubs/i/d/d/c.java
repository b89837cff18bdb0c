// Stand-in for Firebase's FirebaseApp (Firebase is not served by Maven Central): the default app and
// its component registry, which holds the remote config component.
package i.d.d;

import android.app.ActivityThread;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class c {
    private static c instance;
    private final Context context;
    public final Components d;

    private c(Context context) {
        this.context = context;
        d = new Components(context);
    }

    // The library starts its default app from a manifest provider; this one does so on first use,
    // with the process's application.
    public static synchronized c b() {
        if (instance == null) {
            instance = new c(ActivityThread.currentApplication());
        }
        return instance;
    }

    public void a() {
        if (context == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
    }

    public static final class Components {
        private final Map<Class<?>, Object> components = new HashMap<>();

        Components(Context context) {
            components.put(i.d.d.q.o_2.class, new i.d.d.q.o_2(context));
        }

        public <T> T b(Class<T> type) {
            return type.cast(components.get(type));
        }
    }
}
