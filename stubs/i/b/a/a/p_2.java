// Stand-in for Play Billing's fixed billing results (billing library not served by Maven Central).
package i.b.a.a;

public final class p_2 {
    public static final o_2 c = new o_2(3, "Billing service unavailable on device.");
    public static final o_2 d = new o_2(5, "Client is already in the process of connecting to billing service.");
    public static final o_2 f = new o_2(5, "Invalid input parameters.");
    public static final o_2 i_3 = new o_2(6, "An internal error occurred.");
    public static final o_2 l = new o_2(0, "");
    public static final o_2 m = new o_2(-1, "Service connection is disconnected.");
    public static final o_2 n = new o_2(-3, "Timeout communicating with service.");
}
