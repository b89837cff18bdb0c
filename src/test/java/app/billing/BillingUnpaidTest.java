/*
 * Robolectric tests of the Pro purchase paths when no store connection exists. Clicking the
 * premium screen's trial button must show the wait toast and leave Pro locked. A purchase passed
 * straight to PurchaseUpdateHandler must fail verification and not unlock Pro. The splash screen
 * must copy the free-trial default from remote config into prefs. Each test reads its results back
 * through the PingApplication from RuntimeEnvironment, its prefs and the latest toast.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.privovia.pingmasterfree.PremiumActivityMulti;
import com.privovia.pingmasterfree.R;
import com.privovia.pingmasterfree.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BillingUnpaidTest {

    @Test
    public void premiumScreenWithoutStoreAsksToWaitAndStaysLocked() {
        PingApplication app = (PingApplication) RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the value is already stored when the activity below is
        // built.
        AppPrefs.prefs.edit().putBoolean("free_trial_enabled", true).commit();
        // Captured before the screen exists, so the last assertion can show that destroying the
        // screen restores exactly this handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        ActivityController<PremiumActivityMulti> controller = Robolectric.buildActivity(PremiumActivityMulti.class).setup();
        PremiumActivityMulti screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // No connection attempt is running and no monthly product was loaded, so the click below
        // meets the case where there is nothing to buy.
        assertFalse(app.billingManager.connecting);
        assertNull(app.monthlySku);
        screen.trialButton.performClick();
        assertEquals(app.getString(R.string.purchase_wait), ShadowToast.getTextOfLatestToast());
        assertFalse(app.getPrefs().isProUnlocked());
        // Leaving the screen takes its crash handler away again.
        controller.destroy();
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void handedPurchaseIsNotVerifiedAndDoesNotUnlockPro() throws Exception {
        PingApplication app = (PingApplication) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(PremiumActivityMulti.class).setup();
        // An unacknowledged purchase of the monthly product, with purchaseState 0 and a fixed
        // signature string; the test expects verification to reject it.
        Purchase purchase = new Purchase("{\"productId\":\"" + BillingManager.monthlySku
                + "\",\"purchaseState\":0,\"purchaseToken\":\"t\",\"acknowledged\":false}", "c2lnbmF0dXJl");

        new PurchaseUpdateHandler(app.billingManager).a(new i.b.a.a.o_2(0, ""), Collections.singletonList(purchase));

        assertEquals(app.getString(R.string.purchase_cannot_verify), ShadowToast.getTextOfLatestToast());
        assertFalse(app.getPrefs().isProUnlocked());
    }

    @Test
    public void splashStoresFreeTrialDefaultFromRemoteConfigXml() {
        PingApplication app = (PingApplication) RuntimeEnvironment.getApplication();
        // Set to true first, so reading false afterwards can only come from the splash screen
        // writing the default.
        AppPrefs.prefs.edit().putBoolean("free_trial_enabled", true).commit();
        Robolectric.buildActivity(SplashActivity.class).create();
        shadowOf(Looper.getMainLooper()).idle();

        // remote_config.xml sets free_trial_enabled to false.
        assertFalse(app.getPrefs().isFreeTrialEnabled());
    }
}
