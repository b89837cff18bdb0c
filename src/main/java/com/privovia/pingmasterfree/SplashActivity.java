/*
 * Shows the splash screen and routes the user on. onCreate starts the remote config fetch, ads
 * (only for store installs) and billing, and counts the launch. onStart shows the privacy step on
 * first use; otherwise it asks for location permission and starts a check that repeats every
 * second. The check leaves once permission is granted and enough time has passed, opening
 * MainActivity or one of the premium screens. The wait restarts from each onStart, and onStop
 * cancels the pending check.
 */
package com.privovia.pingmasterfree;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.startapp.sdk.adsbase.StartAppAd;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import app.util.AppHelper;

import app.billing.AppPrefs;
import app.billing.BillingManager;
import app.billing.FreeTrialConfigListener;
import app.billing.PingApplication;
import app.billing.PrivacyAcceptListener;

public class SplashActivity extends AppCompatActivity {

	Handler handler = new Handler();
	long SPLASH_DELAY = 5000L;
	long startTime = 0L;
	/**
	 * SPLASH_DELAY / 5, so the check repeats every 1000 ms.
	 */
	long checkInterval = SPLASH_DELAY / 5;
	boolean premiumShown = false;
	AppPrefs settings;
	Button continueButton;
	LinearLayout privacyLayout;
	public String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };
	boolean permissionsGranted = false;  

	private Runnable navigateRunnable = new Runnable() {
		@Override
		public void run() {

			if (SplashActivity.this != null) {

				boolean billingReady = false;
				BillingManager bManager =  ((PingApplication)getApplication()).billingManager;
				// Billing can end the wait sooner: with the connecting flag set, leaving is
				// allowed after 5400 ms, otherwise only after 1.5 × 5000 = 7500 ms since onStart.
				if (bManager != null && bManager.connecting) {
					if (System.currentTimeMillis() - startTime > SPLASH_DELAY + 400L)
						billingReady = true;
				}

		    	if (billingReady || (System.currentTimeMillis() - startTime > ((long)((float)SPLASH_DELAY * 1.5)))) {
		    		
					// Without granted permission the check keeps repeating every second, however
					// long the splash has been shown.
					if (permissionsGranted) {
			    		handler.removeCallbacks(navigateRunnable);
			
			    		Bundle scaleBundle = ActivityOptionsCompat.makeCustomAnimation(SplashActivity.this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
			    		
			    		try {
				    		// The premium path runs until it has been shown once, then again
				    		// whenever the launch count modulo 13 is 11, for example at 24 or 37.
				    		if (!premiumShown || (settings.getLaunchCount() % 13) == 11) {
								if (settings.isProUnlocked()) {
									startActivity(new Intent(SplashActivity.this, MainActivity.class), scaleBundle);
								}
								else {
									// Affects later launches only; premiumShown for this launch
									// was already read in onCreate.
									AppPrefs.prefs.edit().putBoolean("KEY_PREMIUM_SHOWNf76", true).apply();
									if (!settings.isFreeTrialEnabled()) {
										startActivity(new Intent(SplashActivity.this, PremiumActivityMulti.class).putExtra("from_activity", 1), scaleBundle);
									} else {
										startActivity(new Intent(SplashActivity.this, PremiumActivity.class).putExtra("from_activity", 1), scaleBundle);
									}
								}
				    		}
				    		else {
								startActivity(new Intent(SplashActivity.this, MainActivity.class), scaleBundle);
				    		}
				    	}
				    	catch (Exception e) {
				    		// A failed start still falls through to finish, which closes the
				    		// splash.
				    		;
				    	}

				    	finish();
					
					return;
					}
		    	}
		    	
		    	handler.postDelayed(navigateRunnable, checkInterval);
		    	
			}
			else {
				handler.removeCallbacks(navigateRunnable);
			}
			
		}
	};

	/**
	 * Every finish, including those from the check and the permission handler, uses the fade
	 * transition.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
    public void onBackPressed() {
		super.onBackPressed();
		handler.removeCallbacks(navigateRunnable);
		finish();
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_splash);
		settings = ((PingApplication)getApplication()).getPrefs();

		PingApplication application = (PingApplication)getApplication();
		try {
			application.remoteConfig.fetch().addOnCompleteListener(new FreeTrialConfigListener(application));
		}
		catch (Throwable t) {
			;
		}

		if (AppHelper.isInstalledFromStore(settings, this)) {
				MobileAds.initialize(this, new OnInitializationCompleteListener() {
					@Override
					public void onInitializationComplete(InitializationStatus initializationStatus) {
						try {
							StartAppAd.disableSplash();
						}
						catch (Throwable t) {
							;
						}
						try {
							((PingApplication) getApplication()).loadInterstitial();
						}
						catch (Throwable t) {
							;
						}
					}
				});
		}

		((PingApplication)getApplication()).initBilling(this);

        premiumShown = AppPrefs.prefs.getBoolean("KEY_PREMIUM_SHOWNf76", false);
        
        continueButton = findViewById(R.id.button_continue);
		privacyLayout = findViewById(R.id.llPrivacy);

		// Count this launch
		SharedPreferences.Editor editor = AppPrefs.prefs.edit();
		// Written with apply, so the change is saved in the background.
		editor.putInt("KEY_NU42R_OF_LAUNCHES09", settings.getLaunchCount() + 1);
		editor.apply();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 100) {
        	boolean canRun = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	            for (int res : grantResults) {
	                // Every result must be granted; below Android M the results are not checked,
	                // and an empty result array also leaves canRun true.
	                canRun &= res == PackageManager.PERMISSION_GRANTED;
	            }
            }
			if (canRun) {
				permissionsGranted = true;
				// Although it is posted with no delay, the check still waits for the same time
				// limits measured from onStart.
				handler.postDelayed(navigateRunnable, 0);
			} else {
				Toast.makeText(this, R.string.permission_required, Toast.LENGTH_SHORT).show();
				// On denial it asks again with the same request code while the system still shows
				// the request; once the user chose not to be asked again, the splash closes.
				if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
					androidx.core.app.ActivityCompat.requestPermissions(this, permissions, 100);
				} else {
					finish();
				}
			}
        }
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// onStart posts the check again.
		handler.removeCallbacks(navigateRunnable);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The wait limits in the check count from this time, so coming back to the splash starts
		// them again.
		startTime = System.currentTimeMillis();
		int animDuration = getResources().getInteger(android.R.integer.config_longAnimTime) * 4; 
		LinearLayout ll = findViewById(R.id.llCompany);
		
		ll.setAlpha(0f);
		ll.setVisibility(View.VISIBLE);
		ll.animate().alpha(1f).setDuration(animDuration).setListener(null);

		// Until the privacy flag is set, this path starts no permission request and no check; only
		// the about dialog and the continue button, wired to PrivacyAcceptListener, appear.
		if (!AppPrefs.prefs.getBoolean("KEY_PRIVACY_SHOWNVHVH78", false)) {
			AppHelper.showAboutDialog(this, this);
			privacyLayout.setAlpha(0f);
			privacyLayout.setVisibility(View.VISIBLE);
			privacyLayout.animate().alpha(1f).setDuration(animDuration).setListener(null);
			continueButton.setVisibility(View.VISIBLE);
			continueButton.setOnClickListener(new PrivacyAcceptListener(this));
		}
		else {
			androidx.core.app.ActivityCompat.requestPermissions(this, locationPermissions, 100);
			privacyLayout.setVisibility(View.GONE);
			continueButton.setVisibility(View.GONE);
			handler.postDelayed(navigateRunnable, checkInterval);
		}
	}
	
}
