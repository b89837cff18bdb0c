// Stand-in for the measurement SDK's device info value (not served by Maven Central).
package device;

public class DeviceInfoExtend {

    public final String manufacturer;
    public final String model;
    public final int sdkInt;

    public DeviceInfoExtend(String manufacturer, String model, int sdkInt) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.sdkInt = sdkInt;
    }
}
