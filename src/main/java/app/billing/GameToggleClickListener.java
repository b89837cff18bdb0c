package app.billing;

import android.view.View;

import com.privovia.pingmasterfree.MainActivity;
import com.privovia.pingmasterfree.R;

public class GameToggleClickListener implements View.OnClickListener {
    public final GameListAdapter.ItemViewHolder holder;
    public GameToggleClickListener(GameListAdapter adapter, GameListAdapter.ItemViewHolder holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        // Flips the game-list membership, then sets the labels from refreshEnabled() read after the
        // flip, using the same rules as onBindViewHolder.
        holder.item.setEnabled(!holder.item.refreshEnabled());
        if (holder.item.refreshEnabled()) {
            holder.actionButton.setText(R.string.button_remove);
            holder.statusView.setText(R.string.present_in_game_list);
        } else {
            holder.actionButton.setText(R.string.button_add);
            holder.statusView.setText("");
        }
        // Tells the booster fragment to reload its list the next time it resumes.
        MainActivity.RamBoosterFragment.reloadOnResume = true;
    }
}
