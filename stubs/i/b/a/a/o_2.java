// Stand-in for Play Billing's BillingResult (billing library not served by Maven Central): code and debug message.
package i.b.a.a;

public final class o_2 {
    public final int a;
    public final String b;

    public o_2(int code, String message) {
        a = code;
        b = message;
    }

    @Override
    public String toString() {
        return "Response Code: " + a + ", Debug Message: " + b;
    }
}
