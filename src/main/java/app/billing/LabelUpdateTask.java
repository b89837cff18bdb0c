package app.billing;

import com.privovia.pingmasterfree.MainActivity;

public class LabelUpdateTask implements Runnable {
    public final MainActivity.RamBoosterFragment fragment;
    public LabelUpdateTask(MainActivity.RamBoosterFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        // Nothing changes while no DNS is selected. The second line shows the two hosts joined
        // by " | ".
        if (fragment.selectedDns != null) {
            fragment.dnsNameText.setText(fragment.selectedDns.label);
            fragment.dnsIpText.setText(fragment.selectedDns.host + " | " + fragment.selectedDns.secondaryHost);
        }
    }
}
