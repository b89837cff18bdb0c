package com.privovia.daedalus.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.privovia.pingmasterfree.R;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * An auto-complete text view with a clear button drawn on its right side.
 */

public class ClearAutoCompleteTextView extends AppCompatAutoCompleteTextView implements View.OnTouchListener,
        View.OnFocusChangeListener, TextWatcher {

    /**
     * External listeners are kept here instead of being handed to the superclass, because this
     * view registers itself as the real listener and forwards events to them.
     */
    public View.OnFocusChangeListener externalFocusListener;// The listener to be returned to the
    // controller.
    public View.OnTouchListener externalTouchListener;// The listener to be returned to the
    // controller.
    public Drawable clearIcon; // The icon to be drawn inside the TextView.

    // Constructor

    public ClearAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Grab the clear icon from the resources:
        clearIcon = DrawableCompat.wrap(context.getDrawable(R.drawable.ic_clear));
        // The tint is taken from the hint colour only once, here; a later change of the hint
        // colour does not recolour the icon.
        clearIcon.setTint(getCurrentHintTextColor());

        // In order for the TextView to report events to the following overridden methods,
        // it must know about them. they are set to report events to methods in this class.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicHeight(), clearIcon.getIntrinsicHeight());
        // The icon starts hidden and only shows through focus or text changes.
        setClearIconVisible(false);
        // Registering through super bypasses the overrides below, which would otherwise store this
        // view as its own external listener.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * This method sets the clear icon visible or invisible.
     *
     * @param visible Visible is true, invisible otherwise.
     */
    private void setClearIconVisible(boolean visible) {
        // setVisible records the state that onTouch reads; removing the drawable from the compound
        // slots alone would not change isVisible().
        clearIcon.setVisible(visible, false);
        final Drawable x =
                visible
                        ?
                        clearIcon
                        : null;
        // The existing left, top and bottom drawables are read back so that only the right slot
        // changes.
        Drawable[] compoundDrawables = getCompoundDrawables();

        setCompoundDrawables(
                compoundDrawables[0],// the left drawable remains the same.
                compoundDrawables[1], // the top drawable remains the same.
                x,// the right drawable is the clear button, set visible if needed.
                compoundDrawables[3]);// the bottom drawable remains the same.
    }

    // Implementation of View.OnFocusChangeListener, to make sure the clear button does not
    // remain present when the View has lost focus. Wraps (already set) external
    // OnFocusChangeListener to preserve functionality for other users (for instance,
    // controllers).
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Make the clear button appear only if the view has focus and it contains some text:
        if (hasFocus) {
            // Empty text keeps the button hidden even while the view has focus.
            setClearIconVisible(getText().length() > 0);
        }
        else setClearIconVisible(false);
        // If there exists an external focus change listener, ensure it gets notified of focus
        // changes:
        if (externalFocusListener != null) externalFocusListener.onFocusChange(view, hasFocus);
    }

    // Implementation of android.text.TextWatcher (automatically set as soon as setText is
    // called):
    // We don't use beforeTextChanged and afterTextChanged, yet a textWatcher of those is free to ignore callbacks
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }


    @Override
    // When the TextView text is changed, show (or hide) the clear button accordingly:
    public final void onTextChanged(CharSequence text, int start, int lenAfter, int lenBefore) {
        // Changes made while unfocused leave the icon as it is; onFocusChange sets it again when
        // focus returns.
        if (isFocused() == false) return;
        setClearIconVisible(text.length() > 0);
    }

    // Implementation of View.OnTouchListener:
    // Detect the event at which the user touches the clear button, and clear the text accordingly:
    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        // The hit area is the icon-wide strip left of the right padding, e.g. width 500, padding
        // 16, icon 48 gives x > 436. Touches there are consumed and never reach the external
        // listener.
        if (clearIcon.isVisible() && (int) event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            final boolean isTouchUp = event.getAction() == MotionEvent.ACTION_UP;
            // User is touching the clear button. act accordingly:
            if (isTouchUp) {
                // Only ACTION_UP clears the text; a down or move inside the icon area does nothing
                // but is still consumed.
                setError(null);
                // Clear view data:
                setText("");
            }
            return true;// the event has been consumed by the clear button (or by both the
            // clear button and the TextView area...).

        }
        // In any other case, let the external (controller) listener handle the touch event:
        return externalTouchListener != null && externalTouchListener.onTouch(view, event);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Stored rather than installed; onFocusChange calls it after updating the icon.
        externalFocusListener = l;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        externalTouchListener = l;
    }
}
