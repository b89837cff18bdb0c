/*
 * Forwards a click on a game row to the adapter's selection listener with the item currently bound
 * to the holder; a null listener makes the click do nothing.
 */
package app.billing;

import android.view.View;

public class GameItemClickListener implements View.OnClickListener {
    public final GameListAdapter adapter;
    public final GameListAdapter.ItemViewHolder holder;

    public GameItemClickListener(GameListAdapter adapter, GameListAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        AppListFragment.OnAppSelectedListener listener = adapter.listener;
        if (listener != null) {
            listener.onAppSelected(holder.item);
        }
    }
}
