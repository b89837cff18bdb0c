/*
 * Shows a bottom-sheet dialog from the bs_purchase_success layout and, once it is dismissed,
 * starts MainActivity as a new task with a fade and finishes the activity that hosted it. The
 * sheet closes by its button or by being swiped hidden; both use dismissAllowingStateLoss, so
 * closing still works after the host's state is saved. Showing goes through its own fragment
 * transaction, added to the back stack.
 */
package app.billing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privovia.pingmasterfree.MainActivity;
import com.privovia.pingmasterfree.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class PurchaseSuccessSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    public TextView submitButton;
    /**
     * Captured in onCreate and again in onCreateView; onDismiss uses it to launch MainActivity and
     * finish the host.
     */
    public Activity hostActivity;
    public View rootView;

    public PurchaseSuccessSheet() {
        new Handler();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The dialog exists after the super call, so its window animation style can be set here.
        super.onActivityCreated(savedInstanceState);

        // anim
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = getActivity();
    }

    @Override
    public int getTheme() {
        return R.style.AppTheme_BottomSheet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bs_purchase_success, container, false);

        hostActivity = getActivity();
        submitButton = rootView.findViewById(R.id.button_bs_submit);
        AppPrefs settings = ((PingApplication) getActivity().getApplication()).getPrefs();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        // The sheet's container view only exists once the dialog is shown, so background,
        // expansion and the swipe callback are set up in this listener.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                com.google.android.material.bottomsheet.BottomSheetDialog d = (com.google.android.material.bottomsheet.BottomSheetDialog) dialogInterface;
                View bottomSheet = d.findViewById(R.id.design_bottom_sheet);

                // Custom background for the bottom sheet
                bottomSheet.setBackgroundResource(R.drawable.bottom_sheet_bg);

                // Make bottom sheet expanded
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);

                // Monitor swipe gesture
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                BottomSheetBehavior.BottomSheetCallback callback = new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(View bottomSheet, int newState) {
                        // Dismiss when the sheet is hidden by a swipe-down gesture
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onSlide(View bottomSheet, float slideOffset) { }
                };
                // setBottomSheetCallback replaces any callback already set on this behavior.
                behavior.setBottomSheetCallback(callback);
            }
        });

        return rootView;
    }

    @Override
    public void show(androidx.fragment.app.FragmentManager manager, String tag) {
        // commit throws IllegalStateException after the host has saved its state; that is
        // swallowed, so the sheet is then simply not shown.
        try {
            androidx.fragment.app.FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Being on the back stack lets the back button pop this transaction and remove the
            // sheet.
            ft.addToBackStack(null);
            ft.commit();
        } catch (IllegalStateException ex) {
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            if (hostActivity!=null) {
                Intent intent = new Intent(hostActivity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // MainActivity is started before the host finishes, with the fade pair passed as a
                // custom animation bundle.
                Bundle b = androidx.core.app.ActivityOptionsCompat.makeCustomAnimation(hostActivity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();

                try {
                    // A failed start is ignored so finish() below still runs.
                    hostActivity.startActivity(intent, b);
                } catch (Exception ignored) {
                }
            }
            hostActivity.finish();
        } catch (Exception ex) {
            // Any exception in this block is reported rather than propagated out of onDismiss.
            i.d.d.i.d_2.a().b(ex.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
