// Stand-in for the measurement SDK's location status value (not served by Maven Central).
package status;

public class LocationStatus {

    public final boolean gpsEnabled;
    public final boolean networkEnabled;

    public LocationStatus(boolean gpsEnabled, boolean networkEnabled) {
        this.gpsEnabled = gpsEnabled;
        this.networkEnabled = networkEnabled;
    }
}
