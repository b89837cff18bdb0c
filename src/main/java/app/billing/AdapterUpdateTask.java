package app.billing;

import com.privovia.pingmasterfree.MainActivity;

public class AdapterUpdateTask implements Runnable {
    public final MainActivity.RamBoosterFragment.LoadServersTask holder;
    public AdapterUpdateTask(MainActivity.RamBoosterFragment.LoadServersTask task) {
        holder = task;
    }
    @Override
    public void run() {
        // Any Throwable from building or setting the adapter is swallowed, and the list keeps its
        // previous adapter.
        try {
            holder.fragment.serverList.setAdapter(new ServerListAdapter((MainActivity) holder.fragment.getActivity(), holder.fragment, holder.servers));
        } catch (Throwable e) {
        }
    }
}
