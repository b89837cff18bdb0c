package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WhitelistButtonsTest {

    @Test
    public void buttonFlipsTheStoredFlagAndRelabelsAndRowTapReportsTheItem() {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs prefs = new AppPrefs(app); // AppPrefs.prefs is static: point it at this test's store
        WhitelistItem item = new WhitelistItem(app, "org.example.game", "Game", null, false, false, false);
        WhitelistItem[] reported = new WhitelistItem[1];
        WhitelistAdapter adapter = new WhitelistAdapter(Collections.singletonList(item), clicked -> reported[0] = clicked);
        WhitelistAdapter.ItemViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);

        holder.buttonView.performClick();
        assertTrue(prefs.isPackageWhitelisted("org.example.game"));
        assertEquals(app.getString(com.privovia.pingmasterfree.R.string.button_remove), holder.buttonView.getText().toString());
        assertEquals(app.getString(com.privovia.pingmasterfree.R.string.whitelisted), holder.statusView.getText().toString());
        holder.buttonView.performClick();
        assertFalse(prefs.isPackageWhitelisted("org.example.game"));
        assertEquals("", holder.statusView.getText().toString());

        holder.itemView.performClick();
        assertSame(item, reported[0]);
    }
}
