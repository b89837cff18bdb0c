/*
 * Bridges a pressure reading back into a collect task: either callback ends the task through
 * TestDataCollector.finishCollect with the task's outer and captured values.
 */
package app.collect;

import com.teragence.client.service.TestRequest;
import sensors.pressure.CollectListener;

public class CollectCallback implements CollectListener {

    public final TestDataCollector.CollectTask owner;
    public final TestRequest client;

    public CollectCallback(TestDataCollector.CollectTask owner, TestRequest client) {
        this.owner = owner;
        this.client = client;
    }

    @Override
    public void onDone() {
        TestDataCollector.finishCollect(owner.outer, client, owner.captured);
    }

    @Override
    public void onPressure(float pressure) {
        // Stored before finishing so finishCollect sees the reading; onDone finishes without it.
        client.extraData.put("ExtraDataBarometerPressure", String.valueOf(pressure));
        TestDataCollector.finishCollect(this.owner.outer, this.client, this.owner.captured);
    }
}
