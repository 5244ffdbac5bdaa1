/*
 * A dialog panel shows a title, an optional subtitle and a message, with share, watch and show
 * buttons; bit flags choose which of watch and show appear. Callers build it with newInstance,
 * then set text, data and the share intent through setters. Setters called before onCreateDialog
 * only store the value, and onCreateDialog applies it to the inflated views; setters called later
 * update the views directly. The watch and show callbacks come from the target fragment in
 * onCreate. Every input field is written to the saved-state Bundle and read back in onCreate so
 * the panel survives recreation.
 */
package com.quadafen.android.gametrailers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.services.Reporting;

import java.io.Serializable;

public class InfoPanelDialog extends DialogFragment {

    public static final int BUTTON_SHOW = 1;
    /**
     * Single-bit flags: BUTTON_SHOW is 1 and BUTTON_WATCH is 2, so they combine with | and are
     * tested with &.
     */
    public static final int BUTTON_WATCH = BUTTON_SHOW << 1;

    private static final String PARAM_IFRAG_ID = "iFragId";
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_SUB_TITLE = "subTitle";
    private static final String PARAM_MESSAGE = "message";

    private static final String PARAM_WHICH_BUTTONS = "buttons";
    private static final String PARAM_SHARE = "share";

    private static final String PARAM_DATA = "data";
    private static final String PARAM_PAGE_NAME = "pageName";
    private static final String PARAM_SECTION_NAME = "sectionName";
    private static final String PARAM_SHARE_URL = "shareUrl";

    // input params
    private int fragId = -1;
    private String title;
    private String subTitle;
    private String message;
    /**
     * Default 3 (1 | 2) means both buttons are visible.
     */
    private int whichButtons = BUTTON_SHOW | BUTTON_WATCH; // both buttons by default

    // views
    private View shareBtn;
    private View watchBtn;
    private View showBtn;
    private TextView titleView;
    private TextView subTitleView;
    private TextView messageView;

    private Intent shareIntent;
    private Object data;

    private OnWatchClickListener watchClickListener;
    private OnShowClickListener showClickListener;

    private String pageName;
    private String sectionName;
    private String shareUrl;

    public interface OnWatchClickListener {
        public void onWatchClick(InfoPanelDialog dialog, View v);
    }

    public interface OnShowClickListener {
        public void onShowClick(InfoPanelDialog dialog, View v);
    }

    /**
     * Inputs go straight into fields rather than an arguments Bundle, so after recreation they
     * come back only through onSaveInstanceState and onCreate.
     */
    public static InfoPanelDialog newInstance(int whichButtons, String pageName, String sectionName, String shareUrl) {
        InfoPanelDialog f = new InfoPanelDialog();

        f.whichButtons = whichButtons;
        f.pageName = pageName;
        f.sectionName = sectionName;
        f.shareUrl = shareUrl;

        return f;
    }

    public void setData(Object obj) {
        this.data = obj;
    }

