/*
 * Records the rating prompt as done without opening anything, the same stored effect
 * RateAppClickListener has, so choosing later also ends the prompt.
 */
package app.billing;

import android.app.Activity;
import android.content.DialogInterface;

public final class RateLaterClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public RateLaterClickListener(Activity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((PingApplication) activity.getApplication()).getPrefs().setRatePromptDone(true);
    }
}
