// Stand-in for Play Billing's SKU details timeout (billing library not served by Maven Central).
package i.b.a.a;

public final class g_2 implements Runnable {
    private final r_2 listener;

    public g_2(j_2 client, r_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(p_2.n, null);
    }
}
