/*
 * Shows the multi-plan upgrade screen: an optional free-trial button, several plan buttons that
 * each start a purchase of one SKU field of the application, and a link back to the basic plan.
 * Button labels are filled from prices kept in the stored prefs, each with a fallback when nothing
 * is stored. An int extra "from_activity" picks the exit animation and decides whether the
 * basic-plan link reopens the main screen. A pro unlock disables the trial and hides the plan
 * buttons.
 */
package com.privovia.pingmasterfree;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import app.billing.AppPrefs;
import app.billing.CrashHandlerActivity;
import app.billing.PingApplication;

public class PremiumActivityMulti extends CrashHandlerActivity {
    public Button trialButton;
    public Button monthlyButton;
    public Button yearlyButton;
    public Button offYearlyButton;
    public TextView basicPlanText;
    public TextView disclaimerText;
    public RelativeLayout yearlyLayout;
    public TextView freeTrialText;

    /**
     * This stays 1 when no "from_activity" extra is passed.
     */
    public int fromActivity = 1;
    private static final StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();

    public AppPrefs premiumState;


    @Override
    public void finish() {
        // The transition is set after super.finish so it takes the place of the default one. A
        // value of 2 slides the screen down, 0 slides in from the left and out to the right, and
        // any other value, including 1, fades.
        super.finish();
        // OVERRIDES PENDING TRANSITION
        if (fromActivity == 2) {
            overridePendingTransition(R.anim.activity_static,
                    R.anim.slide_down);
        }
        else if (fromActivity == 0) {
            overridePendingTransition(R.anim.anim_slide_in_left,
                    R.anim.anim_slide_out_right);
        }
        else {
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("from_activity")) {
            fromActivity = getIntent().getIntExtra("from_activity", 1);
        }
        setContentView(R.layout.activity_premium_upgrade_multi);
        final Handler handler = new Handler();

        premiumState = ((PingApplication) getApplication()).getPrefs();
        basicPlanText = (TextView) findViewById(R.id.tv_start_basic);

        disclaimerText = (TextView) findViewById(R.id.tv_subs_disclaimer);
        freeTrialText = (TextView) findViewById(R.id.tv_subs_free_trial);
        TextView tryPremiumText = (TextView) findViewById(R.id.tv_try_premium);
        trialButton = (Button) findViewById(R.id.button_start_trial);
        monthlyButton = (Button) findViewById(R.id.button_start_monthly);
        yearlyButton = (Button) findViewById(R.id.button_start_yearly);
        offYearlyButton = (Button) findViewById(R.id.button_off_yearly);
        yearlyLayout = (RelativeLayout) findViewById(R.id.rl_start_yearly);
        freeTrialText = (TextView) findViewById(R.id.tv_subs_free_trial);

        // When trials are off, the trial button and its note are set to GONE, so the plan buttons
        // below move up instead of leaving a gap.
        if (premiumState.isFreeTrialEnabled()) {
            trialButton.setVisibility(View.VISIBLE);
            freeTrialText.setVisibility(View.VISIBLE);
        }
        else {
            trialButton.setVisibility(View.GONE);
            freeTrialText.setVisibility(View.GONE);
        }

        // Set up billing
        ((PingApplication) getApplication()).initBilling(this);

        trialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PingApplication) getApplication())
                        .purchase(((PingApplication) getApplicationContext()).monthlySku);
            }
        });

        monthlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PingApplication) getApplication())
                        .purchase(((PingApplication) getApplicationContext()).yearlySku);
            }
        });

        yearlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PingApplication) getApplication())
                        .purchase(((PingApplication) getApplicationContext()).lifetimeSku);
            }
        });
        offYearlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PingApplication) getApplication())
                        .purchase(((PingApplication) getApplicationContext()).lifetimeSku);
            }
        });

        basicPlanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a caller value of 1 opens MainActivity first; the screen finishes in every
                // case.
                if (fromActivity == 1) {
                    Bundle bndlanimation =
                            ActivityOptionsCompat.makeCustomAnimation(PremiumActivityMulti.this, android.R.anim.fade_in,
                                    android.R.anim.fade_out).toBundle();
                    Intent intent = new Intent(PremiumActivityMulti.this,
                            MainActivity.class);
                    startActivity(intent, bndlanimation);
                }
                finish();
            }
        });
        // Each price falls back to a fixed string when the prefs hold none under its key.
        String originalPrice = premiumState.prefs.getString("KEY_PRICE_ORIGINALad", "$0.99");
        String salePrice = premiumState.prefs.getString("KEY_PRICE_SALEadc", "$5.99");
        Resources res = getResources();
        // The sale label takes two arguments: the stored monthly sale price and the stored percent
        // with "%" appended. With nothing stored, this gives "$0.49" and "50%".
        String originalSAleOffPrice = res.getString(R.string.sale_off, premiumState.prefs.getString("KEY_PRICE_SALEadcmonthly", "$0.49"), Integer.toString(premiumState.prefs.getInt("KEY_PRICE_OFFCGC", 50)) + "%");

        monthlyButton.setText(getResources().getString(R.string.button_start_monthly, originalPrice));
        yearlyButton.setText(getResources().getString(R.string.button_start_yearly, salePrice));
        offYearlyButton.setText(originalSAleOffPrice);
        // The free-trial note uses its own stored price, which is "$5.99" by default.
        freeTrialText.setText(
                getString(R.string.subs_disclaimer_free_trial, premiumState.prefs.getString("KEY_PRICE_TRIAL_YEARLY86", "$5.99")));

        // The texts are hidden with INVISIBLE and keep their space, while the monthly button and
        // the yearly block use GONE and collapse.
        if (premiumState.isProUnlocked()) {
            trialButton.setEnabled(false);
            trialButton.setText(R.string.upgraded_to_vip);
            disclaimerText.setVisibility(View.INVISIBLE);
            freeTrialText.setVisibility(View.INVISIBLE);
            monthlyButton.setVisibility(View.GONE);
            yearlyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // One loaded animation is started on three buttons each time the screen starts; the
        // off-yearly button does not shake.
        Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.milkshake);
        trialButton.startAnimation(shakeAnim);
        monthlyButton.startAnimation(shakeAnim);
        yearlyButton.startAnimation(shakeAnim);
    }
}
