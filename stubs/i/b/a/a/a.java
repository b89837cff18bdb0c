// Stand-in for Play Billing's acknowledge parameters (billing library not served by Maven Central).
package i.b.a.a;

public final class a {
    public String a;
    public String b;

    public a(String purchaseToken) {
        b = purchaseToken;
    }
}
