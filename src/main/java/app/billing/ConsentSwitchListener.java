/*
 * Stores the switch position in AppPrefs.prefs. It then starts Monedata with consent granted when
 * AppPrefs.isDataSharingAllowed() reports true, or withdraws consent and stops Monedata otherwise.
 */
package app.billing;

import android.app.Activity;
import android.widget.CompoundButton;

import io.monedata.Monedata;

public final class ConsentSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final Activity activity;

    public ConsentSwitchListener(Activity activity) {
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // apply() updates the in-memory preferences before returning, so the read on the next line
        // already sees this value.
        AppPrefs.prefs.edit().putBoolean("KEY_DA24NSFERR_ALLOWED87", isChecked).apply();
        if (((PingApplication) activity.getApplication()).getPrefs().isDataSharingAllowed()) {
            Monedata.Consent.set(activity, true);
            Monedata.start(activity);
        } else {
            Monedata.Consent.set(activity, false);
            Monedata.stop(activity);
        }
    }
}
