/*
 * The main screen. It hosts RamBoosterFragment, sends the toolbar menu to the settings, whitelist,
 * premium and about screens, shows the boost wait dialog through onCreateDialog, and asks for a
 * rating on back. RamBoosterFragment loads the stored region's servers on a LoadServersTask
 * thread. Its Boost button first gets VPN consent, then frees memory with AppRestarter off the UI
 * thread before selecting the best server, which restarts the DNS VPN through Daedalus.activate.
 * AutomaticFragment binds switches and pickers to preference keys and the matching
 * ServiceScheduler calls, and saveFpsSettings stores the overlay choices that showFpsDialog opens
 * with.
 */
package com.privovia.pingmasterfree;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privovia.daedalus.Daedalus;

import app.billing.AdapterUpdateTask;
import app.billing.AppPrefs;
import app.billing.AppRestarter;
import app.billing.FpsDefaultClickListener;
import app.billing.FpsSettingsClickListener;
import app.billing.LabelUpdateTask;
import app.billing.PingApplication;
import app.billing.PingResult;
import app.billing.ProgressDialogTask;
import app.billing.RateAppClickListener;
import app.billing.RateLaterClickListener;
import app.billing.ServerListAdapter;
import app.billing.ServiceScheduler;
import app.billing.ToastTask;
import app.billing.UiVisibilityListener;
import app.util.AppHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The main screen: the booster under a toolbar whose menu opens the automatic boosts, the
 * whitelist, the premium screen and the about dialog.
 */
