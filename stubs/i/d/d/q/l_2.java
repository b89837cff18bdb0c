// Stand-in for Firebase's remote config settings and their builder (Firebase is not served by Maven Central).
package i.d.d.q;

public final class l_2 {
    // Minimum fetch interval in seconds.
    public final long a;

    // The second argument is unused (callers pass null).
    public l_2(b builder, Object unused) {
        a = builder.a;
    }

    public static final class b {
        public long a;
    }
}
