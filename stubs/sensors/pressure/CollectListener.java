// Stand-in for the measurement SDK's barometer listener (not served by Maven Central).
package sensors.pressure;

public interface CollectListener {

    void onDone();

    void onPressure(float pressure);
}
