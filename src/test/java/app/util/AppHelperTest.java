/*
 * Exercises AppHelper's static utilities and the about dialog under Robolectric. The scrollbar
 * test lays out a real RecyclerView of 100 fixed-height rows in both orientations and compares
 * AppHelper's offset, range and extent calculations with RecyclerView's own. The WorkManager tests
 * round-trip state codes and check the int-to-enum mappings for network type and backoff policy.
 * The content URI test hand-writes the serialised form and reads it back.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.BackoffPolicy;
import androidx.work.ContentUriTriggers;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;

import com.privovia.pingmasterfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import app.AppStart;
import app.billing.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    @Test
    public void aboutDialogConsentBoxStoresTheConsent() throws Exception {
        new AppPrefs(RuntimeEnvironment.getApplication()); // AppPrefs.prefs is static: point it at this test's store
        AppStart.launch(); // a first run shows the about dialog over the splash screen
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        CheckBox box = dialog.findViewById(R.id.checkbox_data);
        // The consent box starts checked; one click unchecks it and must store false, and the
        // default of true in getBoolean means an unset key would fail the test.
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(AppPrefs.prefs.getBoolean("KEY_DA24NSFERR_ALLOWED87", true));
    }

    @Test
    public void scrollbarHelpersAgreeWithTheLayoutManager() {
        // Runs once for a normal and once for a reversed layout, since the helpers take the
        // reverse flag.
        for (boolean reverse : new boolean[]{false, true}) {
            RecyclerView.State[] state = new RecyclerView.State[1];
            // onLayoutCompleted is overridden only to capture the State of the last layout, which
            // the AppHelper calculations require.
            LinearLayoutManager manager = new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
                @Override
                public void onLayoutCompleted(RecyclerView.State s) {
                    super.onLayoutCompleted(s);
                    state[0] = s;
                }
            };
            manager.setReverseLayout(reverse);
            RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
            list.setLayoutManager(manager);
            list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                    View row = new View(parent.getContext());
                    // Rows are 50 px high, so the 500 px list shows about ten of the hundred rows.
                    row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                    return new RecyclerView.ViewHolder(row) {};
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}

                @Override
                public int getItemCount() { return 100; }
            });
            int size = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY);
            list.measure(size, size);
            list.layout(0, 0, 500, 500);
            // In a reversed layout the list grows upward, so a negative scroll moves away from the
            // start just as a positive one does otherwise.
            list.scrollBy(0, reverse ? -260 : 260);

            OrientationHelper helper = OrientationHelper.createVerticalHelper(manager);
            View top = manager.getChildAt(0), bottom = manager.getChildAt(manager.getChildCount() - 1);
            // Child order follows adapter order, which is bottom-to-top in reverse, so the views
            // are swapped to keep top as the upper one.
            if (top.getTop() > bottom.getTop()) { View t = top; top = bottom; bottom = t; }
            int offset = AppHelper.calculateScrollDistance(state[0], helper, top, bottom, manager, true, reverse);
            // The 260 px scroll must give a positive offset before the exact comparison.
            assertTrue(offset > 0);
            assertEquals(list.computeVerticalScrollOffset(), offset);
            assertEquals(list.computeVerticalScrollRange(), AppHelper.calculateScrollExtent(state[0], helper, top, bottom, manager, true));
            assertEquals(list.computeVerticalScrollExtent(), AppHelper.countVisibleItems(state[0], helper, top, bottom, manager, true));
        }
    }

    @Test
    public void workConversionsMapToTheLibraryEnums() {
        for (WorkInfo.State s : WorkInfo.State.values()) {
            // Each state must survive the round trip through its int code.
            assertEquals(s, AppHelper.toWorkState(AppHelper.stateToInt(s)));
        }
        for (int i = 0; i <= 4; i++) {
            // Codes 0 to 4 must map to NetworkType constants in declaration order.
            assertEquals(NetworkType.values()[i], AppHelper.toNetworkType(i));
        }
        assertEquals(BackoffPolicy.LINEAR, AppHelper.toBackoffPolicy(1));
        // Only code 1 is checked as valid here; 2 must be rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> AppHelper.toBackoffPolicy(2));
    }

    @Test
    public void contentUriTriggersAreRead() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // The format is a count followed by that many URI string and descendants-flag pairs.
        out.writeInt(2);
        out.writeUTF("content://media/external");
        out.writeBoolean(true);
        out.writeUTF("content://contacts");
        out.writeBoolean(false);
        out.close();
        ContentUriTriggers expected = new ContentUriTriggers();
        expected.add(Uri.parse("content://media/external"), true);
        expected.add(Uri.parse("content://contacts"), false);
        assertEquals(expected, AppHelper.deserializeContentUris(bytes.toByteArray()));
        // Null input yields an empty set rather than failing.
        assertEquals(0, AppHelper.deserializeContentUris(null).size());
    }
}
