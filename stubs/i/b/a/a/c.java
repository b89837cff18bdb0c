// Stand-in for Play Billing's purchases-updated broadcast manager (billing library not served by
// Maven Central): holds the context and the receiver the caller registers.
package i.b.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class c {
    public final Context a_4;
    public final b b;

    public c(Context context, q_2 listener) {
        a_4 = context;
        b = new b(listener);
    }

    public static final class b extends BroadcastReceiver {
        // Set by the caller once the receiver is registered.
        public boolean b;
        private final q_2 listener;

        b(q_2 listener) {
            this.listener = listener;
        }

        // Passes the broadcast's response code on; purchases are never read from a broadcast.
        @Override
        public void onReceive(Context context, Intent intent) {
            listener.a(new o_2(intent.getIntExtra("RESPONSE_CODE", 6), ""), null);
        }
    }
}
