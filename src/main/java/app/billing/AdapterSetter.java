/*
 * Runs on the UI thread to give the fragment's RecyclerView an adapter over the apps its
 * LoadAppsTask loaded.
 */
package app.billing;

public class AdapterSetter implements Runnable {

    public final AppListFragment.LoadAppsTask task;

    public AdapterSetter(AppListFragment.LoadAppsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.outer.recyclerView.setAdapter(new GameListAdapter(task.apps, task.outer.listener));
    }
}
