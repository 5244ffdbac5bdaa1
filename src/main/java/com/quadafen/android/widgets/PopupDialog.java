/*
 * A Dialog without a title bar that centers its window each time it is shown.
 */
package com.quadafen.android.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

/**
 * A dialog without a title that shows its content in the middle of the screen.
 */
public class PopupDialog extends Dialog {

    public PopupDialog(Context context) {
        super(context);
        // Must run in the constructor, before any content is added, because Android rejects window
        // feature requests made after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void showAtCenter() {
        getWindow().setGravity(Gravity.CENTER);
        show();
    }
}
