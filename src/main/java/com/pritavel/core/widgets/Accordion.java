/*
 * Stacks its children vertically and coordinates their open state. Each AccordionItem, whether
 * added through addItem or inflated from XML, gets a selection listener that toggles it. When
 * multiple openings are off, opening one item closes every other open AccordionItem child.
 */
package com.pritavel.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quadafen.android.gametrailers.R;

public class Accordion extends LinearLayout {

	private boolean allowMultipleOpenings = false;
	
	public Accordion(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setOrientation(LinearLayout.VERTICAL);
		
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.Accordion);
		// The default is false, meaning only one item may be open.
		allowMultipleOpenings = attributes.getBoolean(R.styleable.Accordion_allowMultipleOpens, false);
		attributes.recycle();
	}
	
	
	public boolean getAllowMultipleOpens()
	{
		return allowMultipleOpenings;
	}
	
	public void setAllowMultipleOpens(boolean allow) {
		allowMultipleOpenings = allow;
	}
	
	
	public Accordion(Context context) {
		this(context, null);
	}
	

	@Override
	public void addView(View child) {
		// Items must go through addItem so initChild can attach the toggle listener first. Only
		// the one-argument addView is overridden.
		if (child instanceof AccordionItem) {
			throw new RuntimeException("AccordionItem must be added through the addItem method ");
		}
		super.addView(child);
	}
	
	
	/**
	 * Add a single AccordionItem to this Accordion
	 */
	public void addItem(AccordionItem item) {
		initChild(item);
		super.addView(item.getView());
	}

	/**
	 * Closes all open AccordionItems.
	 */
	public void closeAll() {
		// Passing null excludes nothing, since no child equals null, so every open item closes.
		closeOthers(null);
	}
	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Inflated children bypass addItem, so their listeners are attached here once inflation
		// finishes.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AccordionItem) {
				AccordionItem item = (AccordionItem) child;
				initChild(item);
			}
		}
	}
	
	private void initChild(AccordionItem item) {
		item.setOnSelectedListener(new AccordionItem.OnSelectedListener() {
			
			@Override
			public void onSelected(AccordionItem item) {
				if (item.isOpen()) {
					item.close();
				} else {
					item.open();
					
					// With the default false, this keeps at most one item open at a time.
					if (!allowMultipleOpenings) {
						closeOthers(item);
					}
				}
			}
		});
	}
	
	private void closeOthers(AccordionItem item) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AccordionItem) {
				AccordionItem c = (AccordionItem) child;
				if (c != item && c.isOpen()) {
					c.close();
				}
			}
		}
	}
}
