package com.privovia.pingmasterfree;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.billing.AppListFragment;
import app.billing.WhitelistItem;

import g.b.c.l_2;
import g.i.c.c.g_2;
import g.m.b.q_2;
import g.m.b.z_2;
import app.util.m_2;

public class AddGameActivity extends l_2 implements
        AppListFragment.OnAppSelectedListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_game_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        Typeface myTypeface = g_2.c(this, R.font.roboto1);
        m_2.e(toolbar, myTypeface);

        // Using the toolbar as the action bar
        q().y(toolbar);
        r().m(true);

        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding another here would stack a duplicate.
        if (savedInstanceState == null) {
            q_2 fm = m();
            z_2 tr = new g.m.b.a(fm);

            AppListFragment appListFragment = null;
            appListFragment = new AppListFragment();

            Bundle bundle = new Bundle();
            // Show the list in a single column
            bundle.putInt("column-count", 1);
            appListFragment.setArguments(bundle);

            tr.g(R.id.container, appListFragment);
            tr.d();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // The default branch also returns true, so every menu item counts as handled, not only
        // home.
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
