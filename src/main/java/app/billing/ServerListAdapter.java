/*
 * Shows PingResult servers in a RecyclerView and sends a tap on a row to the fragment's select
 * method. onCreateViewHolder inflates item_server rows. onBindViewHolder fills a holder's three
 * text views from the server at that position and stores that server in the holder. The click
 * listener reads the holder's server when the tap happens. The list passed in is kept as given,
 * not copied.
 */
package app.billing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privovia.pingmasterfree.MainActivity;
import com.privovia.pingmasterfree.R;

import java.util.List;

/**
 * One row per DNS server: its name, "host | secondary host" and its adjusted ping on the colour
 * of its speed. Tapping a row makes that server the selected DNS.
 */
public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.ItemViewHolder> {

    public final MainActivity activity;
    public final MainActivity.RamBoosterFragment fragment;
    /**
     * Read by position when binding and by size for the item count; RamBoosterFragment.boost takes
     * its first entry as the best server.
     */
    public final List<PingResult> servers;

    public ServerListAdapter(MainActivity activity, MainActivity.RamBoosterFragment fragment, List<PingResult> servers) {
        this.activity = activity;
        this.fragment = fragment;
        this.servers = servers;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView infoView;
        public final TextView pingView;
        /**
         * Reset on every bind, so a recycled holder always refers to the server it currently
         * shows.
         */
        public PingResult server;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_server_name);
            infoView = itemView.findViewById(R.id.tv_server_info);
            pingView = itemView.findViewById(R.id.tv_server_ping);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_server, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        holder.server = servers.get(position);
        holder.nameView.setText(holder.server.label);
        holder.infoView.setText(holder.server.host + " | " + holder.server.secondaryHost);
        // The adjusted ping is rounded to whole milliseconds before formatting, e.g. 41.6 shows as
        // 42.
        holder.pingView.setText(activity.getString(R.string.ping_ms, Math.round(holder.server.getAdjustedPing())));
        holder.pingView.setBackgroundResource(holder.server.iconRes);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // holder.server is read at tap time rather than at bind time, so the server
                // selected is the one the row shows when tapped.
                fragment.select(holder.server);
            }
        });
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }
}
