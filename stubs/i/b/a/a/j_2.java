// Stand-in for Play Billing's BillingClient implementation (billing library not served by Maven
// Central). It speaks no store protocol: a store service that binds is let go again and billing is
// reported unavailable, so the client never becomes ready and every request answers from f().
package i.b.a.a;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class j_2 extends d_2 {
    // 0 disconnected, 1 connecting, 2 connected, 3 closed.
    public int a_4;
    public final String b = "3.0";
    public final c d;
    public final Context e;
    public h_2 i_3;
    private final q_2 listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    public j_2(Context context, int childDirected, int underAgeOfConsent, boolean enablePendingPurchases, q_2 listener) {
        e = context.getApplicationContext();
        this.listener = listener;
        d = new c(e, listener);
    }

    public boolean g() {
        return a_4 == 2;
    }

    // Runs call on the executor and cancels it after timeout ms, then running onTimeout.
    public Future<?> e(Callable<?> call, long timeout, final Runnable onTimeout) {
        try {
            if (executor == null) {
                executor = Executors.newCachedThreadPool();
            }
            final Future<?> future = executor.submit(call);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!future.isDone()) {
                        future.cancel(true);
                        if (onTimeout != null) {
                            onTimeout.run();
                        }
                    }
                }
            }, timeout);
            return future;
        } catch (Exception ex) {
            i.b.a.b.a.g("BillingClient", "Async task throws exception " + ex);
            return null;
        }
    }

    public o_2 f() {
        return a_4 == 0 || a_4 == 3 ? p_2.m : p_2.i_3;
    }

    @Override
    public o_2 b(Activity activity, n_2 params) {
        o_2 result = params.a == null ? p_2.f : f();
        listener.a(result, null);
        return result;
    }

    @Override
    public void a(a params, b ackListener) {
        ackListener.a(TextUtils.isEmpty(params.b) ? p_2.f : f());
    }

    public final class h_2 implements ServiceConnection {
        private final m_2 setupListener;

        // The second argument is unused (callers pass null).
        public h_2(m_2 setupListener, Object unused) {
            this.setupListener = setupListener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            e.unbindService(this);
            a_4 = 0;
            setupListener.a(p_2.c);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            a_4 = 0;
        }
    }
}
