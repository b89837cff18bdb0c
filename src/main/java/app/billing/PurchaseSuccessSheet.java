package app.billing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privovia.pingmasterfree.MainActivity;
import com.privovia.pingmasterfree.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class PurchaseSuccessSheet extends i.d.b.c.g.c {
    public TextView submitButton;
    public Activity hostActivity;
    public View rootView;

    public PurchaseSuccessSheet() {
        new Handler();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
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

        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                i.d.b.c.g.b d = (i.d.b.c.g.b) dialogInterface;
                View bottomSheet = d.findViewById(R.id.design_bottom_sheet);

                // Custom background for the bottom sheet
                bottomSheet.setBackgroundResource(R.drawable.bottom_sheet_bg);

                // Make bottom sheet expanded
                BottomSheetBehavior.G(bottomSheet).K(BottomSheetBehavior.STATE_EXPANDED);

                // Monitor swipe gesture
                BottomSheetBehavior behavior = BottomSheetBehavior.G(bottomSheet);
                BottomSheetBehavior.d_2 callback = new BottomSheetBehavior.d_2() {
                    @Override
                    public void b(View bottomSheet, int newState) {
                        // Dismiss when the sheet is hidden by a swipe-down gesture
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void a(View bottomSheet, float slideOffset) { }
                };
                Log.w("BottomSheetBehavior",
                        "BottomSheetBehavior now supports multiple callbacks. `setBottomSheetCallback()` removes all existing callbacks, including ones set internally by library authors, which may result in unintended behavior. This may change in the future. Please use `addBottomSheetCallback()` and `removeBottomSheetCallback()` instead to set your own callbacks.");
                behavior.D.clear();
                behavior.D.add(callback);
            }
        });

        return rootView;
    }

    @Override
    public void show(g.m.b.q_2 manager, String tag) {
        try {
            g.m.b.a ft = new g.m.b.a(manager);
            ft.f(0, this, tag, 1);
            if (!ft.h) {
                throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
            }
            ft.g_3 = true;
            ft.i_3 = null;
            ft.d();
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
                Bundle b = g.i.b.c.a(hostActivity, android.R.anim.fade_in, android.R.anim.fade_out).b();

                try {
                    hostActivity.startActivity(intent, b);
                } catch (Exception ignored) {
                }
            }
            hostActivity.finish();
        } catch (Exception ex) {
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
