/*
 * Static helpers with no state of their own, used across the app. They cover tagged logging, a
 * request loop that follows redirects, sRGB-aware color blending, and scrollbar metrics for a
 * RecyclerView layout manager. They also cover int conversions for work-scheduling enums, DNS
 * provider selection from a preference, and dialog, notification and purchase-signature helpers.
 * The popup and install checks read and write the shared preferences reached through
 * AppPrefs.prefs, and showBoostPopup uses isInstalledFromStore to choose between a rating prompt
 * and an interstitial. verifyPurchase chains generatePublicKey and verify, and the three scroll
 * helpers share one guard that returns 0 on the same empty cases.
 */
package app.util;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.util.Base64;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.AppPrefs;
import app.billing.BoostPopupRateClickListener;
import app.billing.ConsentSwitchListener;
import app.billing.PingApplication;
import app.billing.RateDontShowClickListener;
import app.dns.provider.DefaultDnsProvider;
import app.dns.provider.DnsProvider;
import app.dns.provider.QueryMethod1DnsProvider;
import app.dns.provider.QueryMethod2DnsProvider;
import app.dns.provider.QueryMethod3DnsProvider;
import app.dns.provider.QueryMethod4DnsProvider;

import com.privovia.daedalus.Daedalus;
import com.privovia.daedalus.receiver.StatusBarBroadcastReceiver;
import com.privovia.daedalus.service.DaedalusVpnService;
import com.privovia.pingmasterfree.MainActivity;
import com.privovia.pingmasterfree.R;
import com.privovia.pingmasterfree.ReceiverNotifClick;
import com.privovia.pingmasterfree.SplashActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AppHelper {

    /**
     * Every logging helper below passes its tag through here, so a tag of "Backend" is logged as
     * "TransportRuntime.Backend".
     */
    public static String buildLogTag(String tag) {
        return "TransportRuntime." + tag;
    }

    /**
     * String.format runs before Log.d is called, so the formatting cost is paid even when debug
     * output is filtered out.
     */
    public static void logDebug(String tag, String format, Object arg) {
        Log.d(buildLogTag(tag), String.format(format, arg));
    }

    public static void logDebugArgs(String tag, String format, Object... args) {
        Log.d(buildLogTag(tag), String.format(format, args));
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(buildLogTag(tag), message, throwable);
    }

    public static void logInfo(String tag, String message) {
        Log.i(buildLogTag(tag), message);
    }

    /**
     * Calls apply once, then keeps calling it while the response's b field holds a redirect URL.
     * Each new request uses that URL and the old request's b and c fields. redirects caps the
     * number of calls: with redirects 3 and every response redirecting, apply runs three times and
     * the third response is returned with its redirect unfollowed. Any value below 1 still makes
     * exactly one call. The casts assume the request and response are the e_2.a and e_2.b types;
     * other types fail with ClassCastException.
     */
    public static <TInput, TResult, TException extends Throwable> TResult followRedirects(int redirects, TInput arg, i.d.b.a.e.c<TInput, TResult, TException> apply, i.d.b.a.f.p.a<TInput, TResult> redirectCheck) throws TException {
        if (redirects < 1) {
            return (TResult) apply.a(arg);
        }
        Object result;
        URL urlObj;
        do {
            result = apply.a(arg);
            i.d.b.a.e.e_2.a oldArg = (i.d.b.a.e.e_2.a) arg;
            i.d.b.a.e.e_2.b res = (i.d.b.a.e.e_2.b) result;
            if (res.b != null) {
                logDebug("CctTransportBackend", "Following redirect to: %s", res.b);
                urlObj = res.b;
                i.d.b.a.e.e_2.a redirectedRequest = new i.d.b.a.e.e_2.a(urlObj, oldArg.b, oldArg.c);
                arg = (TInput) redirectedRequest;
            } else {
                // With no redirect, the null arg ends the loop and this last response is returned.
                arg = null;
            }
        } while (arg != null && --redirects >= 1);

        return (TResult) result;
    }

    // Blends the color channels in linear space; alpha is blended directly.
    public static int interpolateColor(float fraction, int startColor, int endColor) {
        // Equal colors are returned at once, with no round trip through linear space and so no
        // rounding.
        if (startColor == endColor) {
            return startColor;
        }
        float startA = ((float) Color.alpha(startColor)) / 255.0f;
        float startR = gammaToLinear(((float) Color.red(startColor)) / 255.0f);
        float startG = gammaToLinear(((float) Color.green(startColor)) / 255.0f);
        float startB = gammaToLinear(((float) Color.blue(startColor)) / 255.0f);
        float endA = ((float) Color.alpha(endColor)) / 255.0f;
        float endR = gammaToLinear(((float) Color.red(endColor)) / 255.0f);
        float endG = gammaToLinear(((float) Color.green(endColor)) / 255.0f);
        float endB = gammaToLinear(((float) Color.blue(endColor)) / 255.0f);
        // Plain linear interpolation: fraction 0 gives the start value and 1 gives the end value.
        // Fractions outside 0..1 extrapolate, because nothing clamps them.
        float alpha = (endA - startA) * fraction + startA;
        float red = (endR - startR) * fraction + startR;
        float green = (endG - startG) * fraction + startG;
        float blue = (endB - startB) * fraction + startB;
        int redValue = Math.round(linearToGamma(red) * 255.0f);
        // Repacks the channels as ARGB, with alpha in bits 24-31, red in 16-23, green in 8-15 and
        // blue in 0-7. Blending opaque black and opaque white at 0.5 gives 0.5 in linear space,
        // which encodes back to about 0.735, that is 188 (0xBC). The result is 0xFFBCBCBC, not the
        // 0xFF808080 a plain average of the stored bytes would give.
        return (Math.round(linearToGamma(blue) * 255.0f) | (Math.round(alpha * 255.0f) << 24) | (redValue << 16) | (Math.round(linearToGamma(green) * 255.0f) << 8));
    }

    /**
     * sRGB decoding of a 0..1 channel value: linear below the 0.04045 threshold and a 2.4 power
     * curve above it. For example, 0.5 decodes to about 0.214.
     */
    public static float gammaToLinear(float gamma) {
        if (gamma <= 0.04045f) {
            return gamma / 12.92f;
        }
        return (float) Math.pow((gamma + 0.055f) / 1.055f, 2.4000000953674316d);
    }

    /**
     * Inverse of gammaToLinear, using the exponent 1/2.4 in float precision. For example, 0.214
     * encodes back to about 0.5.
     */
    public static float linearToGamma(float linear) {
        if (linear <= 0.0031308f) {
            return linear * 12.92f;
        }
        return (float) ((Math.pow((double) linear, 0.4166666567325592d) * 1.0549999475479126d) - 0.054999999701976776d);
    }

    /**
     * Tries the plain column name first, since getColumnIndex returns -1 when it is absent. It
     * then tries the backtick-quoted name, which throws IllegalArgumentException if that is
     * missing too.
     */
    public static int getColumnIndexQuoted(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        if (index >= 0) {
            return index;
        }
        return cursor.getColumnIndexOrThrow("`" + columnName + "`");
    }

    // Query method 0 and unknown values use the default provider.
    public static DnsProvider createDnsTransport(ParcelFileDescriptor parcelFileDescriptor, DaedalusVpnService vpnService) {
        // The preference holds a string, so a non-numeric value makes parseInt throw
        // NumberFormatException, which is not caught here. Every provider gets the same descriptor
        // and service.
        switch (Integer.parseInt(Daedalus.instance.prefs.getString("settings_dns_query_method", "0"))) {
            case 1:
                return new QueryMethod1DnsProvider(parcelFileDescriptor, vpnService);
            case 2:
                return new QueryMethod2DnsProvider(parcelFileDescriptor, vpnService);
            case 3:
                return new QueryMethod3DnsProvider(parcelFileDescriptor, vpnService);
            case 4:
                return new QueryMethod4DnsProvider(parcelFileDescriptor, vpnService);
            default:
                return new DefaultDnsProvider(parcelFileDescriptor, vpnService);
        }
    }

    /**
     * Tests only the FLAG_SYSTEM bit of the package's application flags.
     */
    public static boolean isSystemApp(PackageInfo pkgInfo) {
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Casts the argument to e0.e_2 and returns true as soon as any of its d, c, a_4, b or e fields
     * is nonzero. An argument of another type throws ClassCastException.
     */
    public static boolean hasNonZeroValue(z.f_2 frag) {
        e0.e_2 e = (e0.e_2) frag;
        return (((e.d != 0.0f) ? true : ((e.c != 0.0) ? true : ((e.a_4 == 0.0) ? ((e.b == 0.0) ? (e.e != 0.0f) : true) : true))));
    }

    public static int calculateScrollDistance(RecyclerView.State state, androidx.recyclerview.widget.OrientationHelper orientationHelper, View startChild, View endChild, RecyclerView.LayoutManager manager, boolean smoothScrollbar, boolean reverseLayout) {
        // Returns 0 when there are no children, when state.getItemCount() is 0, or when either child is null.
        if (manager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null || endChild == null) {
            return 0;
        }
        // The two children may be passed in either order, so the smaller and larger positions are
        // taken explicitly.
        int minPosition = Math.min(manager.getPosition(startChild), manager.getPosition(endChild));
        int maxPosition = Math.max(manager.getPosition(startChild), manager.getPosition(endChild));
        int itemsBefore;
        if (reverseLayout) {
            // In reverse layout the items after the larger position are counted. With state.getItemCount() =
            // 100 and maxPosition 89, that gives 10.
            itemsBefore = Math.max(0, state.getItemCount() - maxPosition - 1);
        } else {
            itemsBefore = Math.max(0, minPosition);
        }

        // Without smooth scrolling, the offset is a count of whole items.
        if (!smoothScrollbar) {
            return itemsBefore;
        }

        // The pixel span of the visible children divided by how many positions they cover gives an
        // average item size. Take children at positions 10 and 14 spanning 500 px: that is 100 px
        // per item. With 10 items before them and the first child starting 30 px above the padded
        // start, the offset is 10*100+30 = 1030.
        int distance = Math.abs(orientationHelper.getDecoratedEnd(endChild) - orientationHelper.getDecoratedStart(startChild));
        int itemRange = Math.abs(manager.getPosition(startChild) - manager.getPosition(endChild)) + 1;
        float sizePerItem = ((float) distance) / itemRange;
        int distanceToStart = orientationHelper.getStartAfterPadding() - orientationHelper.getDecoratedStart(startChild);
        return Math.round(itemsBefore * sizePerItem + distanceToStart);
    }

    /**
     * Shares the empty-case guard with calculateScrollDistance. In item mode the extent is the
     * total item count.
     */
    public static int calculateScrollExtent(RecyclerView.State state, androidx.recyclerview.widget.OrientationHelper orientationHelper, View startChild, View endChild, RecyclerView.LayoutManager manager, boolean smoothScrollbar) {
        if (manager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null || endChild == null) {
            return 0;
        }
        if (!smoothScrollbar) {
            return state.getItemCount();
        }
        // Smooth mode multiplies the average visible item size by the total item count. For 500 px
        // over 5 positions with 100 items, that is 100*100 = 10000, and the final cast truncates
        // toward zero.
        int end = orientationHelper.getDecoratedEnd(endChild) - orientationHelper.getDecoratedStart(startChild);

        int range = state.getItemCount();
        return (int) ((((float) end) / (((float) (Math.abs(manager.getPosition(startChild) - manager.getPosition(endChild)))) + 1)) * ((float) range));
    }

    /**
     * In item mode, returns the number of positions between the two children inclusive: positions
     * 10 and 14 give 5. In smooth mode, returns their pixel span capped at the helper's total
     * space.
     */
    public static int countVisibleItems(RecyclerView.State state, androidx.recyclerview.widget.OrientationHelper orientationHelper, View startChild, View endChild, RecyclerView.LayoutManager manager, boolean smoothScrollbar) {
        if (manager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null || endChild == null) {
            return 0;
        }
        if (!smoothScrollbar) {
            return Math.abs(manager.getPosition(startChild) - manager.getPosition(endChild)) + 1;
        }

        int min = Math.min(orientationHelper.getTotalSpace(), orientationHelper.getDecoratedEnd(endChild) - orientationHelper.getDecoratedStart(startChild));

        return min;
    }

    // The stored value is the state's ordinal.
    public static int stateToInt(androidx.work.WorkInfo.State state) {
        // An ordinal above 5 falls through to the exception. The round trip with toWorkState holds
        // only while the enum declares ENQUEUED, RUNNING, SUCCEEDED, FAILED, BLOCKED and CANCELLED
        // in that order.
        switch (state.ordinal()) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
        }
        throw new IllegalArgumentException("Could not convert " + state + " to int");
    }

    /**
     * Reverses stateToInt. Any value outside 0..5 throws instead of falling back to a default
     * state.
     */
    public static androidx.work.WorkInfo.State toWorkState(int state) {
        switch (state) {
            case 0:
                return androidx.work.WorkInfo.State.ENQUEUED;
            case 1:
                return androidx.work.WorkInfo.State.RUNNING;
            case 2:
                return androidx.work.WorkInfo.State.SUCCEEDED;
            case 3:
                return androidx.work.WorkInfo.State.FAILED;
            case 4:
                return androidx.work.WorkInfo.State.BLOCKED;
            case 5:
                return androidx.work.WorkInfo.State.CANCELLED;
            default:
                throw new IllegalArgumentException("Could not convert " + state + " to State");
        }
    }

    /**
     * Values outside 0..4 throw IllegalArgumentException rather than mapping to NOT_REQUIRED.
     */
    public static androidx.work.NetworkType toNetworkType(int networkType) {
        switch (networkType) {
            case 0:
                return androidx.work.NetworkType.NOT_REQUIRED;
            case 1:
                return androidx.work.NetworkType.CONNECTED;
            case 2:
                return androidx.work.NetworkType.UNMETERED;
            case 3:
                return androidx.work.NetworkType.NOT_ROAMING;
            case 4:
                return androidx.work.NetworkType.METERED;
            default:
                throw new IllegalArgumentException("Could not convert " + networkType + " to NetworkType");
        }
    }

    /**
     * 0 maps to exponential and 1 to linear. Any other value falls out of the switch and throws.
     */
    public static androidx.work.BackoffPolicy toBackoffPolicy(int policy) {
        switch (policy) {
            case 0:
                return androidx.work.BackoffPolicy.EXPONENTIAL;
            case 1:
                return androidx.work.BackoffPolicy.LINEAR;
        }
        throw new IllegalArgumentException("Could not convert " + policy + " to BackoffPolicy");
    }

    /**
     * Compares the fully qualified class name against every running service the ActivityManager
     * reports, with no limit on their number. Any exception, including one from a missing system
     * service, is swallowed and reported as not running.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        try {
            for (ActivityManager.RunningServiceInfo serviceInfo : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(serviceInfo.service.getClassName())) {
                    return true;
                }
            }
        } catch (Throwable t) {}
        return false;
    }

    /**
     * Only MODE_ALLOWED counts as granted. MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all give
     * false, so a default mode is not resolved against the manifest permission.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName());
        if (mode == AppOpsManager.MODE_ALLOWED) {
            return true;
        }
        return false;
    }

    /**
     * On API 24 and above, runs the appops shell command that sets RUN_IN_BACKGROUND to ignore for
     * the given package and waits for it; on older versions it does nothing. The exit status is
     * never checked, and I/O or interruption errors are swallowed.
     */
    public static void disableBackgroundRun(String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                String cmd = "cmd appops set " + packageName + " RUN_IN_BACKGROUND ignore";
                try {
                    Process pp = Runtime.getRuntime().exec(cmd);
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(pp.getInputStream()))) {
                        // drain the command output before waiting for it to finish
                        while (in.readLine() != null) {
                        }
                        pp.waitFor();
                    } finally {
                        // Closes the process's other streams too.
                        pp.destroy();
                    }
                } catch (IOException | InterruptedException ignore) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showAboutDialog(final Context context, final Activity activity) {
        try {
            if (activity.isFinishing())
                return;

            String versionString = "";
            try {
                versionString = "Version: " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Throwable t) {
            }

            SpannableString styledString = new SpannableString(context.getResources().getString(R.string.about_copyright_text, versionString));
            styledString.setSpan(new TextAppearanceSpan(context, R.style.NavMessageTextAppearance), 0, styledString.length(), 0);

            View dialogView = View.inflate(activity, R.layout.checkbox_popup, null);
            CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.checkbox_data);

            TextView privacyText = (TextView) dialogView.findViewById(R.id.text_about_privacy);
            privacyText.setPaintFlags(privacyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            privacyText.setMovementMethod(LinkMovementMethod.getInstance());

            TextView messageView = (TextView) dialogView.findViewById(R.id.message);
            messageView.setText(styledString);

            // The checkbox takes its stored value before the listener is attached, so setting the
            // initial state does not fire ConsentSwitchListener.
            checkBox.setChecked(((PingApplication) activity.getApplication()).getPrefs().isDataSharingAllowed());
            checkBox.setOnCheckedChangeListener(new ConsentSwitchListener(activity));

            // Because the dialog is not cancelable, only the agree button closes it. That button
            // has no listener and simply dismisses.
            new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
                    .setTitle(R.string.app_name)
                    .setIcon(R.mipmap.ic_launcher)
                    .setView(dialogView)
                    .setCancelable(false)
                    .setPositiveButton(R.string.button_agree, null)
                    .show();
        } catch (Exception e) {
        }
    }

    /**
     * Each call raises a counter in the shared preferences that starts from 1, so the first call
     * stores 2. A rating dialog is shown, ending the method, when the rating flag is unset and
     * either the install check fails or the stored counter is 3, 7, 11 and so on. Otherwise store
     * installs get an interstitial, and every path that does not show the dialog ends with the
     * message as a toast.
     */
    public static void showBoostPopup(Context context, MainActivity activity, String message) {
        try {
            if (!activity.isFinishing()) {
                final AppPrefs prefs = ((PingApplication) activity.getApplication()).getPrefs();

                // apply() writes asynchronously but updates the in-memory map first, so the read
                // on the next line already sees the new count.
                AppPrefs.prefs.edit().putInt("KEY_NU42R_OF_LAUNCHES09Boost", AppPrefs.prefs.getInt("KEY_NU42R_OF_LAUNCHES09Boost", 1) + 1).apply();
                if (!AppHelper.isInstalledFromStore(prefs, context) || AppPrefs.prefs.getInt("KEY_NU42R_OF_LAUNCHES09Boost", 1) % 4 == 3) {

                    //ask for rating
                    if (!AppPrefs.prefs.getBoolean("KEY_RA24D09", false)) {
                        // A leading newline, then the caller's message, then the rating text
                        // formatted with the value from getRamRedText.
                        SpannableString styledStringShort = new SpannableString( "\n" +message+ context.getString(R.string.rate_popup_message1, prefs.getRamRedText(activity)));
                        styledStringShort.setSpan(new TextAppearanceSpan(context, R.style.NavMessageTextAppearance), 0, styledStringShort.length(), 0);

                        new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
                                .setIcon(R.mipmap.ic_launcher)
                                .setTitle(R.string.boost_popup_title)
                                .setMessage(styledStringShort)
                                .setPositiveButton(R.string.rate_button, new BoostPopupRateClickListener(activity, context))
                                .setNegativeButton(R.string.rate_go_back, null)
                                .setNeutralButton(R.string.rate_dont_show, new RateDontShowClickListener(activity))
                                .show();
                        return;
                    }

                }
                // Reached both when the counter test failed and when the rating flag was already
                // set. The store check is evaluated a second time here.
                if (AppHelper.isInstalledFromStore(prefs, context)) {
                    ((PingApplication) activity.getApplication()).showInterstitial(activity);
                }
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when all of these hold: the pro unlock is absent, the stored boolean under
     * the key shown is set, the running package name equals the literal shown, and the package
     * manager reports one of the two listed installer packages. A null installer or any exception
     * gives false.
     */
    public static boolean isInstalledFromStore(AppPrefs prefs, Context ctx) {
        try {
            if (!prefs.isProUnlocked() && AppPrefs.prefs.getBoolean("licens24zhkd_", false)) {
                if (ctx.getPackageName().equals("com.privovia.pingmasterfree")) {
                    final List<String> validInstallers = new ArrayList<String>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
                    final String installer = ctx.getPackageManager().getInstallerPackageName(ctx.getPackageName());
                    if (installer != null && validInstallers.contains(installer)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Builds an ongoing notification that is not auto-cancelled, whose content is a custom
     * RemoteViews layout and whose tap opens SplashActivity. On API 26 and above it builds against
     * a low-importance channel whose id is the package name; older versions use no channel.
     * isOverLayController selects the overlay layout, which adds a second button sending the
     * deactivate action to StatusBarBroadcastReceiver.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static Notification buildForegroundNotification(Service service, String summary, boolean isOverLayController) {
        PendingIntent pendingIntent;
        Intent intent = new Intent(service, SplashActivity.class);
        pendingIntent = PendingIntent.getActivity(service, 0, intent, 0);

        NotificationManager mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        androidx.core.app.NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only when missing, so repeated calls reuse the existing one.
            if (mNotificationManager.getNotificationChannel(service.getPackageName()) == null) {
                NotificationChannel notificationChannel;
                notificationChannel = new NotificationChannel(service.getPackageName(), service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            mBuilder = new androidx.core.app.NotificationCompat.Builder(service, service.getPackageName());
        } else {
            mBuilder = new androidx.core.app.NotificationCompat.Builder(service, (String) null);
        }


        RemoteViews mRemoteViews;

        if (!isOverLayController) {
            mRemoteViews = new RemoteViews(service.getPackageName(), R.layout.notification_view);
            mRemoteViews.setTextViewText(R.id.not_title, service.getResources().getString(R.string.app_name));
            mRemoteViews.setTextViewText(R.id.not_summary, summary);

            final Intent i = new Intent(service, ReceiverNotifClick.class);
            final PendingIntent pi = PendingIntent.getBroadcast(service, 0, i, 0);

            mRemoteViews.setOnClickPendingIntent(R.id.not_button, pi);
        } else {
            mRemoteViews = new RemoteViews(service.getPackageName(), R.layout.notification_view_overlay);
            mRemoteViews.setTextViewText(R.id.not_title, service.getResources().getString(R.string.app_name));
            mRemoteViews.setTextViewText(R.id.not_summary, summary);

            final Intent i = new Intent(service, ReceiverNotifClick.class);

            Intent buttondeactivateIntent = new Intent("com.privovia.daedalus.receiver.StatusBarBroadcastReceiver.STATUS_BAR_BTN_DEACTIVATE_OVERLAY_CLICK_ACTION");
            buttondeactivateIntent.setClass(service, StatusBarBroadcastReceiver.class);

            // The two broadcast intents differ in action and component, so both PendingIntents
            // exist side by side even though both use request code 0.
            mRemoteViews.setOnClickPendingIntent(R.id.not_button, PendingIntent.getBroadcast(service, 0, i, 0));
            mRemoteViews.setOnClickPendingIntent(R.id.button1, PendingIntent.getBroadcast(service, 0, buttondeactivateIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        mBuilder.setContent(mRemoteViews);
        mBuilder.setWhen(0);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher_transparent);

        mBuilder.setAutoCancel(false);
        mBuilder.setOngoing(true);

        // The same layout is set through both setContent and setCustomContentView.
        mBuilder.setCustomContentView(mRemoteViews);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setContent(mRemoteViews);

        return mBuilder.build();
    }

    /**
     * Returns false at once if any argument is null or empty. A malformed key is not reported as
     * false: generatePublicKey throws IOException, or IllegalArgumentException for undecodable
     * Base64.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) ||
                TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key = generatePublicKey(base64PublicKey);
        return verify(key, signedData, signature);
    }

    /**
     * Expects Base64 text of an X.509 SubjectPublicKeyInfo encoding of an RSA key. A missing RSA
     * implementation is rethrown unchecked, and Base64.decode errors propagate uncaught.
     */
    private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            throw new IOException(msg);
        }
    }

    /**
     * Undecodable Base64 in the signature, an unusable key and a failed check all yield false.
     * Only a missing SHA1withRSA algorithm throws.
     */
    private static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance("SHA1withRSA");
            signatureAlgorithm.initVerify(publicKey);
            // getBytes() uses the platform default charset, which is UTF-8 on Android, so the
            // signature must have been made over the UTF-8 bytes of signedData.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
        } catch (SignatureException e)
        {
        }
        return false;
    }

    /**
     * A null converter makes the animator feed PointF positions along the path straight to the
     * property.
     */
    public static <T> ObjectAnimator animateAlongPath(T target, Property<T, PointF> property, Path path) {
        return ObjectAnimator.ofObject(target, property, null, path);
    }

    public static void openStoreListing(Context ctx, String appPackage) {
        try {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
        } catch (ActivityNotFoundException anfe) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
        }
    }

    /**
     * Changes only the first direct TextView child and then stops, so nested views and any later
     * TextView keep their typeface.
     */
    public static void setToolbarTypeface(Toolbar toolbar, Typeface t) {
        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(t);
                break;
            }
        }
    }

    /**
     * str1 must be as long as str2 or exactly one character longer, otherwise
     * IllegalArgumentException is thrown. Characters alternate starting with str1: "ace" and "bd"
     * give "abcde", and two empty strings give "".
     */
    public static String interleave(String str1, String str2) {
        int length = str1.length() - str2.length();
        if (length < 0 || length > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder builder = new StringBuilder(str1.length() + str2.length());
        for (int i = 0; i < str1.length(); i++) {
            builder.append(str1.charAt(i));
            if (str2.length() > i) {
                builder.append(str2.charAt(i));
            }
        }
        return builder.toString();
    }

    /**
     * Expects an object-stream header, then an int count, then for each entry a UTF string parsed
     * as a Uri and a boolean passed to ContentUriTriggers.add. Null input gives an empty set. A
     * truncated or corrupt stream prints the IOException and returns whatever was read up to that
     * point.
     */
    public static androidx.work.ContentUriTriggers deserializeContentUris(byte[] bytes) {
        androidx.work.ContentUriTriggers triggers = new androidx.work.ContentUriTriggers();
        if (bytes == null) {
            return triggers;
        }
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            // A zero or negative count adds nothing.
            for (int count = objectInputStream.readInt(); count > 0; count--) {
                triggers.add(Uri.parse(objectInputStream.readUTF()), objectInputStream.readBoolean());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                byteArrayInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return triggers;
    }
}
