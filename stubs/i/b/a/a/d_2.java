// Stand-in for Play Billing's BillingClient (billing library not served by Maven Central).
package i.b.a.a;

import android.app.Activity;

public abstract class d_2 {
    public abstract void a(a params, b listener);

    public abstract o_2 b(Activity activity, n_2 params);
}
