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
     * Overrides onClick() with an empty body, so a click never opens the list dialog for this
     * preference.
     */
    @Override
    public void onClick() {
        // Intentionally empty: the inherited behaviour is suppressed.
    }

}
