/*
 * Checks the whitelist and add-game screens against stored preferences, using one fake installed
 * package. Before each test the static preference store is rebound, AsyncTasks are forced to run
 * inline, and the package is installed in the shadow package manager. firstRow lays out the
 * screen's list so its first row exists, and each test clicks that row's button and reads the
 * flags back through the application's AppPrefs.
 */
package com.privovia.pingmasterfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.billing.AppPrefs;
import app.billing.GameListAdapter;
import app.billing.PingApplication;
import app.billing.WhitelistAdapter;

@RunWith(RobolectricTestRunner.class)
public class AppListsTest {
    static final String GAME = "org.example.game";

    @Before
    public void installOneApp() {
        new AppPrefs(RuntimeEnvironment.getApplication()); // AppPrefs.prefs is static: point it at this test's store
        // Runs AsyncTask work inline, so the app list is loaded before the activity finishes
        // setting up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        info.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static AppPrefs prefs() {
        return ((PingApplication) RuntimeEnvironment.getApplication()).getPrefs();
    }

    private static RecyclerView.ViewHolder firstRow(Activity activity) {
        // Runs posted main-thread work so the adapter is attached before layout.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        list.measure(0, 0);
        // Without measure and layout no ViewHolders exist and findViewHolderForAdapterPosition
        // would return null.
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void whitelistScreenButtonStoresTheWhitelistFlag() {
        WhitelistAdapter.ItemViewHolder row = (WhitelistAdapter.ItemViewHolder) firstRow(Robolectric.setupActivity(WhitelistActivity.class));
        assertEquals("Game", row.appNameView.getText().toString());
        row.buttonView.performClick();
        assertTrue(prefs().isPackageWhitelisted(GAME));
        // Whitelisting must not also put the package in the game list.
        assertFalse(prefs().isPackageInList(GAME));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.whitelisted), row.statusView.getText().toString());
        // A second click undoes the whitelisting and restores the add label.
        row.buttonView.performClick();
        assertFalse(prefs().isPackageWhitelisted(GAME));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.button_add), row.buttonView.getText().toString());
    }

    @Test
    public void gameButtonTogglesGameListMembership() {
        GameListAdapter.ItemViewHolder row = (GameListAdapter.ItemViewHolder) firstRow(Robolectric.setupActivity(AddGameActivity.class));
        // Cleared first so the final assertion proves the click set it.
        MainActivity.RamBoosterFragment.reloadOnResume = false;
        row.actionButton.performClick();
        assertTrue(prefs().isPackageInList(GAME));
        assertFalse(prefs().isPackageWhitelisted(GAME));
        // The launch-boost count goes from 0 to 1 with the one added game.
        assertEquals(1, prefs().getLaunchBoostGameCount());
        // Building the list again keeps the count.
        firstRow(Robolectric.setupActivity(AddGameActivity.class));
        assertEquals(1, prefs().getLaunchBoostGameCount());
        // The row from the first activity still shows the in-list status after the rebuild.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.present_in_game_list), row.statusView.getText().toString());
        assertTrue(MainActivity.RamBoosterFragment.reloadOnResume);
    }
}
