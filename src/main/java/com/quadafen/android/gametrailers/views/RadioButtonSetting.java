/*
 * Adds a radio button to the right-hand end of a ButtonSetting row and makes the whole row
 * Checkable by passing every check call straight to that button. The parent constructor first adds
 * the label and spacer, and this class's init then appends the button after them.
 */
package com.quadafen.android.gametrailers.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class RadioButtonSetting extends ButtonSetting implements Checkable {

    private RadioButton btn;


    public RadioButtonSetting(Context context) {
        this(context, null);
    }

    public RadioButtonSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls this class's own private init, not ButtonSetting's, which has already run inside
        // super.
        init(attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RadioButtonSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

        btn = new RadioButton(getContext());
        // Keeping the button non-clickable lets taps reach the row, which ButtonSetting made
        // clickable, so the row alone decides when the checked state changes.
        btn.setClickable(false);
        LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER_VERTICAL;
        addView(btn, p); 
    }

    @Override
    public void setChecked(boolean checked) {
        btn.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return btn.isChecked();
    }

    @Override
    public void toggle() {
        btn.toggle();
    }
}
