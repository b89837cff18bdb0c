// Stand-in for Play Billing's Purchase (billing library not served by Maven Central): a purchase's
// JSON as the store signs it, its signature and what the caller reads from that JSON.
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public final String a_4;
    public final String b;
    public final JSONObject c;

    public Purchase(String json, String signature) throws JSONException {
        a_4 = json;
        b = signature;
        c = new JSONObject(json);
    }

    // Purchase state: 1 purchased, 2 pending, 0 unknown (the JSON holds 0 for purchased, 4 for pending).
    public int a() {
        switch (c.optInt("purchaseState", 1)) {
            case 0: return 1;
            case 4: return 2;
            default: return 0;
        }
    }

    public String b() {
        return c.optString("token", c.optString("purchaseToken"));
    }

    public String c() {
        return c.optString("productId");
    }

    // The result of a purchases query: the purchases found and the billing result.
    public static class a {
        public final List<Purchase> a;
        public final i.b.a.a.o_2 b;

        public a(i.b.a.a.o_2 result, List<Purchase> purchases) {
            a = purchases;
            b = result;
        }
    }
}
