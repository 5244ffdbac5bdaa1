/*
 * Adds a checkable control to a ButtonSetting row and makes the whole setting Checkable by
 * forwarding setChecked, isChecked and toggle to that control. Each constructor calls init after
 * the superclass constructor, and init creates the control and adds it to the row.
 */
package com.quadafen.android.gametrailers.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.ToggleButton;

import com.pritavel.core.utils.GoogleUtils;

public class SwitchButtonSetting extends ButtonSetting implements Checkable {

    private CompoundButton btn;

    public SwitchButtonSetting(Context context) {
        this(context, null);
    }
    public SwitchButtonSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }
    @TargetApi(11)
    public SwitchButtonSetting(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public CompoundButton getCompounButton() {
        return this.btn;
    }

    private void init(AttributeSet attrs, int defStyle) {
        this.btn = createBtn();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The control keeps its own size and is centred vertically in the row.
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(btn, params);
    }

    /**
     * A Switch is built only when GoogleUtils.hasIceCreamSandwich() is true, and a ToggleButton
     * otherwise. Both are CompoundButtons, so the rest of the class works with either, and the
     * lint warning is suppressed because of that runtime check.
     */
    @SuppressLint("NewApi")
    private CompoundButton createBtn() {
        if (GoogleUtils.hasIceCreamSandwich()) {
            Switch functSwitch = new Switch(getContext());
            return functSwitch;
        } else {
            ToggleButton toggleButton = new ToggleButton(getContext());
            return toggleButton;
        }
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
