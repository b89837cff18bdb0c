// Stand-in for Play Billing's flow parameters (billing library not served by Maven Central).
package i.b.a.a;

import com.android.billingclient.api.SkuDetails;

public final class n_2 {
    public SkuDetails a;
    public String b;
    public String c;
    public boolean d;
    public int e;
    public String f;
}
