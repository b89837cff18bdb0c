/*
 * Runnable that puts a new ServerListAdapter, built from the load task's fragment and servers,
 * onto the fragment's server list, dropping any Throwable raised while doing so.
 */
package app.billing;

import com.privovia.pingmasterfree.MainActivity;

public class AdapterUpdateTask implements Runnable {
    public final MainActivity.RamBoosterFragment.LoadServersTask task;
    public AdapterUpdateTask(MainActivity.RamBoosterFragment.LoadServersTask task) {
        this.task = task;
    }
    @Override
    public void run() {
        try {
            task.fragment.serverList.setAdapter(new ServerListAdapter((MainActivity) task.fragment.getActivity(), task.fragment, task.servers));
        } catch (Throwable e) {
        }
    }
}
