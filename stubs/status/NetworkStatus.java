// Stand-in for the measurement SDK's network status value (not served by Maven Central).
package status;

public class NetworkStatus {

    public final boolean connected;
    public final int type;

    public NetworkStatus(boolean connected, int type) {
        this.connected = connected;
        this.type = type;
    }
}
