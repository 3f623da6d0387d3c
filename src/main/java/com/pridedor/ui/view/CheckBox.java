package com.pridedor.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * Checkbox telling its listener about user taps only (not about {@link #setChecked(boolean)}).
 * It never takes focus, so taps on the rest of a list row still reach the list.
 */
public class CheckBox extends AppCompatCheckBox {

    private OnCheckListener listener;

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With focus taken away, a tap on the row around the box can still reach the list's item
        // click.
        setFocusable(false);
    }

    public void setOncheckListener(OnCheckListener listener) {
        this.listener = listener;
    }

    /**
     * performClick covers taps and accessibility clicks; setChecked never passes through here.
     */
    @Override
    public boolean performClick() {
        // The superclass toggles the state.
        boolean handled = super.performClick();
        // isChecked is read after the toggle, so the listener receives the new state.
        if (listener != null) listener.onCheck(this, isChecked());
        return handled;
    }

    public interface OnCheckListener {
        void onCheck(CheckBox view, boolean check);
    }
}
