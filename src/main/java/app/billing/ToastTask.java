/*
 * Runnable that shows a long toast with the message unless the activity is finishing, ignoring any
 * exception from showing it, and afterwards hides the progress indicator.
 */
package app.billing;

import android.widget.Toast;

import com.privovia.pingmasterfree.MainActivity;

public class ToastTask implements Runnable {
    public final MainActivity activity;
    public final String message;

    public ToastTask(MainActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (activity.isFinishing() == false) try {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
        activity.setProgressBarIndeterminateVisibility(false);
    }
}
