package app.billing;

import com.privovia.pingmasterfree.WhitelistFragment;

/**
 * Swaps in a new adapter built from the loaded apps. Because it touches a view, it must run on the
 * UI thread.
 */
public class WhitelistRefreshTask implements Runnable {
    public final WhitelistFragment.LoadAppsTask holder;
    public WhitelistRefreshTask(WhitelistFragment.LoadAppsTask task) {
        holder = task;
    }
    @Override
    public void run() {
        holder.fragment.recyclerView.setAdapter(new WhitelistAdapter(holder.apps, holder.fragment.mListener));
    }
}
