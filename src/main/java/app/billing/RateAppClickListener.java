/*
 * Records the rating prompt as done before opening this app's store listing through AppHelper, so
 * the prompt stays recorded even if opening the listing throws.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.util.AppHelper;

public final class RateAppClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final Context context;

    public RateAppClickListener(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((PingApplication) activity.getApplication()).getPrefs().setRatePromptDone(true);
        // The package name comes from context while the prefs come from activity's application.
        AppHelper.openStoreListing(context, context.getPackageName());
    }
}
