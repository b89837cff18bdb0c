// Stand-in for Play Billing's setup listener (billing library not served by Maven Central).
package i.b.a.a;

public interface m_2 {
    void a(o_2 result);
}
