/*
 * A row button handler that toggles a package's whitelisted state in the application's
 * preferences, then sets the button and status text to match the stored result.
 */
package app.billing;

import android.view.View;

import com.privovia.pingmasterfree.R;

public class WhitelistButtonClickListener implements View.OnClickListener {
    /**
     * Read at click time, so a holder rebound to another row toggles the package it now shows.
     */
    public final WhitelistAdapter.ItemViewHolder holder;

    public WhitelistButtonClickListener(WhitelistAdapter adapter, WhitelistAdapter.ItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Flips the stored whitelist flag, then labels the row from the stored flag as
        // onBindViewHolder does.
        WhitelistItem item = holder.item;
        ((PingApplication) item.context.getApplicationContext()).getPrefs().setPackageWhitelisted(item.packageName, !item.refreshWhitelisted());
        // The flag is read again after the write, so the labels follow what was stored, not the
        // value before the flip.
        if (item.refreshWhitelisted()) {
            holder.buttonView.setText(R.string.button_remove);
            holder.statusView.setText(R.string.whitelisted);
        } else {
            holder.buttonView.setText(R.string.button_add);
            holder.statusView.setText("");
        }
    }
}
