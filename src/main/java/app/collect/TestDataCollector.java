/*
 * Gathers a snapshot of the location providers, the active network, the device and the SIM for a
 * TestRequest, then tries to take a single barometer reading. execute captures that state in an
 * array, pairs it with the collector in a CollectTask and wraps that in a CollectCallback with the
 * request. A one-shot pressure listener passes the first reading to onPressure. With no pressure
 * sensor, or when registration fails, onDone is called instead. finishCollect builds a TestData
 * from the request and the captured array and gives it to the callback's onSuccess.
 */
package app.collect;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.teragence.client.service.TestRequest;
import device.DeviceInfoExtend;
import device.SimOperatorInfo;
import extra.ExtraData;
import sensors.pressure.CollectListener;
import status.LocationStatus;
import status.NetworkStatus;

import java.util.Map;

/**
 * Captures the request and device state, reads the barometer once, then hands a TestData to the
 * callback from finishCollect.
 */
public class TestDataCollector implements RequestExecutor {

    public final Context context;
    public final TestRequest request;

    public TestDataCollector(Context context, TestRequest request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public void execute(Callback callback) {
        final CollectListener listener;
        final SensorManager sensors;
        Sensor sensor;
        // Every system-service read that can throw sits in this try, so a failure goes to onError
        // and returns before any sensor listener is registered.
        try {
            LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Null when there is no active network; NetworkStatus then gets false and type -1.
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // captured: the callback, LocationStatus, NetworkStatus, DeviceInfoExtend, SimOperatorInfo
            Object[] captured = {callback,
                    new LocationStatus(location.isProviderEnabled(LocationManager.GPS_PROVIDER),
                            location.isProviderEnabled(LocationManager.NETWORK_PROVIDER)),
                    new NetworkStatus(network != null && network.isConnected(), network == null ? -1 : network.getType()),
                    new DeviceInfoExtend(Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT),
                    new SimOperatorInfo(telephony.getSimOperator(), telephony.getSimOperatorName(), telephony.getSimCountryIso())};
            // The array's order is fixed: finishCollect casts index 0 to Callback and indexes 1 to
            // 4 to LocationStatus, NetworkStatus, DeviceInfoExtend and SimOperatorInfo, so any
            // reordering must change both places.
            listener = new CollectCallback(new CollectTask(this, captured), request);
            sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // Null on a device without a barometer; that case is handled after the try.
            sensor = sensors.getDefaultSensor(Sensor.TYPE_PRESSURE);
        } catch (RuntimeException e) {
            callback.onError(e);
            return;
        }
        // Short-circuits, so registerListener is never called without a sensor; a false return
        // from it means no readings will arrive, and both cases end in onDone.
        if (sensor == null || !sensors.registerListener(new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Unregistering first makes the listener one-shot, so onPressure receives only the
                // first reading.
                sensors.unregisterListener(this);
                // For a pressure sensor, values[0] is the atmospheric pressure in hPa.
                listener.onPressure(event.values[0]);
            }

            @Override
            public void onAccuracyChanged(Sensor s, int accuracy) {
            }
        }, sensor, SensorManager.SENSOR_DELAY_NORMAL)) {
            listener.onDone();
        }
    }

    /**
     * Copies the request's extra data in the map's iteration order, one ExtraData per entry; an
     * empty map gives an empty array.
     */
    public static void finishCollect(TestDataCollector collector, TestRequest request, Object[] captured) {
        ExtraData[] extraData = new ExtraData[request.extraData.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : request.extraData.entrySet()) {
            extraData[i++] = new ExtraData(entry.getKey(), entry.getValue());
        }
        ((Callback) captured[0]).onSuccess(new TestData(request.ownerKey, request.registeredDeviceId,
                request.config, request.allowAnyConnection, request.doDownload, (LocationStatus) captured[1],
                (NetworkStatus) captured[2], (DeviceInfoExtend) captured[3], (SimOperatorInfo) captured[4], extraData));
    }

    /**
     * Pairs the collector with the captured array; execute passes it to CollectCallback.
     */
    public static class CollectTask {

        public final TestDataCollector outer;
        public final Object[] captured;

        public CollectTask(TestDataCollector outer, Object[] captured) {
            this.outer = outer;
            this.captured = captured;
        }
    }
}