    public Object getData() {
        return this.data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null Bundle means the fragment is being recreated; this restores every value
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(PARAM_TITLE);
            subTitle = savedInstanceState.getString(PARAM_SUB_TITLE);
            message = savedInstanceState.getString(PARAM_MESSAGE);
            fragId = savedInstanceState.getInt(PARAM_IFRAG_ID);
            shareIntent = savedInstanceState.getParcelable(PARAM_SHARE);
            whichButtons = savedInstanceState.getInt(PARAM_WHICH_BUTTONS);
            data = savedInstanceState.getSerializable(PARAM_DATA);
            pageName = savedInstanceState.getString(PARAM_PAGE_NAME);
            sectionName = savedInstanceState.getString(PARAM_SECTION_NAME);
            shareUrl = savedInstanceState.getString(PARAM_SHARE_URL);
        }
        // The caller must have called setTargetFragment. A missing watch listener is logged, while
        // a missing show listener is silently left null; in either case the matching button still
        // dismisses the dialog but calls nothing.
        final Fragment targetFrag = getTargetFragment();
        if (targetFrag instanceof OnWatchClickListener) {
            watchClickListener = (OnWatchClickListener) targetFrag;
        } else {
            Log.w("InfoPanelDialog", "host fragment does not implement OnWatchClickListener");
        }
        if (targetFrag instanceof OnShowClickListener) {
            showClickListener = (OnShowClickListener) targetFrag;
        }
    }

    /**
     * Builds a plain-text ACTION_SEND intent with the title as subject and a body formatted from a
     * string resource with the title and link.
     */
    public static Intent createShareIntent(Context context, String title, String message, String link) {
        final Intent share = new Intent(android.content.Intent.ACTION_SEND);

        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        final String txt = context.getString(R.string.share_Watch_x_via_x,
                title, link);
        share.putExtra(android.content.Intent.EXTRA_TEXT, txt);

        return share;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MyDialog dialog = new MyDialog(getActivity());
        final View panel = getActivity().getLayoutInflater().inflate(R.layout.info_panel, null);
        titleView = (TextView) panel.findViewById(R.id.title);
        subTitleView = (TextView) panel.findViewById(R.id.subTitle);
        messageView = (TextView) panel.findViewById(R.id.descr);

        shareBtn = panel.findViewById(R.id.shareBtn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share is tracked first, and then the stored share intent is wrapped in a
                // system chooser so the user picks the target app.
                Reporting.trackShare(getActivity(), sectionName, pageName, "share_google_default", shareUrl);
                Intent share = shareIntent;
                share = Intent.createChooser(share, getString(R.string.share_Share_via));
                startActivity(share);
            }
        });

        watchBtn = panel.findViewById(R.id.watchBtn);
        watchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog dismisses before the callback runs, and the press is tracked only
                // when a listener exists.
                dismiss();
                if (watchClickListener != null) {
                    Reporting.trackButtonPress(getActivity(), sectionName, pageName, "watch_button", "Watch");
                    watchClickListener.onWatchClick(InfoPanelDialog.this, v);
                }
            }
        });

        showBtn = panel.findViewById(R.id.showBtn);
        showBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (showClickListener != null) {
                    Reporting.trackButtonPress(getActivity(), sectionName, pageName, "show_button", "Show");
                    showClickListener.onShowClick(InfoPanelDialog.this, v);
                }

            }
        });

        // Each mask is nonzero only when its bit is set; for example, whichButtons = 2 gives 2 & 1
        // = 0, which hides show, and 2 & 2 = 2, which keeps watch visible.
        final int showShow = whichButtons & BUTTON_SHOW;
        final int showWatch = whichButtons & BUTTON_WATCH;
        if (showShow < 1) {
            showBtn.setVisibility(View.GONE);
        }
        if (showWatch < 1) {
            watchBtn.setVisibility(View.GONE);
        }
        if (title != null) {
            titleView.setText(title);
        }

        // The subtitle row takes no space unless a subtitle was provided.
        if (subTitle != null) {
            subTitleView.setText(subTitle);
            subTitleView.setVisibility(View.VISIBLE);
        } else {
            subTitleView.setVisibility(View.GONE);
        }

        if (message != null) {
            messageView.setText(message);
        }

        dialog.setContentView(panel);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * onStart runs after the dialog and its window exist. The current window attributes are copied
     * so that only the width changes, and it is set from a dimension resource.
     */
    @Override
    public void onStart() {
        super.onStart();
        //HACK : need to set the width of dialog like this
        if (getDialog() != null) {
            final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(getDialog().getWindow().getAttributes());
            lp.width = (int) getActivity().getResources().getDimension(R.dimen.info_panel_width);
            getDialog().getWindow().setAttributes(lp);
        }

    }

    /**
     * Before onCreateDialog the views are null, so only the field is stored and onCreateDialog
     * shows it later.
     */
    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        if (subTitleView != null) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(subTitle);
        }
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setShareIntent(Intent shareIntent) {
        this.shareIntent = shareIntent;
    }

    @Override
    public void onSaveInstanceState(Bundle save) {
        super.onSaveInstanceState(save);
        if (title != null) {
            save.putString(PARAM_TITLE, title);
        }
        if (subTitle != null) {
            save.putString(PARAM_SUB_TITLE, subTitle);
        }
        if (message != null) {
            save.putString(PARAM_MESSAGE, message);
        }
        if (fragId > -1) {
            save.putInt(PARAM_IFRAG_ID, fragId);
        }
        if (shareIntent != null) {
            save.putParcelable(PARAM_SHARE, shareIntent);
        }
        if (data != null && data instanceof Serializable) {
            save.putSerializable(PARAM_DATA, (Serializable) data);
        }
        save.putInt(PARAM_WHICH_BUTTONS, whichButtons);
        save.putString(PARAM_PAGE_NAME, pageName);
        save.putString(PARAM_SECTION_NAME, sectionName);
        save.putString(PARAM_SHARE_URL, shareUrl);
    }

    /**
     * Plain Dialog without a title bar, with a transparent window background so only the inflated
     * panel's own drawing shows. requestWindowFeature must run before setContentView, which
     * happens later in onCreateDialog.
     */
    private static class MyDialog extends Dialog {

        public MyDialog(Context context) {
            super(context);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        }

    }

}
