/*
 * Extends ListView with a footer that holds a hidden spinner, and with a scroll listener that
 * calls the end-of-list listener while the footer row is in view; callers load more rows and
 * switch the spinner on and off with showLoadingMore.
 */
package com.quadafen.android.gametrailers.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView that tells its listener when the last row comes into view, and shows a "loading
 * more" footer on request.
 */
public class LoadingListView extends ListView {

    public interface OnEndOfListListener {
        void onEndOfList();
    }

    private OnEndOfListListener onEndOfListListener;
    private final ProgressBar loadingMore;

    public LoadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout footer = new FrameLayout(context);
        loadingMore = new ProgressBar(context);
        loadingMore.setVisibility(GONE);
        footer.addView(loadingMore, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Added as a footer that cannot be selected and carries no data, here in the constructor
        // so it is in place before any adapter is set.
        addFooterView(footer, null, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // total counts the footer, so an empty list (total 1) never fires; with first 10,
                // visible 5 and total 15 the last row is showing, so it fires. It fires on every
                // scroll callback while the end stays in view, so the listener must ignore
                // repeats.
                if (onEndOfListListener != null && total > getFooterViewsCount() && first + visible >= total) {
                    onEndOfListListener.onEndOfList();
                }
            }
        });
    }

    public void setOnEndOfListListener(OnEndOfListListener listener) {
        onEndOfListListener = listener;
    }

    public void showLoadingMore(boolean show) {
        loadingMore.setVisibility(show ? VISIBLE : GONE);
    }
}
