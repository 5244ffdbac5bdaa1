/*
 * Builds a vertically centered settings row with a square icon and a text label, filling both from
 * the android:icon and android:text attributes. Padding, minimum height and background come from
 * the same dimension and drawable resources that ButtonSetting uses, so the rows match in size.
 */
package com.quadafen.android.gametrailers.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadafen.android.gametrailers.R;

public class IconPreferenceItem extends LinearLayout {

    private ImageView icon;
    private TextView label;


    public IconPreferenceItem(Context context) {
        super(context);
        // Passing null attributes skips the attribute block in init, leaving the icon and label
        // empty for code to fill through the getters.
        init(null, 0);
    }

    public IconPreferenceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public IconPreferenceItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getLabel() {
        return label;
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutParams p;
        setOrientation(HORIZONTAL);

        Resources res = getContext().getResources();
        int tb = (int) res.getDimension(R.dimen.pref_t_b_padding);
        int lr = (int) res.getDimension(R.dimen.pref_l_r_padding);
        setPadding(lr, tb , lr, tb);
        int minHeight = (int)res.getDimension(R.dimen.pref_filters_height);
        setMinimumHeight(minHeight);
        setBackgroundResource(R.drawable.bg_setting);
        setGravity(Gravity.CENTER_VERTICAL);

        icon = new ImageView(getContext());
        // The icon is 40dp square; at density 2 that is 80 by 80 pixels.
        p = new LayoutParams(toPx(40), toPx(40));
        addView(icon, p);

        label = new TextView(getContext());
        // Without a unit this size is in scaled pixels, so it follows the user's font-size
        // setting.
        label.setTextSize(15);
        p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.leftMargin = toPx(15);
        addView(label, p);

        if(attrs!=null){
            String textStr = null;

            // A missing attribute returns the -1 default, which the checks below treat as "not a
            // resource reference".
            int textId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1);
            int iconId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "icon", -1);
            if(textId > -1){
                textStr = getContext().getString(textId);
            }else{
                textStr = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
            }

            // Empty or missing text leaves the label untouched, so it still shows any text set
            // earlier.
            if(!TextUtils.isEmpty(textStr)){
                label.setText(textStr);
            }

            if(iconId > -1){
                icon.setImageResource(iconId);
            }
        }
    }

    /**
     * Truncates toward zero; at density 1.5, 15dp becomes 22px.
     */
    private int toPx(int dp) {
        return (int)(getContext().getResources().getDisplayMetrics().density * dp);
    }
}
