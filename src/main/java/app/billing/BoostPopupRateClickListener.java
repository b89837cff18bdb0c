/*
 * Marks the rate prompt as done in the application's preferences, then opens this app's store
 * listing through AppHelper, using the context's package name.
 */
package app.billing;

import android.content.Context;
import android.content.DialogInterface;

import com.privovia.pingmasterfree.MainActivity;

public final class BoostPopupRateClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final Context context;

    public BoostPopupRateClickListener(MainActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((PingApplication)activity.getApplication()).getPrefs().setRatePromptDone(true);
        app.util.AppHelper.openStoreListing(context, context.getPackageName());
    }
}
