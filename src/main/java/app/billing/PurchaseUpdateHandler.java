/*
 * BillingManager passes this listener into the client it builds, and it acts on a purchase only
 * after AppHelper.verifyPurchase accepts it. A verified purchase in state 1 whose product matches
 * one of BillingManager's three SKUs unlocks pro in the manager's prefs. It is then acknowledged
 * if its data says it is not yet, and a PurchaseSuccessSheet is shown. State 2 shows a pending
 * toast. Nothing happens unless the result code is 0 and the list is non-null.
 */
package app.billing;

import android.os.Bundle;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.privovia.pingmasterfree.R;

import app.util.AppHelper;

import java.io.IOException;
import java.util.List;

public class PurchaseUpdateHandler implements i.b.a.a.q_2 {
    public final BillingManager manager;

    public PurchaseUpdateHandler(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void a(i.b.a.a.o_2 billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.a;
        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                // Verify the purchase.
                boolean verified = false;
                try {
                    // An IOException leaves verified false, so that purchase is handled exactly
                    // like one that failed verification.
                    verified = AppHelper.verifyPurchase("BASE64_PUBLIC_KEY_PLACEHOLDER", purchase.a_4, purchase.b);
                } catch (IOException e) {}
                if (!verified) {
                    if (!manager.activity.isFinishing()) {
                        Toast.makeText(manager.activity, R.string.purchase_cannot_verify, Toast.LENGTH_LONG).show();
                    }
                    // Skipping an unverified purchase leaves pro untouched and moves on to the
                    // rest of the list.
                    continue;
                }
                if (purchase.a() == 1) {
                    // The static SKUs are compared, so this depends on the values the latest
                    // BillingManager loaded from prefs.
                    if (purchase.c().equals(BillingManager.trialYearSku) || purchase.c().equals(BillingManager.monthlySku) || purchase.c().equals(BillingManager.yearlySku)) {
                        manager.settings.setProUnlocked(true);
                        // The default of true makes a missing acknowledged field count as
                        // acknowledged, so no acknowledge call is sent.
                        if (!purchase.c.optBoolean("acknowledged", true)) {
                            // Acknowledge the purchase.
                            String purchaseToken = purchase.b();
                            i.b.a.a.a acknowledgePurchaseParams = new i.b.a.a.a(null);
                            acknowledgePurchaseParams.a = null;
                            acknowledgePurchaseParams.b = purchaseToken;
                            manager.billingClient.a(acknowledgePurchaseParams, manager.purchaseListener);
                        }
                        if (!manager.activity.isFinishing()) {
                            PurchaseSuccessSheet dialog = new PurchaseSuccessSheet();
                            dialog.setArguments(new Bundle());
                            // manager.activity must be an AppCompatActivity for this cast; the
                            // sheet is shown only while the activity is not finishing.
                            dialog.show(((androidx.appcompat.app.AppCompatActivity) manager.activity).getSupportFragmentManager(),  dialog.getTag());
                        }
                    }
                } else if (purchase.a() == 2) {
                    Toast.makeText(manager.activity,
                            R.string.purchase_pending,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
