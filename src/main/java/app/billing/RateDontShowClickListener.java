/*
 * A dialog button handler that only marks the rate prompt as done in the application's preferences
 * and opens nothing.
 */
package app.billing;

import android.content.DialogInterface;

import com.privovia.pingmasterfree.MainActivity;

public final class RateDontShowClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public RateDontShowClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((PingApplication)activity.getApplication()).getPrefs().setRatePromptDone(true);
    }
}
