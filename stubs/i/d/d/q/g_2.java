// Stand-in for Firebase's FirebaseRemoteConfig (Firebase is not served by Maven Central): defaults
// come from an XML resource; with no backend to reach, a fetch brings no values.
package i.d.d.q;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class g_2 {
    public final Executor c = Executors.newCachedThreadPool();
    public final i.d.d.q.q.l_2 h = new i.d.d.q.q.l_2();
    volatile l_2 settings;
    private final Context context;

    public g_2(Context context) {
        this.context = context;
    }

    // Completes with false: nothing was fetched, so nothing new was activated.
    public Task<Boolean> fetch() {
        return Tasks.forResult(false);
    }

    // Replaces the defaults with the <entry><key/><value/></entry> pairs of an XML resource.
    public void b(int xmlRes) {
        Map<String, String> defaults = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(xmlRes);
        try {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null) {
                            defaults.put(key, value);
                        }
                        key = value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText().trim();
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("FirebaseRemoteConfig", "Caught exception while parsing XML resource.", e);
        } finally {
            parser.close();
        }
        h.b.clear();
        h.b.putAll(defaults);
    }
}
