/*
 * System UI visibility listener whose constructor ignores the activity and whose callback has an
 * empty body.
 */
package app.billing;

import android.view.View;

import com.privovia.pingmasterfree.MainActivity;

public class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public UiVisibilityListener(MainActivity activity) {

    }
    @Override
    public void onSystemUiVisibilityChange(int visibility) {

    }
}
