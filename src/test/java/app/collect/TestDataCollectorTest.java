/*
 * Runs TestDataCollector through the wrapper chain the app builds around it and checks what
 * reaches the callback. chain() wraps the collector in three layers, innermost first.
 * ExecutorCollector runs it on the given executor. ErrorReportingExecutor passes errors to a
 * reporter lambda, which records "report" entries. LoggingExecutor is outermost. The callback
 * records successes and errors in the same events list, so one list shows both the order and the
 * count of everything delivered.
 */
package app.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.teragence.client.service.TestRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import testconfig.Config;

@RunWith(RobolectricTestRunner.class)
public class TestDataCollectorTest {

    /**
     * A fresh list for each test, since JUnit creates a new instance for every test method.
     */
    final List<Object> events = new ArrayList<>();
    final RequestExecutor.Callback callback = new RequestExecutor.Callback() {
        @Override
        public void onSuccess(CollectResult collectTestData) {
            events.add(collectTestData);
        }

        @Override
        public void onError(Exception e) {
            events.add("onError " + e.getClass().getSimpleName());
        }
    };

    RequestExecutor chain(TestRequest request, ExecutorService executor) {
        Context context = RuntimeEnvironment.getApplication();
        return new LoggingExecutor(new ErrorReportingExecutor(new ExecutorCollector(
                new TestDataCollector(context, request), executor), e -> events.add("report " + e.getClass().getSimpleName())));
    }

    @Test
    public void chainDeliversTestDataWithTheRequestAndOnePressureReading() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor barometer = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        sensors.addSensor(barometer);
        Config config = new Config();
        TestRequest request = new TestRequest("owner-1", 42L, config, true, false);
        ExecutorService executor = Executors.newSingleThreadExecutor();

        chain(request, executor).execute(callback);
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        // Even after the executor has finished, nothing has arrived: the result waits for a
        // barometer reading, which only the sensor event sent below supplies.
        assertTrue(events.isEmpty());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(barometer).setValues(new float[]{1013.5f}).setTimestamp(1).build());

        // After that single reading the collector has unregistered its sensor listener, and
        // exactly one TestData came back.
        assertTrue(sensors.getListeners().isEmpty());
        assertEquals(1, events.size());
        TestData data = (TestData) events.get(0);
        assertEquals("owner-1", data.ownerKey);
        assertEquals(42L, data.registeredDeviceId);
        assertSame(config, data.config);
        assertTrue(data.allowAnyConnection && !data.doDownload);
        // The reading arrives as a single extra-data entry; 1013.5f becomes the string "1013.5".
        assertEquals(1, data.extraData.length);
        assertEquals("ExtraDataBarometerPressure", data.extraData[0].key);
        assertEquals("1013.5", data.extraData[0].value);
    }

    @Test
    public void rejectedRunIsReportedThenPassedToOnError() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Shut down before use, so handing the run to it throws RejectedExecutionException.
        executor.shutdown();

        chain(new TestRequest("owner-1", 42L, new Config(), true, false), executor).execute(callback);

        // The reporter sees the exception before onError does, and nothing else is delivered.
        assertEquals(List.of("report RejectedExecutionException", "onError RejectedExecutionException"), events);
    }
}
