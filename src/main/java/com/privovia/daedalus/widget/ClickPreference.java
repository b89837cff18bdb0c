package com.privovia.daedalus.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

public class ClickPreference extends ListPreference {

    public ClickPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClickPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickPreference(Context ctxt) {
        super(ctxt);
    }

    /**
     * Overrides w() with an empty body, so the inherited w() behaviour never runs for this
     * preference.
     */
    @Override
    public void w() {
        // Intentionally empty: the inherited behaviour is suppressed.
    }

}
