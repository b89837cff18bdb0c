/*
 * Holds the three subscription SKUs, the activity and prefs that purchase handling uses, and a
 * billing client that the constructor creates and connects at once. The SKU fields start with
 * built-in defaults, and the constructor overwrites them from AppPrefs.prefs. Because they are
 * static, the values read by the most recently built manager are the ones PurchaseUpdateHandler
 * compares against app-wide. The constructor hands a PurchaseUpdateHandler bound to this manager
 * to the new client. It then either reports to a BillingSetupListener straight away or binds to
 * the Play Store billing service.
 */
package app.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;

import java.util.List;

public class BillingManager {
    public static String trialYearSku = "pingmaster_premium_v1_trial_3d_yearly";
    public static String monthlySku = "pingmaster_premium_v1_trial_0d_monthly";
    public static String yearlySku = "pingmaster_premium_v1_trial_0d_yearly";

    public Activity activity;
    public Context context;
    public AppPrefs settings;

    public Handler handler;
    public i.b.a.a.d_2 billingClient;
    public long monthlyPriceMicros = 0;
    public long yearlyPriceMicros = 0;

    /**
     * An empty listener, passed when acknowledging purchases in PurchaseUpdateHandler, so
     * acknowledgement results are not acted on.
     */
    public i.b.a.a.b purchaseListener = new i.b.a.a.b() {};
    public boolean connecting = false;

    /**
     * Creates and initializes Billing Client for the whole application.
     */
    public BillingManager(Activity activity, Context context) {
        connecting = false;
        this.activity = activity;
        this.context = context;
        // context itself, not its application context, must be the PingApplication, or this cast
        // throws.
        this.settings = ((PingApplication) context).getPrefs();
        BillingManager.trialYearSku = AppPrefs.prefs.getString("KEY_PREMIUM_TRIAL_SKUghchg", "pingmaster_premium_v1_trial_3d_yearly");
        BillingManager.monthlySku = AppPrefs.prefs.getString("KEY_PREMIUM_MONTHLY_SKUgiuyg", "pingmaster_premium_v1_trial_0d_monthly");
        BillingManager.yearlySku = AppPrefs.prefs.getString("KEY_PREMIUM_YEARLY_SKUvyuv", "pingmaster_premium_v1_trial_0d_yearly");
        // The no-argument Handler binds to the calling thread's Looper, so the constructor must
        // run on a thread that has one, such as the main thread.
        handler = new Handler();
        Context appContext = this.context;
        PurchaseUpdateHandler updateHandler = new PurchaseUpdateHandler(BillingManager.this);
        if (appContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        i.b.a.a.j_2 clientImpl = new i.b.a.a.j_2(appContext, 0, 0, true, updateHandler);
        billingClient = clientImpl;
        BillingSetupListener setupListener = new BillingSetupListener(BillingManager.this);
        // Connect to the Play billing service
        if (clientImpl.g()) {
            i.b.a.b.a.f("BillingClient", "Service connection is valid. No need to re-initialize.");
            setupListener.a(i.b.a.a.p_2.l);
        } else {
            // a_4 holds the connection state as this code uses it: 1 while connecting and 3 once
            // closed. Any other value starts a new connection, which sets it to 1 before binding
            // and back to 0 if binding fails.
            int state = clientImpl.a_4;
            if (state == 1) {
                i.b.a.b.a.g("BillingClient", "Client is already in the process of connecting to billing service.");
                setupListener.a(i.b.a.a.p_2.d);
            } else if (state == 3) {
                i.b.a.b.a.g("BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.");
                setupListener.a(i.b.a.a.p_2.m);
            } else {
                clientImpl.a_4 = 1;
                i.b.a.a.c broadcastManager = clientImpl.d;
                i.b.a.a.c.b receiver = broadcastManager.b;
                Context receiverContext = broadcastManager.a_4;
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // receiver.b records that the purchases-updated receiver is registered, so a
                // repeated setup never registers it twice.
                if (!receiver.b) {
                    receiverContext.registerReceiver(broadcastManager.b, filter);
                    receiver.b = true;
                }
                i.b.a.b.a.f("BillingClient", "Starting in-app billing setup.");
                // The connection object stored in i_3 is given setupListener. A successful bind
                // reports through it rather than through a direct call here.
                clientImpl.i_3 = clientImpl.new h_2(setupListener, null);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                // Resolution is restricted to the Play Store package, and only the first matching
                // service is used.
                List<ResolveInfo> services = clientImpl.e.getPackageManager().queryIntentServices(intent, 0);
                if (services != null && !services.isEmpty()) {
                    ServiceInfo serviceInfo = services.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String name = serviceInfo.name;
                        // A component is built only when the resolved service belongs to
                        // com.android.vending and has a class name.
                        if ("com.android.vending".equals(packageName) && name != null) {
                            ComponentName component = new ComponentName(packageName, name);
                            Intent bindIntent = new Intent(intent);
                            bindIntent.setComponent(component);
                            bindIntent.putExtra("playBillingLibraryVersion", clientImpl.b);
                            if (clientImpl.e.bindService(bindIntent, clientImpl.i_3, Context.BIND_AUTO_CREATE)) {
                                i.b.a.b.a.f("BillingClient", "Service was bonded successfully.");
                                // Returning here skips the failure path below, so setupListener is
                                // not called directly after a successful bind.
                                return;
                            }
                            i.b.a.b.a.g("BillingClient", "Connection to Billing service is blocked.");
                        } else {
                            i.b.a.b.a.g("BillingClient", "The device doesn't have valid Play Store.");
                        }
                    }
                }
                // Every failed path lands here: no service, a null serviceInfo, a wrong package or
                // a refused bind. Resetting the state to 0 lets a later attempt connect, and
                // setupListener gets p_2.c.
                clientImpl.a_4 = 0;
                i.b.a.b.a.f("BillingClient", "Billing service unavailable on device.");
                setupListener.a(i.b.a.a.p_2.c);
            }
        }
    }
}
