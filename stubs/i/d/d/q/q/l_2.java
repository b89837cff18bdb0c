// Stand-in for Firebase's remote config parameter handler (Firebase is not served by Maven Central):
// the activated values (a), the defaults (b) and the patterns for boolean values.
package i.d.d.q.q;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class l_2 {
    public static final Pattern c = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    public static final Pattern d = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);
    public final Map<String, String> a = new HashMap<>();
    public final Map<String, String> b = new HashMap<>();

    public static String a(Map<String, String> cache, String key) {
        return cache.get(key);
    }
}