public class MainActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("");
		AppHelper.setToolbarTypeface(toolbar, ResourcesCompat.getFont(this, R.font.roboto1));
		setSupportActionBar(toolbar);

		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(this));
		((PingApplication) getApplication()).initBilling(this);

		// Runs only on a fresh start; after recreation the fragment manager restores the fragment,
		// and replacing it again would discard the restored one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, new RamBoosterFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_automatic:
				startActivity(new Intent(this, SettingsActivity.class));
				break;
			case R.id.menu_whitelist:
				startActivity(new Intent(this, WhitelistActivity.class));
				break;
			case R.id.menu_premium:
				// The free-trial flag picks which premium screen opens; either one receives
				// from_activity 0.
				Class<?> premium = ((PingApplication) getApplication()).getPrefs().isFreeTrialEnabled() ? PremiumActivity.class : PremiumActivityMulti.class;
				startActivity(new Intent(this, premium).putExtra("from_activity", 0));
				break;
			case R.id.menu_about:
				AppHelper.showAboutDialog(this, this);
				break;
		}
		// Every item counts as handled, including ids not listed above.
		return true;
	}

	/**
	 * The ids ProgressDialogTask shows: 1 is the wait while a boost runs; 0 means the boost ended,
	 * so the wait goes and no dialog is shown for it.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		if (id == 1) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.boosting));
			// Cannot be cancelled, so the wait stays until the boost ends it.
			dialog.setCancelable(false);
			return dialog;
		}
		dismissDialog(1);
		// removeDialog drops the cached dialog, so the next boost builds a new one instead of
		// reusing this one.
		removeDialog(1);
		// Null means there is no dialog for any id other than 1.
		return null;
	}

	/**
	 * Leaving with back first asks for a rating, until either of its buttons has set the flag.
	 */
	@Override
	public void onBackPressed() {
		if (!AppPrefs.prefs.getBoolean("KEY_RA24D09", false)) {
			// The dialog cannot be cancelled, so only its buttons close it.
			new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
					.setTitle(R.string.rate_title)
					.setMessage(R.string.rate_question)
					.setCancelable(false)
					.setPositiveButton(R.string.rate_button, new RateAppClickListener(this, this))
					.setNegativeButton(R.string.rate_later, new RateLaterClickListener(this))
					.show();
			// Back is used up by the dialog and the activity stays open; once the flag is set, the
			// next back leaves.
			return;
		}
		super.onBackPressed();
	}

	/**
	 * The DNS servers of the chosen region, best first, and the Boost button.
	 */
	public static class RamBoosterFragment extends Fragment {

		/**
		 * Set when the game list changes; the next onResume reloads the servers and clears it.
		 */
		public static boolean reloadOnResume = false;
		/**
		 * The DNS shown in the labels; LoadServersTask sets it from the stored name, and select
		 * sets it on a tap or a boost.
		 */
		public PingResult selectedDns;
		public TextView dnsNameText;
		public TextView dnsIpText;
		public RecyclerView serverList;
		/**
		 * Assigned in onCreateView; LoadServersTask and both pickers read it, so they must not run
		 * before that.
		 */
		public AppPrefs settings;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_ram_booster, container, false);
			PingApplication app = (PingApplication) getActivity().getApplication();
			settings = app.getPrefs();
			dnsNameText = view.findViewById(R.id.tv_dns_name);
			dnsIpText = view.findViewById(R.id.tv_dns_ip);
			serverList = view.findViewById(R.id.rv_servers);
			serverList.setLayoutManager(new LinearLayoutManager(getActivity()));

			// With no region stored yet, start from the device's country.
			if (!AppPrefs.prefs.contains("KEY_LAST_SELECTED_CONTINENT_CODE98798")) {
				// getContinentCode turns the device's country into a region code; once stored,
				// later visits keep the user's pick.
				settings.setLastContinentCode(app.getContinentCode(Locale.getDefault().getCountry()));
			}
			// Both spinners show the continents array and map positions into this codes array, so
			// the two arrays must list regions in the same order.
			String[] codes = getResources().getStringArray(R.array.continents_code);
			setUpRegionPicker((Spinner) view.findViewById(R.id.sp_dns_region), codes, settings.getLastContinentCode(), false);
			setUpRegionPicker((Spinner) view.findViewById(R.id.sp_game_region), codes, settings.getLastGameContinentCode(), true);

			view.findViewById(R.id.button_boost).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// prepare returns an intent while consent is missing; its result comes back to
					// onActivityResult, which boosts on RESULT_OK.
					Intent consent = VpnService.prepare(getActivity());
					if (consent != null) {
						startActivityForResult(consent, 1);
					} else {
						boost();
					}
				}
			});
			// Until the loaded servers reach the list, boost finds no adapter or an empty list and
			// shows no_servers.
			new LoadServersTask(this).start();
			return view;
		}

		/**
		 * The DNS picker stores its region and reloads the list on a change; the game picker stores
		 * the region the ping overlay pings.
		 */
		public void setUpRegionPicker(Spinner spinner, final String[] codes, String current, final boolean game) {
			spinner.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.continents, android.R.layout.simple_spinner_dropdown_item));
			// The stored code is upper-cased before lookup; an unknown code gives indexOf -1,
			// which becomes the first region.
			spinner.setSelection(Math.max(0, Arrays.asList(codes).indexOf(current.toUpperCase())), false);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (game) {
						// Written on every report, including the one the first layout makes, so a
						// stored code missing from the list is replaced by the first region's
						// code.
						AppPrefs.prefs.edit().putString("KEY_LAST_SELECTED_GAMECONTINENT_CODE9869", codes[position]).apply();
					} else if (!codes[position].equalsIgnoreCase(settings.getLastContinentCode())) {
						settings.setLastContinentCode(codes[position]);
						new LoadServersTask(RamBoosterFragment.this).start();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		@Override
		public void onResume() {
			super.onResume();
			if (reloadOnResume) {
				// Cleared before loading, so later resumes do not reload again.
				reloadOnResume = false;
				new LoadServersTask(this).start();
			}
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Any request code is taken as the consent result; consent is the only request this
			// fragment starts.
			if (resultCode == Activity.RESULT_OK) {
				boost();
			} else {
				new ToastTask((MainActivity) getActivity(), getString(R.string.vpn_consent_refused)).run();
			}
		}

		/**
		 * Frees memory with AppRestarter while the wait shows, then applies the best server, counts
		 * the boost and ends in the boost popup.
		 */
		public void boost() {
			final MainActivity activity = (MainActivity) getActivity();
			// The adapter is captured now, and the worker later reads servers.get(0) from this
			// same adapter.
			final ServerListAdapter adapter = (ServerListAdapter) serverList.getAdapter();
			// An empty or missing list ends the boost before the wait dialog shows, so the
			// best-server lookup below always has an entry.
			if (adapter == null || adapter.servers.isEmpty()) {
				new ToastTask(activity, getString(R.string.no_servers)).run();
				return;
			}
			new ProgressDialogTask(activity, true).run();
			final AppRestarter restarter = new AppRestarter(activity.getApplicationContext(), (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
			restarter.start();
			// A second thread waits on the restarter, so join never blocks the UI thread.
			new Thread() {
				@Override
				public void run() {
					try {
						// An interrupt skips the wait, and the boost finishes at once.
						restarter.join();
					} catch (InterruptedException ignored) {
					}
					// Selecting, counting and showing the popup all touch views, so they run on
					// the UI thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// LoadServersTask sorted the list best first, so index 0 is the best
							// server.
							PingResult best = adapter.servers.get(0);
							select(best);
							settings.addRamRedCount(1);
							// false ends the wait dialog that the true call above showed.
							new ProgressDialogTask(activity, false).run();
							AppHelper.showBoostPopup(activity, activity, activity.getString(R.string.boost_done, best.label));
						}
					});
				}
			}.start();
		}

		/**
		 * Makes the server the selected DNS and shows it; with VPN consent held the DNS VPN
		 * restarts on it.
		 */
		public void select(PingResult server) {
			selectedDns = server;
			// Saved before the restart below, because the VPN service reads the stored selection
			// when it starts.
			server.save();
			new LabelUpdateTask(this).run();
			// A null result means consent is held; without consent only the selection and labels
			// change.
			if (VpnService.prepare(getActivity()) == null) {
				// restart is true because a running service keeps its old servers on a repeated
				// start.
				Daedalus.activate(getActivity(), true);
			}
		}

		/**
		 * Builds the stored region's servers off the UI thread, sorted best first, then hands them
		 * to the list and shows the selected DNS.
		 */
		public static class LoadServersTask extends Thread {
			public final RamBoosterFragment fragment;
			public final Activity activity;
			/**
			 * Filled on this thread, then handed to the UI thread through AdapterUpdateTask.
			 */
			public final List<PingResult> servers = new ArrayList<>();

			public LoadServersTask(RamBoosterFragment fragment) {
				this.fragment = fragment;
				// Taken when the task is built on the UI thread, because run then uses it from the
				// worker thread.
				this.activity = fragment.getActivity();
			}

			@Override
			public void run() {
				String code = fragment.settings.getLastContinentCode();
				// The stored list is '@'-separated entries of the form name#primary secondary#ms,
				// and pieces without '#', such as an empty tail, are skipped; "A#a1 a2#20@B#b1
				// b2#35@" gives two servers.
				for (String line : fragment.settings.getDnsServers(code).split("@")) {
					if (line.contains("#")) {
						servers.add(new PingResult(activity, code, line));
					}
				}
				// boost relies on this order to take index 0 as the best server.
				Collections.sort(servers, PingResult.SCORE_COMPARATOR);
				// Built from the stored name with the current region's code, whether or not that
				// server is in this region's list.
				fragment.selectedDns = new PingResult(activity, code, fragment.settings.getLastSelectedDnsName());
				// Both tasks are posted in order, so the list is set before the labels update.
				activity.runOnUiThread(new AdapterUpdateTask(this));
				activity.runOnUiThread(new LabelUpdateTask(fragment));
			}
		}
	}

	/**
	 * The automatic boosts: each switch or picker stores the key its AppPrefs getter reads, then
	 * applies it through the ServiceScheduler call that reads that key.
	 */
	public static class AutomaticFragment extends Fragment {

		public AppPrefs settings;
		public ServiceScheduler scheduler;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_automatic, container, false);
			settings = ((PingApplication) getActivity().getApplication()).getPrefs();
			scheduler = ((PingApplication) getActivity().getApplication()).getServiceScheduler();
			bindSwitch(view, R.id.sw_smart, settings.isSmartBoostEnabled());
			bindSwitch(view, R.id.sw_ram, settings.isRamBoostEnabled());
			// Each picker gets the key it writes itself; switches are written in apply.
			bindPicker(view, R.id.sp_ram_level, R.array.ram_percentage_values, "KEY_RAM_PERCEN46gOST_LVL86", settings.getRamPercentLevel());
			bindSwitch(view, R.id.sw_screen, settings.isScreenBoostEnabled());
			bindPicker(view, R.id.sp_screen_event, R.array.screen_events, "KEY_S242_BOOST_EVNT87", settings.getScreenBoostEvent());
			bindSwitch(view, R.id.sw_interval, settings.isIntervalBoostEnabled());
			bindPicker(view, R.id.sp_interval, R.array.timely_values, "KEY_87hvh_BOOST_INTRVLy80", settings.getBoostInterval());
			bindSwitch(view, R.id.sw_game_launch, settings.isGameLaunchBoostEnabled());
			// These two switches read their keys directly, with defaults false and true; apply
			// writes the same keys.
			bindSwitch(view, R.id.sw_floating, AppPrefs.prefs.getBoolean("KEY_FLO24sfG_BOOSTER87587", false));
			bindSwitch(view, R.id.sw_notify, AppPrefs.prefs.getBoolean("KEY_NO42Y_BOOST987h", true));
			bindSwitch(view, R.id.sw_ping_overlay, settings.isFpsOverlayEnabled());
			view.findViewById(R.id.button_add_game).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), AddGameActivity.class));
				}
			});
			return view;
		}

		public void bindSwitch(View root, final int id, boolean checked) {
			CompoundButton button = root.findViewById(id);
			// Checked before the listener is attached, so showing the stored state does not call
			// apply.
			button.setChecked(checked);
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The switch's own id selects its branch in apply.
					apply(id, isChecked);
				}
			});
		}

		public void bindPicker(View root, final int id, int arrayRes, final String key, final int current) {
			Spinner spinner = root.findViewById(id);
			spinner.setAdapter(ArrayAdapter.createFromResource(getActivity(), arrayRes, android.R.layout.simple_spinner_dropdown_item));
			// current comes from the AppPrefs getter and serves as a position in the array, so the
			// stored value must be a valid index into it.
			spinner.setSelection(current, false);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
					// The first layout reports the stored choice too; only a change is stored.
					if (position != AppPrefs.prefs.getInt(key, current)) {
						// Stored before apply runs, so the scheduler call reads the new value; the
						// true passed to apply is ignored by the picker branches.
						AppPrefs.prefs.edit().putInt(key, position).apply();
						apply(id, true);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		/**
		 * Stores a switch under the key its getter reads (pickers store their own) and applies
		 * it through the scheduler.
		 */
		public void apply(int id, boolean on) {
			// One editor; each switch branch writes and applies its key before its scheduler call,
			// so the call sees the new value.
			SharedPreferences.Editor editor = AppPrefs.prefs.edit();
			switch (id) {
				case R.id.sw_smart:
					editor.putBoolean("KEY_SMARTT31_BOOST_ONOFF23", on).apply();
					scheduler.scheduleAlarms();
					break;
				case R.id.sw_ram:
					editor.putBoolean("KEY_RAM_2424NTAGE_BOOST_ONOFF34", on).apply();
					scheduler.scheduleAlarms();
					break;
				case R.id.sp_ram_level:
					scheduler.scheduleAlarms();
					break;
				case R.id.sw_screen:
					editor.putBoolean("KEY_Ssew43_BOOST_ONOFF543", on).apply();
					scheduler.updateScreenEventDetector();
					break;
				case R.id.sp_screen_event:
					scheduler.updateScreenEventDetector();
					break;
				case R.id.sw_interval:
					editor.putBoolean("KEY_INT75h_BOOST_ONOFF212", on).apply();
					scheduler.schedulePeriodicAlarm();
					break;
				case R.id.sp_interval:
					scheduler.schedulePeriodicAlarm();
					break;
				case R.id.sw_game_launch:
					// setGameLaunchBoost stores this switch; when enabling it without usage
					// access, the settings screen opens, and the detector is updated right away
					// either way.
					settings.setGameLaunchBoost(on);
					if (on && !AppHelper.hasUsageStatsPermission(getActivity())) {
						startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
					}
					scheduler.updateAppLaunchDetector();
					break;
				case R.id.sw_floating:
					editor.putBoolean("KEY_FLO24sfG_BOOSTER87587", on).apply();
					// The flag is stored either way; permission is requested only when turning the
					// switch on and the permission is missing.
					askOverlayPermission(on);
					scheduler.updateFloatingService();
					break;
				case R.id.sw_notify:
					editor.putBoolean("KEY_NO42Y_BOOST987h", on).apply();
					// Only stored; there is nothing to reschedule for notifications.
					break;
				case R.id.sw_ping_overlay:
					// Turning it on goes through the settings dialog, whose buttons enable it.
					askOverlayPermission(on);
					if (on) {
						showFpsDialog();
					} else {
						// Turning the overlay off stores false and updates the floating ping
						// immediately, with no dialog.
						settings.setFpsOverlayEnabled(false);
						scheduler.updateFloatingPing();
					}
					break;
			}
		}

		public void askOverlayPermission(boolean on) {
			// canDrawOverlays exists only from Android M; below it, the overlay permission is
			// granted at install.
			if (on && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())) {
				// The package: URI opens this app's own entry in the overlay settings.
				startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName())));
			}
		}

		public void showFpsDialog() {
			View dialogView = View.inflate(getActivity(), R.layout.dialog_fps_settings, null);
			// Open on what saveFpsSettings stored.
			int[] corners = {R.id.rb_fps_pos_top_right, R.id.rb_fps_pos_bottom_right, R.id.rb_fps_pos_top_left, R.id.rb_fps_pos_bottom_left};
			((RadioGroup) dialogView.findViewById(R.id.rg_fps_pos)).check(corners[AppPrefs.prefs.getInt("KEY_FPS_POSdweTION", 0)]);
			// Sizes 14, 18 and 22 map back to small, medium and large, and any other size opens on
			// small; the region group selects hide only for a stored 1.
			int size = AppPrefs.prefs.getInt("KEY_FPS_SadqZE", 14);
			((RadioGroup) dialogView.findViewById(R.id.rg_fps_size)).check(size == 22 ? R.id.rb_fps_size_large : (size == 18 ? R.id.rb_fps_size_medium : R.id.rb_fps_size_small));
			((RadioGroup) dialogView.findViewById(R.id.rg_fps_region)).check(AppPrefs.prefs.getInt("KEY_FPS_REGION87587", 0) == 1 ? R.id.rb_fps_region_hide : R.id.rb_fps_region_show);
			// Cannot be cancelled, so the dialog closes only through save or defaults.
			new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
					.setTitle(R.string.ping_overlay)
					.setView(dialogView)
					.setCancelable(false)
					.setPositiveButton(R.string.button_save, new FpsSettingsClickListener(this, dialogView))
					.setNeutralButton(R.string.button_defaults, new FpsDefaultClickListener(this))
					.show();
		}

		/**
		 * Stores what ServiceFloatingPing reads: the corner (0 top right, 1 bottom right, 2 top
		 * left, 3 bottom left), the text size and whether the region line is hidden (1). Nothing
		 * reads a colour, so colorId stores nothing. An unchecked group (-1) stores the first
		 * choice.
		 */
		public static void saveFpsSettings(AutomaticFragment fragment, int posId, int sizeId, int colorId, int regionId) {
			// For example, bottom left, medium and hide give corner 3, size 18 and region 1.
			int corner = 0;
			if (posId == R.id.rb_fps_pos_bottom_right) corner = 1;
			else if (posId == R.id.rb_fps_pos_top_left) corner = 2;
			else if (posId == R.id.rb_fps_pos_bottom_left) corner = 3;
			int size = sizeId == R.id.rb_fps_size_large ? 22 : (sizeId == R.id.rb_fps_size_medium ? 18 : 14);
			// All three values go into one edit, so they are applied together.
			AppPrefs.prefs.edit()
					.putInt("KEY_FPS_POSdweTION", corner)
					.putInt("KEY_FPS_SadqZE", size)
					.putInt("KEY_FPS_REGION87587", regionId == R.id.rb_fps_region_hide ? 1 : 0)
					.apply();
		}
	}
}
