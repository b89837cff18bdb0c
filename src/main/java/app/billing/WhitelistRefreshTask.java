/*
 * Runnable that replaces the fragment's recycler view adapter with a new WhitelistAdapter built
 * from the load task's apps and the fragment's listener.
 */
package app.billing;

import com.privovia.pingmasterfree.WhitelistFragment;

public class WhitelistRefreshTask implements Runnable {
    public final WhitelistFragment.LoadAppsTask task;
    public WhitelistRefreshTask(WhitelistFragment.LoadAppsTask task) {
        this.task = task;
    }
    @Override
    public void run() {
        task.fragment.recyclerView.setAdapter(new WhitelistAdapter(task.apps, task.fragment.mListener));
    }
}
