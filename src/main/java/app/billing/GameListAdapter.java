/*
 * RecyclerView adapter that shows WhitelistItem entries as game rows, each with an icon, a name, a
 * status text and an add or remove button. Binding sets the labels from the item's refreshEnabled
 * state and attaches two listeners: a row click that reports the item through the selection
 * listener, and a button click that toggles membership and relabels the row. The list passed in is
 * kept as the same reference, so its size and order define the rows.
 */
package app.billing;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privovia.pingmasterfree.R;

import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.ItemViewHolder> {

    public final List<WhitelistItem> items;
    public final AppListFragment.OnAppSelectedListener listener;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final ImageView iconView;
        public final TextView appNameView;
        public final TextView statusView;
        public final Button actionButton;
        /**
         * Reassigned on each bind so both click listeners act on the row's current item after the
         * view is recycled.
         */
        public WhitelistItem item;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconView = itemView.findViewById(R.id.iconView);
            appNameView = itemView.findViewById(R.id.appNameView);
            statusView = itemView.findViewById(R.id.statusView);
            actionButton = itemView.findViewById(R.id.buttonView);
        }
    }

    public GameListAdapter(List<WhitelistItem> items, AppListFragment.OnAppSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public GameListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflated with attachToRoot false, since the RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.item_add_game, parent, false);
        return new GameListAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GameListAdapter.ItemViewHolder viewHolder, int position) {
        viewHolder.item = items.get(position);

        if (viewHolder.item.refreshEnabled()) {
            viewHolder.actionButton.setText(R.string.button_remove);
            viewHolder.statusView.setText(R.string.present_in_game_list);
        } else {
            viewHolder.actionButton.setText(R.string.button_add);
            viewHolder.statusView.setText("");
        }

        viewHolder.appNameView.setText(viewHolder.item.label);
        Drawable iconDrawable = viewHolder.item.icon;

        if (iconDrawable != null) {
            viewHolder.iconView.setImageDrawable(iconDrawable);
        }

        // New listeners are created on every bind, replacing the ones left from the row's previous
        // item.
        viewHolder.itemView.setOnClickListener(new GameItemClickListener(this, viewHolder));
        viewHolder.actionButton.setOnClickListener(new GameToggleClickListener(this, viewHolder));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
