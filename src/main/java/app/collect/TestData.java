/*
 * Holds the values gathered for one test run as one CollectResult, the type a callback's onSuccess
 * accepts: an owner key and registered device id, the config, two connection flags, location and
 * network status, device and SIM details, and extra data entries.
 */
package app.collect;

import device.DeviceInfoExtend;
import device.SimOperatorInfo;
import extra.ExtraData;
import status.LocationStatus;
import status.NetworkStatus;
import testconfig.Config;

import java.util.Arrays;

public class TestData implements CollectResult {

    public final String ownerKey;
    public final long registeredDeviceId;
    public final Config config;
    public final boolean allowAnyConnection;
    public final boolean doDownload;
    public final LocationStatus locationStatus;
    public final NetworkStatus networkStatus;
    public final DeviceInfoExtend deviceInfoExtend;
    public final SimOperatorInfo simOperatorInfo;
    /**
     * The array reference is stored as given, not copied, so later changes to its elements by the
     * caller show through here.
     */
    public final ExtraData[] extraData;

    /**
     * Every argument is assigned as given with no checks, so any object field may be null.
     */
    public TestData(String ownerKey, long registeredDeviceId, Config config,
                    boolean allowAnyConnection, boolean doDownload, LocationStatus locationStatus,
                    NetworkStatus networkStatus, DeviceInfoExtend deviceInfoExtend,
                    SimOperatorInfo simOperatorInfo, ExtraData[] extraData) {
        this.ownerKey = ownerKey;
        this.registeredDeviceId = registeredDeviceId;
        this.config = config;
        this.allowAnyConnection = allowAnyConnection;
        this.doDownload = doDownload;
        this.locationStatus = locationStatus;
        this.networkStatus = networkStatus;
        this.deviceInfoExtend = deviceInfoExtend;
        this.simOperatorInfo = simOperatorInfo;
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the extra data elements, or null, instead of the array's
        // identity; the other objects print through their own toString.
        return "TestData{" +
                "ownerKey='" + ownerKey + '\'' +
                ", registeredDeviceId=" + registeredDeviceId +
                ", config=" + config +
                ", allowAnyConnection=" + allowAnyConnection +
                ", doDownload=" + doDownload +
                ", locationStatus=" + locationStatus +
                ", networkStatus=" + networkStatus +
                ", deviceInfoExtend=" + deviceInfoExtend +
                ", simOperatorInfo=" + simOperatorInfo +
                ", extraData=" + Arrays.toString(extraData) +
                '}';
    }
}
