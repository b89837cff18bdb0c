package app.billing;

import android.view.View;

public class WhitelistRowClickListener implements View.OnClickListener {
    public final WhitelistAdapter adapter;
    public final WhitelistAdapter.ItemViewHolder holder;

    public WhitelistRowClickListener(WhitelistAdapter adapter, WhitelistAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Reports the item the holder is bound to at click time; with no listener nothing happens.
        if (adapter.listener != null) {
            adapter.listener.onAppClick(holder.item);
        }
    }
}
