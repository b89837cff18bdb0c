/*
 * Run on the billing manager's handler after setup, it fetches the current "subs" purchases, waits
 * at most 5000 ms, and sets the pro flag in the manager's settings from the answer. Unacknowledged
 * purchases found on the way are acknowledged through the billing client with the manager's
 * purchaseListener.
 */
package app.billing;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PurchaseQueryTask implements Runnable {

    public final BillingManager manager;

    public PurchaseQueryTask(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {

        i.b.a.a.j_2 client = (i.b.a.a.j_2) manager.billingClient;
        Purchase.a result;
        if (!client.g()) {
            result = new Purchase.a(i.b.a.a.p_2.m, null);
        } else if (TextUtils.isEmpty("subs")) {
            i.b.a.b.a.g("BillingClient", "Please provide a valid SKU type.");
            result = new Purchase.a(i.b.a.a.p_2.f, null);
        } else {
            Future future = client.e(new i.b.a.a.k_2(client, "subs"), 5000L, null);
            try {
                // The wait on this thread is bounded to 5000 ms.
                result = (Purchase.a) future.get(5000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException | CancellationException ex) {
                result = new Purchase.a(i.b.a.a.p_2.n, null);
            } catch (Exception ex) {
                result = new Purchase.a(i.b.a.a.p_2.i_3, null);
            }
        }

        // If the query failed or the list is null, the pro flag keeps its previous value.
        if (result.b.a == 0) {
            List<Purchase> purchases = result.a;
            if (purchases != null) {
                boolean purchased = false;
                for (Purchase purchase : purchases) {
                    // A purchase unlocks only if c() matches one of the three SKUs and a() returns
                    // 1.
                    if ((purchase.c().equals(BillingManager.trialYearSku) && purchase.a() == 1) ||
                            (purchase.c().equals(BillingManager.monthlySku) && purchase.a() == 1) ||
                            (purchase.c().equals(BillingManager.yearlySku) && purchase.a() == 1)) {
                        manager.settings.setProUnlocked(true);
                        purchased = true;
                    }

                    // A missing "acknowledged" key counts as acknowledged, so only an explicit
                    // false triggers the call.
                    if (!purchase.c.optBoolean("acknowledged", true)) {
                        String purchaseToken = purchase.b();
                        i.b.a.a.a acknowledgePurchaseParams = new i.b.a.a.a(null);
                        acknowledgePurchaseParams.a = null;
                        acknowledgePurchaseParams.b = purchaseToken;
                        manager.billingClient.a(acknowledgePurchaseParams, manager.purchaseListener);
                    }

                }

                // Checked after the whole list, so one qualifying purchase keeps pro unlocked and
                // an empty list relocks it.
                if (!purchased) {
                    manager.settings.setProUnlocked(false);
                }
            }
        }
    }
}
