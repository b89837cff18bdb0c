// Stand-in for the measurement SDK's extra data entry (not served by Maven Central): one key and its value.
package extra;

public class ExtraData {

    public final String key;
    public final String value;

    public ExtraData(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
