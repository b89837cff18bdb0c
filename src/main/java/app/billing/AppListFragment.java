/*
 * Lists the installed apps other than this one in a RecyclerView, one row per app. onCreateView
 * picks a linear or grid layout from the column-count argument and starts a LoadAppsTask. The
 * task's onPreExecute shows a blocking progress dialog, doInBackground calls loadApps and posts an
 * AdapterSetter to the UI thread, and onPostExecute dismisses the dialog. The task reaches the
 * fragment's recyclerView and listener through its outer field. The listener comes from the host
 * activity in onAttach and is cleared in onDetach.
 */
package app.billing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privovia.pingmasterfree.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppListFragment extends Fragment {
    public int columnCount = 1;
    public OnAppSelectedListener listener;
    public RecyclerView recyclerView;
    public View view;

    /**
     * Runs on the background thread and builds one WhitelistItem per installed package, skipping
     * this app and any package for which isSystemApp returns true. A throwable while handling one
     * package drops only that package. Each WhitelistItem constructor also writes the whitelisted
     * and enabled flags it is given back to the preferences.
     */
    public static ArrayList loadApps(AppListFragment fragment) {
        String packageName;
        ArrayList arrayList = new ArrayList();
        List<PackageInfo> packinfos = fragment.getActivity().getPackageManager().getInstalledPackages(0);
        for (int n = 0; n < packinfos.size(); n++) {
            try {
                PackageInfo p = packinfos.get(n);
                if (!p.packageName.equals(fragment.getActivity().getPackageName()) && !app.util.AppHelper.isSystemApp(p)) {
                    String label = p.applicationInfo.loadLabel(fragment.getActivity().getPackageManager()).toString();
                    packageName = p.packageName;
                    Drawable drawable;
                    try {
                        drawable = p.applicationInfo.loadIcon(fragment.getActivity().getPackageManager());
                    } catch (Throwable th) {
                        // An icon that fails to load is replaced by the platform's default app
                        // icon, so the row still appears.
                        drawable = fragment.getActivity().getResources().getDrawable(android.R.drawable.sym_def_app_icon);
                    }
                    boolean isWhitelisted = ((PingApplication) fragment.getActivity().getApplication()).getPrefs().isPackageWhitelisted(packageName);
                    boolean isEnabled = ((PingApplication) fragment.getActivity().getApplication()).getPrefs().isPackageInList(packageName);
                    arrayList.add(new WhitelistItem(fragment.getActivity(), packageName, label, drawable, isWhitelisted, false, isEnabled));
                }
            } catch (Throwable th) {
            }
        }
        // Collections.sort is stable, so sorting by label first and then enabled-first puts
        // enabled apps before the rest, with each group in label order. For example, enabled Zeta,
        // disabled Alpha and enabled Beta become Beta, Zeta, Alpha. If sorting throws, the list
        // keeps the order it was built in.
        try {
            Collections.sort(arrayList, new AppNameComparator(fragment));
            Collections.sort(arrayList, new EnabledFirstComparator(fragment));
        } catch (Throwable th3) {
        }
        return arrayList;
    }

    public AppListFragment() {
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnAppSelectedListener; any other context makes attaching
        // fail with a RuntimeException.
        if (context instanceof OnAppSelectedListener) {
            this.listener = (OnAppSelectedListener) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement OnAppSelectedListener");
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments the count stays 1. With arguments but no column-count key, getInt
        // yields 0, which onCreateView also treats as a single column.
        if (getArguments() != null) {
            this.columnCount = getArguments().getInt("column-count");
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.view = layoutInflater.inflate(R.layout.fragment_whitelist_list, viewGroup, false);
        // Only when the inflated root is a RecyclerView is a layout manager set and loading
        // started; otherwise the view is returned as it was inflated.
        if (this.view instanceof RecyclerView) {
            Context context = this.view.getContext();
            this.recyclerView = (RecyclerView) this.view;
            int i = this.columnCount;
            // A count of 0 or 1 gives a vertical list; a count of 3, for example, gives a
            // three-column grid.
            if (i <= 1) {
                this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                this.recyclerView.setLayoutManager(new GridLayoutManager(context, i));
            }
            try {
                new LoadAppsTask().execute(new Void[0]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return this.view;
    }

    public void onDetach() {
        super.onDetach();
        // AdapterSetter reads listener when it runs, so an adapter built after detach receives
        // null.
        this.listener = null;
    }

    public interface OnAppSelectedListener {
        void onAppSelected(WhitelistItem whitelistItem);
    }

    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        // The fragment that started this task, for the UI-thread callback
        public final AppListFragment outer = AppListFragment.this;

        public ProgressDialog progressDialog;

        public ArrayList<WhitelistItem> apps = new ArrayList<>();

        LoadAppsTask() {
        }

        public Void doInBackground(Void... voidArr) {
            this.apps.clear();
            try {
                // The list from loadApps replaces apps outright, and AdapterSetter reads the field
                // later on the UI thread. If the fragment is no longer attached, getActivity()
                // returns null. The resulting exception is swallowed here, so no adapter is set.
                this.apps = AppListFragment.loadApps(AppListFragment.this);
                getActivity().runOnUiThread(new AdapterSetter(this));
            } catch (Throwable th) {
            }
            return null;
        }

        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            try {
                if (this.progressDialog != null) {
                    this.progressDialog.dismiss();
                }
            } catch (Throwable th) {
            }
        }

        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(getActivity());
            this.progressDialog.setMessage(AppListFragment.this.getString(R.string.loading_apps_));
            // Back presses and outside touches cannot close the dialog, so it stays until
            // onPostExecute dismisses it.
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            // Showing a dialog for a finishing activity is skipped, and any exception from show is
            // ignored.
            if (!AppListFragment.this.getActivity().isFinishing()) {
                try {
                    this.progressDialog.show();
                } catch (Exception ex) {
                }
            }
        }
    }
}
