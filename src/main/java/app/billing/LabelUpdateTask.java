package app.billing;

import com.privovia.pingmasterfree.MainActivity;

public class LabelUpdateTask implements Runnable {
    public final MainActivity.RamBoosterFragment holder;
    public LabelUpdateTask(MainActivity.RamBoosterFragment fragment) {
        holder = fragment;
    }
    @Override
    public void run() {
        // Nothing changes while no DNS is selected. The second line shows the two hosts joined
        // by " | ".
        if (holder.selectedDns != null) {
            holder.dnsNameText.setText(holder.selectedDns.label);
            holder.dnsIpText.setText(holder.selectedDns.host + " | " + holder.selectedDns.secondaryHost);
        }
    }
}
