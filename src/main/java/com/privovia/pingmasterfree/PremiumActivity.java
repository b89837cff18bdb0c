/*
 * Shows the single-plan upgrade screen: a trial button that starts a purchase of the application's
 * monthly SKU, a link back to the basic plan, and a disclaimer carrying a stored price. The caller
 * can pass an int extra "from_activity" that picks the exit animation in finish and decides
 * whether leaving reopens the main screen. When the stored prefs report pro unlocked, the trial
 * button is disabled and relabelled.
 */
package com.privovia.pingmasterfree;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import app.billing.AppPrefs;
import app.billing.CrashHandlerActivity;
import app.billing.PingApplication;

public class PremiumActivity extends CrashHandlerActivity {
    public Button trialButton;
    public TextView basicPlanText;
    public TextView disclaimerText;
    public TextView tryPremiumText;

    /**
     * This stays 1 when the launching intent has no "from_activity" extra. With a value of 1,
     * leaving the screen goes back to MainActivity with a fade.
     */
    public int fromActivity = 1;
    static final int VIEW_EXIT = 0;
    private static final StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();

    public AppPrefs premiumState;


    @Override
    public void finish() {
        // The transition is set after super.finish so it takes the place of the default one. A
        // value of 2 slides the screen down, VIEW_EXIT (0) plays the exit animation, and any other
        // value, including the default 1, fades.
        super.finish();
        // OVERRIDES PENDING TRANSITION
        if (fromActivity == 2) {
            overridePendingTransition(R.anim.activity_static,
                    R.anim.slide_down);
        }
        else if (fromActivity == VIEW_EXIT) {
            overridePendingTransition(R.anim.activity_static,
                    R.anim.activity_exit);
        }
        else {
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only a caller value of 1 starts the main screen with a fade after the back handling;
        // other values start nothing here.
        if (fromActivity == 1) {
            Bundle bndlanimation =
                    ActivityOptionsCompat.makeCustomAnimation(PremiumActivity.this, android.R.anim.fade_in,
                            android.R.anim.fade_out).toBundle();
            Intent intent = new Intent(PremiumActivity.this,
                    MainActivity.class);
            startActivity(intent, bndlanimation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("from_activity")) {
            fromActivity = getIntent().getIntExtra("from_activity", 1);
        }
        setContentView(R.layout.activity_premium_upgrade);
        final Handler handler = new Handler();

        premiumState = ((PingApplication) getApplication()).getPrefs();
        basicPlanText = (TextView) findViewById(R.id.tv_start_basic);

        disclaimerText = (TextView) findViewById(R.id.tv_subs_disclaimer);
        tryPremiumText = (TextView) findViewById(R.id.tv_try_premium);
        trialButton = (Button) findViewById(R.id.button_start_trial);

        tryPremiumText.setText(R.string.try_pro_free);

        // Set up billing
        ((PingApplication) getApplication()).initBilling(this);

        trialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PingApplication) getApplication())
                        .purchase(((PingApplication) getApplication()).monthlySku);
            }
        });

        basicPlanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same rule as back navigation applies: only a caller value of 1 opens
                // MainActivity, and the screen then finishes with the animation chosen in finish.
                if (fromActivity == 1) {
                    Bundle bndlanimation =
                            ActivityOptionsCompat.makeCustomAnimation(PremiumActivity.this, android.R.anim.fade_in,
                                    android.R.anim.fade_out).toBundle();
                    Intent intent = new Intent(PremiumActivity.this,
                            MainActivity.class);
                    startActivity(intent, bndlanimation);
                }
                finish();
            }
        });

        // The price is read from the stored prefs under its key, falls back to "$5.99" when
        // nothing is stored, and is formatted into the disclaimer string.
        disclaimerText.setText(
                getString(R.string.subs_disclaimer, premiumState.prefs.getString("KEY_PRICE_TRIAL_YEARLY86", "$5.99")));

        if (premiumState.isProUnlocked()) {
            trialButton.setEnabled(false);
            trialButton.setText(R.string.upgraded_to_vip);
            // INVISIBLE, not GONE, keeps the disclaimer's space so the layout does not shift.
            disclaimerText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so the shake replays each time the screen comes back into
        // view. trialButton is assigned in onCreate, which runs before onStart.
        Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.milkshake);
        trialButton.startAnimation(shakeAnim);
    }
}
