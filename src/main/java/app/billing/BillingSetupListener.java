/*
 * Reacts to the end of billing setup: when the result's a field is 0 it posts a PurchaseQueryTask
 * on the manager's handler, then asks for details of the three subscription SKUs; otherwise it
 * reports the failed result. The anonymous details listener caches each matched SkuDetails on the
 * PingApplication, writes formatted price strings into AppPrefs and records prices in micros on
 * the BillingManager. The two plan prices may arrive in either order, so each branch stores its
 * own micros and computes the discount only when the other is already known.
 */
package app.billing;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class BillingSetupListener implements i.b.a.a.m_2 {

    /**
     * Shared with PurchaseQueryTask; its handler, billingClient and context are read here, and
     * connecting and the micros fields are written back.
     */
    public final BillingManager billingManager;

    public BillingSetupListener(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void a(i.b.a.a.o_2 billingResult) {
        if (billingResult.a == 0) {
            try {
                // Purchase checking runs later on the manager's handler, apart from the details
                // query that follows.
                billingManager.handler.post(new PurchaseQueryTask(billingManager));
            } catch (Exception ex) {
                // A failure to post is only reported, so the details query below still runs.
                i.d.d.i.d_2.a().b(ex.toString());
            }

            try {
                i.b.a.a.r_2 skuDetailsResponseListener = new i.b.a.a.r_2() {
                    @Override
                    public void a(i.b.a.a.o_2 billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.a == 0) {
                            // The list is null whenever the listener is called directly below, so
                            // the loop is skipped then.
                            if (skuDetailsList != null) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    String sku = skuDetails.b.optString("productId");
                                    long priceMicros = skuDetails.b.optLong("price_amount_micros");
                                    String priceCurrencyCode = skuDetails.b.optString("price_currency_code");
                                    skuDetails.b.optString("freeTrialPeriod");
                                    if (BillingManager.trialYearSku.equals(sku)) {
                                        ((PingApplication) billingManager.context).monthlySku = skuDetails;
                                        // Micros divided by one million give the display amount,
                                        // e.g. 4990000 with USD becomes "USD 4.99"; String.format
                                        // uses the default locale, so the decimal separator can
                                        // differ.
                                        String trialYearly = priceCurrencyCode + " " + String.format("%.2f", priceMicros / 1000000d);
                                        SharedPreferences.Editor editor =  AppPrefs.prefs.edit();
                                        editor.putString("KEY_PRICE_TRIAL_YEARLY86", trialYearly);
                                        editor.apply();

                                        billingManager.connecting = true;
                                    } else if (BillingManager.monthlySku.equals(sku)) {
                                        ((PingApplication) billingManager.context).yearlySku = skuDetails;
                                        String monthly = priceCurrencyCode + " " + String.format("%.2f", priceMicros / 1000000d);
                                        SharedPreferences.Editor editor =  AppPrefs.prefs.edit();
                                        editor.putString("KEY_PRICE_ORIGINALad", monthly);
                                        editor.apply();

                                        billingManager.connecting = true;
                                        billingManager.monthlyPriceMicros = priceMicros;

                                        // Percent saved against twelve monthly payments, e.g.
                                        // yearly 30000000 and monthly 5000000 give 100 -
                                        // 30000000*100/60000000 = 50; the int cast drops any
                                        // fraction.
                                        if (billingManager.yearlyPriceMicros > 0)
                                            AppPrefs.prefs.edit().putInt("KEY_PRICE_OFFCGC", (100 - (int) (billingManager.yearlyPriceMicros * 100.0F / (priceMicros * 12.0F)))).apply();
                                    } else if (BillingManager.yearlySku.equals(sku)) {
                                        ((PingApplication) billingManager.context).lifetimeSku = skuDetails;
                                        double yearlyPriceAmount = priceMicros/1000000d;
                                        String yearly = priceCurrencyCode + " " + String.format("%.2f", yearlyPriceAmount);
                                        // The second string spreads the yearly amount over twelve
                                        // months, e.g. 59.88 gives "4.99".
                                        String monthly = priceCurrencyCode + " " + String.format("%.2f", yearlyPriceAmount/12);
                                        SharedPreferences.Editor editor = AppPrefs.prefs.edit();
                                        editor.putString("KEY_PRICE_SALEadc", yearly);
                                        editor.putString("KEY_PRICE_SALEadcmonthly", monthly);
                                        editor.apply();

                                        billingManager.connecting = true;
                                        billingManager.yearlyPriceMicros = priceMicros;

                                        // Mirrors the monthly branch, so the discount key is
                                        // written by whichever of the two prices arrives second.
                                        if (billingManager.monthlyPriceMicros > 0)
                                            AppPrefs.prefs.edit().putInt("KEY_PRICE_OFFCGC", (100 - (int) (priceMicros * 100.0F / (billingManager.monthlyPriceMicros * 12.0F)))).apply();
                                    }
                                }
                            }
                        }
                    }
                };

                // All three SKUs are queried together as type "subs".
                ArrayList<String> skuList = new ArrayList<>();
                skuList.add(BillingManager.trialYearSku);
                skuList.add(BillingManager.monthlySku);
                skuList.add(BillingManager.yearlySku);
                i.b.a.a.d_2 client = billingManager.billingClient;
                i.b.a.a.j_2 clientImpl = (i.b.a.a.j_2) client;
                // When g() is false the listener gets p_2.m and a null list at once, with no
                // query.
                if (!clientImpl.g()) {
                    skuDetailsResponseListener.a(i.b.a.a.p_2.m, null);
                } else if (TextUtils.isEmpty("subs")) {
                    i.b.a.b.a.g("BillingClient", "Please fix the input params. SKU type can't be empty.");
                    skuDetailsResponseListener.a(i.b.a.a.p_2.f, null);
                } else {
                    // The query is wrapped in f_2 and handed to e with 30000L and a g_2 callback
                    // built around the same listener.
                    Future future = clientImpl.e(new i.b.a.a.f_2(clientImpl, "subs", new ArrayList<>(skuList), skuDetailsResponseListener), 30000L, new i.b.a.a.g_2(clientImpl, skuDetailsResponseListener));
                    if (future == null) {
                        // With no future, the listener is called right away with clientImpl.f()
                        // and a null list.
                        skuDetailsResponseListener.a(clientImpl.f(), null);
                    }
                }
            } catch (Exception ex) {
                i.d.d.i.d_2.a().b(ex.toString());
            }
        } else {
            i.d.d.i.d_2.a().b("onBillingSetupFinished failed:\n" + billingResult);
        }
    }
}
