/*
 * A dialog panel shows a title and a message, with share and watch buttons. It follows the same
 * lifecycle as the info panel: newInstance, setters, target-fragment listener and saved-state
 * round trip. It also keeps a process-wide flag recording whether a reviews panel is being
 * presented. show sets the flag, and cancel, dismiss, stop or view destruction clears it.
 */
package com.quadafen.android.gametrailers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.services.Reporting;

import java.io.Serializable;

public class ReviewsPanelDialog extends DialogFragment {

    private static final String PARAM_IFRAG_ID = "iFragId";
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_MESSAGE = "message";

    private static final String PARAM_SHARE = "share";

    private static final String PARAM_DATA = "data";
    private static final String PARAM_PAGE_NAME = "pageName";
    private static final String PARAM_SECTION_NAME = "sectionName";
    private static final String PARAM_SHARE_URL = "shareUrl";

    /**
     * Static, so it is shared by all instances in the process; it is read and written only through
     * the synchronized class methods below.
     */
    private static boolean isBeingPresented = false;

    // input params
    private int fragId = -1;
    private String title;
    private String message;

    // views
    private View shareBtn;
    private View watchBtn;
    private TextView titleView;
    private TextView messageView;

    private Intent shareIntent;
    private Object data;

    private OnWatchClickListener watchClickListener;

    private String pageName;
    private String sectionName;
    private String shareUrl;

    public interface OnWatchClickListener {
        public void onClick(ReviewsPanelDialog dialog, View v);
    }

    /**
     * Synchronized on the class object, so reads and writes from different threads see each
     * other's updates.
     */
    public static synchronized boolean getIsBeingPresented() {
        return ReviewsPanelDialog.isBeingPresented;
    }

    public static synchronized void setIsBeingPresented(boolean value) {
        ReviewsPanelDialog.isBeingPresented = value;
    }

    public void setData(Object obj) {
        this.data = obj;
    }

    public Object getData() {
        return this.data;
    }

    /**
     * The values are held in fields and not in arguments, so onSaveInstanceState and onCreate must
     * carry them across recreation.
     */
    public static ReviewsPanelDialog newInstance(String pageName, String sectionName, String shareUrl) {
        ReviewsPanelDialog f = new ReviewsPanelDialog();

        f.pageName = pageName;
        f.sectionName = sectionName;
        f.shareUrl = shareUrl;

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the fields written in onSaveInstanceState when the fragment is recreated.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(PARAM_TITLE);
            message = savedInstanceState.getString(PARAM_MESSAGE);
            fragId = savedInstanceState.getInt(PARAM_IFRAG_ID);
            shareIntent = savedInstanceState.getParcelable(PARAM_SHARE);
            data = savedInstanceState.getSerializable(PARAM_DATA);
            pageName = savedInstanceState.getString(PARAM_PAGE_NAME);
            sectionName = savedInstanceState.getString(PARAM_SECTION_NAME);
            shareUrl = savedInstanceState.getString(PARAM_SHARE_URL);
        }
        // The listener is taken from the fragment set with setTargetFragment; without it, the
        // watch button only dismisses.
        final Fragment targetFrag = getTargetFragment();
        if (targetFrag instanceof OnWatchClickListener) {
            watchClickListener = (OnWatchClickListener) targetFrag;
        } else {
            Log.w("InfoPanelDialog", "host fragment does not implement OnWatchClickListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MyDialog dialog = new MyDialog(getActivity());
        final View panel = getActivity().getLayoutInflater().inflate(R.layout.reviews_panel, null);
        titleView = (TextView) panel.findViewById(R.id.title);
        messageView = (TextView) panel.findViewById(R.id.descr);

        shareBtn = panel.findViewById(R.id.shareBtn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share is tracked, and then the stored share intent is shown through a system
                // chooser.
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
                // Dismisses first (which also clears the presented flag via onDismiss), then
                // tracks the press and calls the listener only if one is set.
                dismiss();
                if (watchClickListener != null) {
                    Reporting.trackButtonPress(getActivity(), sectionName, pageName, "watch_button", "Watch");
                    watchClickListener.onClick(ReviewsPanelDialog.this, v);
                }
            }
        });

        // Values set through the setters before the dialog is built are applied here; later setter
        // calls update the views directly.
        if (title != null) {
            titleView.setText(title);
        }

        if (message != null) {
            messageView.setText(message);
        }

        dialog.setContentView(panel);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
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
        save.putString(PARAM_PAGE_NAME, pageName);
        save.putString(PARAM_SECTION_NAME, sectionName);
        save.putString(PARAM_SHARE_URL, shareUrl);
    }

	/**
	 * The flag is raised before super.show queues the fragment transaction, so a check made
	 * immediately after show already sees true.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		setIsBeingPresented(true);
		super.show(manager, tag);
	}

	/**
	 * Each of these callbacks can end the presentation, so every one of them clears the flag.
	 * onStop also fires when the host goes to the background, which leaves the flag false while
	 * the app is hidden.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		setIsBeingPresented(false);
		super.onCancel(dialog);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		setIsBeingPresented(false);
		super.onDismiss(dialog);
	}

	@Override
	public void onStop() {
		setIsBeingPresented(false);
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		setIsBeingPresented(false);
		super.onDestroyView();
	}
	
    /**
     * Dialog without a title bar and with a transparent background; the no-title request must
     * precede setContentView in onCreateDialog.
     */
    private static class MyDialog extends Dialog {

        public MyDialog(Context context) {
            super(context);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        }

    }

}
