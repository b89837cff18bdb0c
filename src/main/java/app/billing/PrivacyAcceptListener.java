/*
 * Marks the privacy notice as shown, then asks for the splash activity's locationPermissions with
 * request code 100. The result is delivered back to that activity with code 100.
 */
package app.billing;

import android.view.View;

import com.privovia.pingmasterfree.SplashActivity;

public class PrivacyAcceptListener implements View.OnClickListener {
    public final SplashActivity activity;

    public PrivacyAcceptListener(SplashActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        AppPrefs.prefs.edit().putBoolean("KEY_PRIVACY_SHOWNVHVH78", true).apply();
        androidx.core.app.ActivityCompat.requestPermissions(activity, activity.locationPermissions, 100);
    }
}
