/*
 * Hosts an app list fragment under a toolbar so the user can pick an app. onCreate sets the
 * toolbar as the action bar with an up arrow and adds the list fragment once, and the up arrow
 * closes the activity.
 */
package com.privovia.pingmasterfree;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.billing.AppListFragment;
import app.billing.WhitelistItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.util.AppHelper;

public class AddGameActivity extends AppCompatActivity implements
        AppListFragment.OnAppSelectedListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_game_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is blanked and the toolbar text typeface is replaced with the bundled font
        // through the helper.
        toolbar.setTitle("");
        Typeface myTypeface = ResourcesCompat.getFont(this, R.font.roboto1);
        AppHelper.setToolbarTypeface(toolbar, myTypeface);

        // Using the toolbar as the action bar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This runs only on first creation. After a configuration change the fragment manager
        // restores the existing fragment, so adding it again would stack a second copy in the
        // container.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tr = fm.beginTransaction();

            AppListFragment appListFragment = new AppListFragment();

            Bundle bundle = new Bundle();
            // Show the list in a single column
            bundle.putInt("column-count", 1);
            appListFragment.setArguments(bundle);

            tr.replace(R.id.container, appListFragment);
            tr.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // The home id is the toolbar up arrow. Every item, handled or not, is reported as consumed
        // by returning true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                ret = true;
        }
        return ret;
    }

    @Override
    public void onAppSelected(WhitelistItem item) {
    }


}
