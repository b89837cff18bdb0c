// Stand-in for Play Billing's SKU details listener (billing library not served by Maven Central).
package i.b.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface r_2 {
    void a(o_2 result, List<SkuDetails> skuDetails);
}
