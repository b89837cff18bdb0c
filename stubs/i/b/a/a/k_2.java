// Stand-in for Play Billing's purchases query (billing library not served by Maven Central). With no
// store service to ask, it answers the client's not-connected result and no purchases.
package i.b.a.a;

import com.android.billingclient.api.Purchase;

import java.util.concurrent.Callable;

public final class k_2 implements Callable<Purchase.a> {
    private final j_2 client;

    public k_2(j_2 client, String skuType) {
        this.client = client;
    }

    @Override
    public Purchase.a call() {
        return new Purchase.a(client.f(), null);
    }
}
