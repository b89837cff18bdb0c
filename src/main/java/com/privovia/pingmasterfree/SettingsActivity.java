package com.privovia.pingmasterfree;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import g.b.c.l_2;
import g.i.c.c.g_2;
import g.m.b.q_2;
import g.m.b.z_2;
import app.util.m_2;

import app.billing.WhitelistItem;

/**
 * Hosts MainActivity.AutomaticFragment as section 1 under a toolbar with an Up button. App clicks
 * from the whitelist listener are ignored.
 */
public class SettingsActivity extends l_2 implements  WhitelistFragment.OnAppSelectedListener {

	@Override
	public void onAppClick(WhitelistItem item) {
		;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		
        Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("");
        m_2.e(toolbar, g_2.c(this, R.font.roboto1));
        q().y(toolbar);

        r().m(true);

		// Added only on first creation. After recreation the restored fragment is reused, so
		// adding again would stack a duplicate.
		if (savedInstanceState == null) {
			q_2 fragmentManager = m();
			z_2 fragmentTransaction = new g.m.b.a(fragmentManager);
			
			MainActivity.AutomaticFragment fragment = new MainActivity.AutomaticFragment();
	        Bundle args = new Bundle();
	        args.putInt("section_number", 1);
	        fragment.setArguments(args);
			fragmentTransaction.g(R.id.container, fragment);
			fragmentTransaction.d();
		}
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
		    case android.R.id.home:
		        // Respond to the action bar's Up/Home button
		        finish();
		        break;
	    }
		return true;
	}
	
}
