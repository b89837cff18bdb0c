// Stand-in for Play Billing's SKU details query (billing library not served by Maven Central). With
// no store service to ask, it reports the client's not-connected result and no details.
package i.b.a.a;

import java.util.List;
import java.util.concurrent.Callable;

public final class f_2 implements Callable<Void> {
    private final j_2 client;
    private final r_2 listener;

    public f_2(j_2 client, String skuType, List<String> skus, r_2 listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Void call() {
        listener.a(client.f(), null);
        return null;
    }
}
