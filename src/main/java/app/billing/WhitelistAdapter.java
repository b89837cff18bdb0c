/*
 * Shows a list of WhitelistItem rows, each inflated from R.layout.item_whitelist with an icon, app
 * name, status text and button. Every bind re-reads the whitelisted flag from the preferences, so
 * a rebind after a change shows the stored state rather than the one the item was built with. Row
 * and button clicks go to WhitelistRowClickListener and WhitelistButtonClickListener. Both receive
 * the adapter and the holder, so they can reach the items, the listener and the holder's current
 * item.
 */
package app.billing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privovia.pingmasterfree.R;
import com.privovia.pingmasterfree.WhitelistFragment;

import java.util.List;

public class WhitelistAdapter extends RecyclerView.Adapter<WhitelistAdapter.ItemViewHolder> {

    public final List<WhitelistItem> items;
    public final WhitelistFragment.OnAppSelectedListener listener;

    public WhitelistAdapter(List<WhitelistItem> items, WhitelistFragment.OnAppSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_whitelist, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // Holders are recycled, so each bind sets item first and then attaches new click listeners
        // that carry this holder.
        holder.item = items.get(position);
        if (holder.item.refreshWhitelisted()) {
            holder.buttonView.setText(R.string.button_remove);
            holder.statusView.setText(R.string.whitelisted);
        } else {
            holder.buttonView.setText(R.string.button_add);
            holder.statusView.setText("");
        }

        holder.appNameView.setText(holder.item.label);

        if (holder.item.icon != null) {
            holder.iconView.setImageDrawable(holder.item.icon);
        }

        holder.itemView.setOnClickListener(new WhitelistRowClickListener(this, holder));

        holder.buttonView.setOnClickListener(new WhitelistButtonClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;

        public final ImageView iconView;
        public final TextView appNameView;
        public final TextView statusView;
        public final Button buttonView;

        /**
         * Set on each bind to the item at the bound position.
         */
        public WhitelistItem item;

        public ItemViewHolder(View view) {
            super(view);
            itemView = view;
            iconView = itemView.findViewById(R.id.iconView);
            appNameView = itemView.findViewById(R.id.appNameView);
            statusView = itemView.findViewById(R.id.statusView);
            buttonView = itemView.findViewById(R.id.buttonView);
        }
    }
}
