/*
 * Handles the confirming click of the FPS settings dialog. The checked id of each radio group is
 * read at click time, not at construction, and a group with nothing checked passes -1 on to
 * saveFpsSettings.
 */
package app.billing;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioGroup;

import com.privovia.pingmasterfree.MainActivity;
import com.privovia.pingmasterfree.R;

/**
 * Saves the four radio-group choices from the dialog view, then turns the FPS overlay on and
 * refreshes the floating ping through the service scheduler.
 */
public class FpsSettingsClickListener implements DialogInterface.OnClickListener {
    public final MainActivity.AutomaticFragment fragment;
    /**
     * The dialog's content view; the four radio groups are looked up in it on every click.
     */
    public final View view;

    public FpsSettingsClickListener(MainActivity.AutomaticFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Arguments go in the order position, size, color, region, the same order the preset
        // default listener uses.
        MainActivity.AutomaticFragment.saveFpsSettings(fragment, ((RadioGroup) view.findViewById(R.id.rg_fps_pos)).getCheckedRadioButtonId(), ((RadioGroup) view.findViewById(R.id.rg_fps_size)).getCheckedRadioButtonId(), ((RadioGroup) view.findViewById(R.id.rg_fps_color)).getCheckedRadioButtonId(), ((RadioGroup) view.findViewById(R.id.rg_fps_region)).getCheckedRadioButtonId());
        ((PingApplication) fragment.getActivity().getApplication()).getPrefs().setFpsOverlayEnabled(true);
        ((PingApplication) fragment.getActivity().getApplication()).getServiceScheduler().updateFloatingPing();
    }
}
