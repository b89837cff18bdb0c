/*
 * Runnable that hides the activity's indeterminate progress indicator, then shows dialog id 1 when
 * visible is true and dialog id 0 otherwise.
 */
package app.billing;

import com.privovia.pingmasterfree.MainActivity;

public class ProgressDialogTask implements Runnable {
    public final MainActivity activity;
    public final boolean visible;

    public ProgressDialogTask(MainActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        activity.setProgressBarIndeterminateVisibility(false);
        activity.showDialog(visible ? 1 : 0);
    }
}
