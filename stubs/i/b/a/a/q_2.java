// Stand-in for Play Billing's purchases-updated listener (billing library not served by Maven Central).
package i.b.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface q_2 {
    void a(o_2 result, List<Purchase> purchases);
}
