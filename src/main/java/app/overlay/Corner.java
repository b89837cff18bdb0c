package app.overlay;

import android.view.Gravity;

/**
 * The four screen corners the ping overlay can sit in, with the window gravity of each.
 */
public enum Corner {
    TOP_RIGHT(Gravity.TOP | Gravity.END),
    BOTTOM_RIGHT(Gravity.BOTTOM | Gravity.END),
    TOP_LEFT(Gravity.TOP | Gravity.START),
    BOTTOM_LEFT(Gravity.BOTTOM | Gravity.START);

    public final int gravity;

    Corner(int gravity) {
        this.gravity = gravity;
    }
}
