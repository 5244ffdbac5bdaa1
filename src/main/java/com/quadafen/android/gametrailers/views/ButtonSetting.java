/*
 * Builds a clickable settings row: a label taken from the android:text attribute, followed by a
 * weight-1 spacer that pushes any child added afterwards to the far end of the row. Subclasses
 * such as RadioButtonSetting rely on that order, because their widgets are added after this
 * class's init has already placed the label and spacer.
 */
package com.quadafen.android.gametrailers.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadafen.android.gametrailers.R;

public class ButtonSetting extends LinearLayout {

    private TextView labelView;


    public ButtonSetting(Context context) {
        // With no attributes, init finds no text and the label stays empty.
        this(context, null);
    }

    public ButtonSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ButtonSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public TextView getLabelView() {
        return labelView;
    }

    /**
     * Runs from the two constructors that call init, so the label and spacer exist before any
     * subclass constructor adds its own children.
     */
    private void init(AttributeSet attrs, int defStyle) {
        String textStr = null;

        if(attrs != null){
            // A resource reference such as @string/x yields its id; a literal string leaves the -1
            // default, so the raw attribute value is read instead.
            int textId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1);
            if(textId > -1){
                textStr = getContext().getString(textId);
            }else{
                textStr = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
            }
        }

        setClickable(true);
        setBackgroundResource(R.drawable.bg_setting);
        setMinimumHeight((int) getContext().getResources().getDimension(R.dimen.pref_filters_height));

        int padT = (int) getContext().getResources().getDimension(R.dimen.pref_t_b_padding);
        int pad = (int) getContext().getResources().getDimension(R.dimen.pref_l_r_padding);
        setPadding(pad, padT, pad, padT); 

        labelView = new TextView(getContext());
        LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER_VERTICAL;
        labelView.setText(textStr);
        addView(labelView, p);

        //use a fill of sorts to bump the children to each end
        View spacer = new TextView(getContext());
        // Zero width plus weight 1 makes the spacer take all leftover width.
        p = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        p.weight = 1;
        addView(spacer, p); 
    }


    /**
     * Truncates rather than rounds; at density 1.5, 7dp gives 10px.
     */
    protected int getPx(int dp) {
        return (int)(getContext().getResources().getDisplayMetrics().density * dp);
    }
}
