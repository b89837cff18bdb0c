/*
 * When a remote-config task completes successfully, resolves the free_trial_enabled flag and
 * stores it in AppPrefs.prefs under the same key. A failed task leaves the stored flag unchanged.
 * The value is looked up through the handler held by app.remoteConfig, first from handler.a and
 * then from handler.b. apply() updates the in-memory preferences at once and writes them to disk
 * in the background.
 */
package app.billing;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class FreeTrialConfigListener implements OnCompleteListener<Boolean> {

    public final PingApplication app;

    public FreeTrialConfigListener(PingApplication app){
        this.app = app;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        if (task.isSuccessful()) {
            i.d.d.q.q.l_2 handler = app.remoteConfig.h;
            String value = i.d.d.q.q.l_2.a(handler.a, "free_trial_enabled");
            boolean freeTrial = true;
            // Use the fetched value if it parses as a boolean, else fall back to the default
            resolve: {
                if (value != null) {
                    if (i.d.d.q.q.l_2.c.matcher(value).matches()) {
                        break resolve;
                    }
                    if (i.d.d.q.q.l_2.d.matcher(value).matches()) {
                        freeTrial = false;
                        break resolve;
                    }
                }
                String defaultValue = i.d.d.q.q.l_2.a(handler.b, "free_trial_enabled");
                if (defaultValue != null) {
                    if (!i.d.d.q.q.l_2.c.matcher(defaultValue).matches()) {
                        if (!i.d.d.q.q.l_2.d.matcher(defaultValue).matches()) {
                            Log.w("FirebaseRemoteConfig",
                                    String.format("No value of type '%s' exists for parameter key '%s'.", "Boolean",
                                    "free_trial_enabled"));
                        }
                        freeTrial = false;
                    }
                } else {
                    Log.w("FirebaseRemoteConfig",
                            String.format("No value of type '%s' exists for parameter key '%s'.", "Boolean",
                            "free_trial_enabled"));
                    freeTrial = false;
                }
            }
            SharedPreferences.Editor editor = AppPrefs.prefs.edit();
            editor.putBoolean("free_trial_enabled", freeTrial);
            editor.apply();
        }
    }

}
