/*
 * Shows the automatic settings page by hosting MainActivity.AutomaticFragment with section_number
 * 1, under a toolbar whose Up button closes the activity.
 */
package com.privovia.pingmasterfree;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.util.AppHelper;

import app.billing.WhitelistItem;

public class SettingsActivity extends AppCompatActivity implements  WhitelistFragment.OnAppSelectedListener {

	@Override
	public void onAppClick(WhitelistItem item) {
		// Clicks reported through the whitelist fragment interface are ignored here.
		;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		
        Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("");
        AppHelper.setToolbarTypeface(toolbar, ResourcesCompat.getFont(this, R.font.roboto1));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The fragment is added only on a fresh start; after recreation the fragment manager
		// restores it, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			
			MainActivity.AutomaticFragment fragment = new MainActivity.AutomaticFragment();
	        Bundle args = new Bundle();
	        args.putInt("section_number", 1);
	        fragment.setArguments(args);
			fragmentTransaction.replace(R.id.container, fragment);
			fragmentTransaction.commit();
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
		// Returns true for every item, so no selection reaches the superclass, and only Up has an
		// effect.
		return true;
	}
	
}
