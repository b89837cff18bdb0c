package com.privovia.pingmasterfree;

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

import app.util.AppHelper;

import app.billing.NameComparator;
import app.billing.PingApplication;
import app.billing.WhitelistItem;
import app.billing.WhitelistRefreshTask;
import app.billing.WhitelistedFirstComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnAppSelectedListener}
 * interface.
 */
public class WhitelistFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    public int columnCount = 1;

    public OnAppSelectedListener mListener;
    public RecyclerView recyclerView;
    public View view;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public WhitelistFragment() {
    }

    /**
     * The host must implement OnAppSelectedListener, otherwise attaching throws. The reference is
     * cleared again in onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnAppSelectedListener) {
            mListener = (OnAppSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAppSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getInt gives 0 when the key is absent, which still picks the linear layout below.
            columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_whitelist_list, container, false);

        // Loading only starts when the inflated root is a RecyclerView; any other root is returned
        // with no list.
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            // A value of 0 or 1 gives a single column; 3 gives a grid three items wide.
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }
            // Load the installed apps in the background
            try {
                LoadAppsTask loadAppsTask = new LoadAppsTask();
                loadAppsTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Runs on the background thread of LoadAppsTask and needs the fragment attached, since every
     * lookup goes through getActivity(). It skips this app's own package and the two listed
     * packages. A package whose data fails to load is left out. The list is then sorted, but a
     * failed sort keeps whatever order was reached.
     */
    public static ArrayList loadInstalledApps(WhitelistFragment whitelistFragment) {
        // 1. Create an empty temporary array list of whitelist items
        final ArrayList<WhitelistItem> apps = new ArrayList<>();

        // 2. Get a list of packages installed on this device
        final List<PackageInfo> packs = whitelistFragment.getActivity().getPackageManager().getInstalledPackages(0);

        // For each installed package
        for (int i = 0; i < packs.size(); i++) {
            // Any failure for this one package drops only that package, and the loop moves on to
            // the next.
            try {
                final PackageInfo p = packs.get(i);

                // Skip this application and some google apps
                if (p.packageName.equals(whitelistFragment.getActivity().getPackageName()) ||
                        p.packageName.equals("com.google.android.gms") ||
                        p.packageName.equals("com.android.chrome")) {
                    continue;
                }

                // Get the application label
                final String name = p.applicationInfo.loadLabel(whitelistFragment.getActivity().getPackageManager())
                        .toString();

                // Get the application package
                final String packageName = p.packageName;

                // 3. Load the icon
                Drawable icon;
                // A failed icon load falls back to the default system icon, so the item is still
                // added.
                try {
                    icon = p.applicationInfo.loadIcon(whitelistFragment.getActivity().getPackageManager());
                } catch (final Throwable ignored) {
                    // If some error has happened, fallback to the default system icon, typically the Android one
                    icon = whitelistFragment.getActivity().getResources()
                            .getDrawable(android.R.drawable.sym_def_app_icon);
                }

                // Now we check if the package is whitelisted/blacklisted
                final boolean selected = ((PingApplication) whitelistFragment.getActivity().getApplication())
                        .getPrefs().isPackageWhitelisted(packageName);

                // Both flags are read separately from the same prefs, so one package may be both
                // whitelisted and in the list.
                final boolean inList = ((PingApplication) whitelistFragment.getActivity().getApplication())
                        .getPrefs().isPackageInList(packageName);

                // Add the item to the list, flagging system applications
                apps.add(new WhitelistItem(whitelistFragment.getActivity(), packageName, name, icon, selected,
                        AppHelper.isSystemApp(p), inList));
            } catch (final Throwable ignored) {
            }
        }

        // 4. Sort
        try {
            // Collections.sort is stable, so the second sort keeps the name order inside each
            // group the second comparator treats as equal. Swapping the two calls would lose the
            // grouping.
            Collections.sort(apps, new NameComparator(whitelistFragment));
            Collections.sort(apps, new WhitelistedFirstComparator(whitelistFragment));
        } catch (final Throwable ignored) {
        }

        return apps;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnAppSelectedListener {
        void onAppClick(WhitelistItem item);
    }


    /**
     * An inner class, so it keeps a reference to this fragment for getActivity() and getString().
     */
    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        public final WhitelistFragment fragment = WhitelistFragment.this;
        public ArrayList<WhitelistItem> apps = new ArrayList<>();
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading_apps_));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // The dialog is not shown over a finishing activity; a failure to show it is ignored.
            if (!getActivity().isFinishing()) {
                try {
                    progressDialog.show();
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            apps.clear();
            try {
                // The field is replaced by the new list, which WhitelistRefreshTask reads through
                // this task. The refresh is posted from the background thread before
                // doInBackground returns, so it is queued ahead of onPostExecute. If loading
                // throws, apps stays empty and no refresh is posted, but the dialog is still
                // dismissed.
                apps = loadInstalledApps(WhitelistFragment.this);
                WhitelistFragment.this.getActivity().runOnUiThread(new WhitelistRefreshTask(this));
            } catch (Throwable ignored) {
            }
            return null;
        }
    }
}
