/*
 * Runs MainActivity's DNS booster fragment end to end under Robolectric, with background work
 * polled through waitFor. One test changes region, checks the ordered server list and saves a
 * tapped server. The other walks from the launcher through the splash screen, grants the VPN
 * consent asked for during a boost, and checks the stored best server and the closing popup. Each
 * test gets a fresh preference store and VPN consent already held.
 */
package com.privovia.pingmasterfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privovia.daedalus.service.DaedalusVpnService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.AppStart;
import app.billing.AppPrefs;
import app.billing.PingResult;
import app.billing.ServerListAdapter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void freshPrefs() {
        new AppPrefs(RuntimeEnvironment.getApplication()); // AppPrefs.prefs is static: point it at this test's store
        ShadowVpnService.setPrepareResult(null); // VPN consent held
    }

    /**
     * Polls up to 1000 times, sleeping 10 ms of real time for background threads and advancing the
     * main looper 20 ms; the final assert fails after about 10 s.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    static MainActivity.RamBoosterFragment booster(MainActivity activity) {
        // The booster fragment is the one in the container view.
        return (MainActivity.RamBoosterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static List<String> startedServices(MainActivity activity) {
        List<String> started = new ArrayList<>();
        // Drains the started-services queue, so a second call sees only later starts.
        for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) started.add(String.valueOf(i.getComponent()));
        return started;
    }

    static String text(RecyclerView list, int row, int id) {
        // The row must be laid out, or findViewHolderForAdapterPosition returns null and this
        // throws.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void serverListShowsTheRegionBestFirstAndATapSelectsAndSaves() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.RamBoosterFragment fragment = booster(activity);
        waitFor(() -> fragment.serverList.getAdapter() != null);
        // Nothing stored: the region follows the device's country (en-US, North America).
        assertEquals("NA", fragment.settings.getLastContinentCode());
        assertEquals("Google", fragment.dnsNameText.getText().toString());

        RecyclerView.Adapter<?> before = fragment.serverList.getAdapter();
        Spinner regions = activity.findViewById(R.id.sp_dns_region);
        // Position 1 of the region spinner selects EU, as the next assertion confirms.
        regions.getOnItemSelectedListener().onItemSelected(regions, null, 1, 1);
        assertEquals("EU", fragment.settings.getLastContinentCode());
        // Waits for a new adapter and for row 1 to be bound.
        waitFor(() -> fragment.serverList.getAdapter() != before && fragment.serverList.findViewHolderForAdapterPosition(1) != null);

        List<String> labels = new ArrayList<>();
        for (PingResult server : ((ServerListAdapter) fragment.serverList.getAdapter()).servers) labels.add(server.label);
        // Ordered best ping first, as the row values show: Cloudflare's 11.13 ms ahead of
        // OpenDNS/Umbrella's 19.07 ms.
        assertEquals(Arrays.asList("Cloudflare", "OpenDNS/Umbrella", "Google", "NuSEC", "Norton", "Neustar", "Quad9", "Verisign", "Yandex"), labels);
        assertEquals("OpenDNS/Umbrella", text(fragment.serverList, 1, R.id.tv_server_name));
        assertEquals("208.67.222.222 | 208.67.220.220", text(fragment.serverList, 1, R.id.tv_server_info));
        // A ping of 19.07 ms is shown rounded as "19 ms"; the stored value keeps two decimals.
        assertEquals("19 ms", text(fragment.serverList, 1, R.id.tv_server_ping));

        fragment.serverList.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Stored as name#addresses#ping, with the two addresses space-separated; the display joins
        // them with " | ".
        assertEquals("OpenDNS/Umbrella#208.67.222.222 208.67.220.220#19.07", fragment.settings.getLastSelectedDnsName());
        assertEquals("208.67.222.222 | 208.67.220.220", fragment.dnsIpText.getText().toString());
        // Selecting a server starts the VPN service.
        assertTrue(startedServices(activity).toString().contains(DaedalusVpnService.class.getName()));
    }

    @Test
    public void launcherReachesMainWhereBoostStoresAndCountsTheBestDnsAndEndsInThePopup() throws Exception {
        // Privacy notice marked shown, pro unlocked and EU stored as region, so startup skips
        // those prompts.
        AppPrefs.prefs.edit().putBoolean("KEY_PRIVACY_SHOWNVHVH78", true).putBoolean("pro_unlkd_f7", true)
                .putString("KEY_LAST_SELECTED_CONTINENT_CODE98798", "EU").commit();
        SplashActivity splash = (SplashActivity) AppStart.launch();
        // Request code 100 with both location permissions granted.
        splash.onRequestPermissionsResult(100, splash.locationPermissions, new int[]{0, 0});
        splash.startTime -= 8000; // the splash waits on the real clock: let its 7.5 s pass
        // Two seconds of looper time let the splash act on its shifted start time and open
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        MainActivity.RamBoosterFragment fragment = booster(activity);
        waitFor(() -> fragment.serverList.getAdapter() != null);
        // Without VPN consent the boost asks for it first, and goes on once it is given.
        Intent consent = new Intent("consent");
        // A non-null prepare result makes the boost launch this consent intent first.
        ShadowVpnService.setPrepareResult(consent);
        activity.findViewById(R.id.button_boost).performClick();
        ShadowVpnService.setPrepareResult(null);
        // Consent is then granted and returned as RESULT_OK, which lets the boost continue.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);
        // The popup is the first non-progress dialog; the progress dialog shows while the boost
        // runs.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(popup).getMessage().toString().startsWith("\nDNS set: Cloudflare"));
        assertEquals("Cloudflare#1.1.1.1 1.0.0.1#11.13", fragment.settings.getLastSelectedDnsName());
        assertEquals("Cloudflare", fragment.dnsNameText.getText().toString());
        // The boost counter goes from 0 to 1.
        assertEquals(1, AppPrefs.prefs.getInt("KEY_RAM_CdadRED65", 0));
        assertTrue(startedServices(activity).toString().contains(DaedalusVpnService.class.getName()));
        // the "Boosting…" wait is gone
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown instanceof ProgressDialog && shown.isShowing());
    }
}
