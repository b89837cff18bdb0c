package app.billing;

import android.content.DialogInterface;

import com.privovia.pingmasterfree.MainActivity;
import com.privovia.pingmasterfree.R;

public class FpsDefaultClickListener implements DialogInterface.OnClickListener {
    public final MainActivity.AutomaticFragment fragment;
    public FpsDefaultClickListener(MainActivity.AutomaticFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Saves preset choices: top right, small, white and region shown. It then enables the
        // overlay and refreshes the floating ping through the service scheduler, in the same order
        // as the settings dialog does.
        MainActivity.AutomaticFragment.saveFpsSettings(fragment, R.id.rb_fps_pos_top_right, R.id.rb_fps_size_small, R.id.rb_fps_color_white, R.id.rb_fps_region_show);
        ((PingApplication) fragment.getActivity().getApplication()).getPrefs().setFpsOverlayEnabled(true);
        ((PingApplication) fragment.getActivity().getApplication()).getServiceScheduler().updateFloatingPing();
    }
}
