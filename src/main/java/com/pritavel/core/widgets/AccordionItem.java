/*
 * A vertical LinearLayout that wires its header's click as each view is added, and shows or hides
 * every later child from the open flag. A tap only reports the selection to the listener, never
 * opens or closes the item itself, so the owner decides which items to open and close.
 */
package com.pritavel.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One item of an Accordion: its first child is the header, the other children are the content,
 * shown only while the item is open. A tap on the header tells the listener the item was selected.
 */
public class AccordionItem extends LinearLayout {

    public interface OnSelectedListener {
        void onSelected(AccordionItem item);
    }

    private OnSelectedListener onSelectedListener;
    private boolean open;

    public AccordionItem(Context context) {
        this(context, null);
    }

    public AccordionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // onViewAdded runs once the child is in place, so index 0 means the view became the first
        // child.
        if (indexOfChild(child) == 0) {
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSelectedListener != null) {
                        onSelectedListener.onSelected(AccordionItem.this);
                    }
                }
            });
        } else {
            // Content added later follows the current state, so a view added while the item is
            // closed starts hidden.
            child.setVisibility(open ? VISIBLE : GONE);
        }
    }

    public View getView() {
        return this;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        onSelectedListener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        setContentVisibility(true);
    }

    public void close() {
        setContentVisibility(false);
    }

    private void setContentVisibility(boolean show) {
        open = show;
        // Starting at 1 keeps the header visible; with only a header the loop does nothing, but
        // the open flag still changes.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(show ? VISIBLE : GONE);
        }
    }
}
