// Stand-in for Play Billing's acknowledge listener (billing library not served by Maven Central).
package i.b.a.a;

public abstract class b {
    public void a(o_2 result) {
    }
}
