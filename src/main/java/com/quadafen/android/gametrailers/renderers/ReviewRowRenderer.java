/*
 * A row of up to five ReviewBoxedItem tiles, with a gray gradient band painted along the bottom.
 * onFinishInflate finds the tiles and wires them to one shared click listener, which reports the
 * tile and its index 0 to 4. item4 and item5 may be absent from the layout, but the first three
 * are used without null checks. setData gives every tile the same size and hides the tiles whose
 * data is null. The preferred platform is read during setData, so setPreferredPlatform must be
 * called first to take effect.
 */
package com.quadafen.android.gametrailers.renderers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.loading.cache.ImageFetcher;
import com.quadafen.android.gametrailers.views.ReviewBoxedItem;
import com.quadafen.android.gametrailers.vos.ReviewItem;

public class ReviewRowRenderer extends LinearLayout
{
	private ReviewBoxedItem item1, item2, item3, item4, item5;
	private OnItemClickListener onItemClickListener;
	/**
	 * Drawn by hand in onDraw, with its bounds recomputed in onLayout.
	 */
	private Drawable grayBg;
	private String preferredPlatform;
	
	public interface OnItemClickListener {
		public void onItemClick(View parent, ReviewBoxedItem item, int position);
	}
	
	public ReviewRowRenderer(Context context) {
		super(context);
		init();
	}

	public ReviewRowRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public ReviewRowRenderer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Set a listener for when the user clicks on one of the
	 * items
	 * @param onItemClickListener
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		this.onItemClickListener = onItemClickListener;
	}
	
	private void init(){
		grayBg = getContext().getResources().getDrawable(R.drawable.gray_gradient);
		// LinearLayout, as a ViewGroup, skips onDraw by default. Without this call the gray band
		// would never paint.
		setWillNotDraw(false);
		setBackgroundResource(R.drawable.bg_review_renderer);
	}
	
	public void showGTScore(boolean showScore){
		item1.showGTScore(showScore);
		item2.showGTScore(showScore);
		item3.showGTScore(showScore);
		if(item4 != null) item4.showGTScore(showScore);
		if(item5 != null) item5.showGTScore(showScore);
	}
	
	public void setPreferredPlatform(String preferredPlatform){
		this.preferredPlatform = preferredPlatform;
	}
	
	/**
	 * Fills up to five items from the array; missing entries are hidden.
	 * @param datum
	 * @param parentWidth
	 * @param fetcher
	 */
	public void setData(ReviewItem[] datum, int parentWidth, ImageFetcher fetcher){
		LinearLayout.LayoutParams p = (LayoutParams) item1.getLayoutParams();
		// Each tile is the parent width minus four left margins, divided by three. For example,
		// 720 px with 10 px margins gives (720 - 40) / 3 = 226. The same size also goes to item4
		// and item5.
		int size = (parentWidth - p.leftMargin * 4) / 3;
		
		// datum needs at least three entries, because indices 0 to 2 are read without a length
		// check.
		if(datum[0] != null){
			item1.setData(datum[0], size, fetcher, preferredPlatform);
			item1.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the empty slot's space, so the other tiles do not
			// shift.
			item1.setVisibility(View.INVISIBLE);
		}
		if(datum[1] != null){
			item2.setData(datum[1], size, fetcher, preferredPlatform);
			item2.setVisibility(View.VISIBLE);
		}else{
			item2.setVisibility(View.INVISIBLE);
		}
		
		if(datum[2] != null){
			item3.setData(datum[2], size, fetcher, preferredPlatform);
			item3.setVisibility(View.VISIBLE);
		}else{
			item3.setVisibility(View.INVISIBLE);
		}
		
		// Tiles 4 and 5 are filled only when the layout has them and the array reaches that index.
		// A three-entry array hides both.
		if(item4 != null){
			if(datum.length > 3 && datum[3] != null){
				item4.setData(datum[3], size, fetcher, preferredPlatform);
				item4.setVisibility(View.VISIBLE);
			}else{
				item4.setVisibility(View.INVISIBLE);
			}
		}
		
		if(item5 != null){
			if(datum.length > 4 && datum[4] != null && item5 != null){
				item5.setData(datum[4], size, fetcher, preferredPlatform);
				item5.setVisibility(View.VISIBLE);
			}else{
				item5.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Fills the first three items; null entries are hidden.
	 * @param data1
	 * @param data2
	 * @param data3
	 * @param parentWidth
	 * @param fetcher
	 */
	public void setData(ReviewItem data1, ReviewItem data2, ReviewItem data3, int parentWidth, ImageFetcher fetcher){
		// The three-item form leaves item4 and item5 exactly as they were.
		LinearLayout.LayoutParams p = (LayoutParams) item1.getLayoutParams();
		int size = (parentWidth - p.leftMargin * 4) / 3;
		
		if(data1 != null){
			item1.setData(data1, size, fetcher, preferredPlatform);
			item1.setVisibility(View.VISIBLE);
		}else{
			item1.setVisibility(View.INVISIBLE);
		}
		if(data2 != null){
			item2.setData(data2, size, fetcher, preferredPlatform);
			item2.setVisibility(View.VISIBLE);
		}else{
			item2.setVisibility(View.INVISIBLE);
		}
		
		if(data3 != null){
			item3.setData(data3, size, fetcher, preferredPlatform);
			item3.setVisibility(View.VISIBLE);
		}else{
			item3.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// onDraw runs after the background and before the children, so the band lies over the
		// background but under the tiles.
		grayBg.draw(canvas);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		
		// Uses the measured height, which is final by the time onLayout runs.
		int measuredHeight = getMeasuredHeight();
		// The band covers the bottom 50 pixels. For example, a 300-pixel-tall row gets bounds from
		// y 250 to 300.
		int height = 50;
		// The canvas is the row's own, so the band runs from 0 to the row's width.
		grayBg.setBounds(0, measuredHeight-height, r - l, measuredHeight);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		item1 = (ReviewBoxedItem) findViewById(R.id.item1);
		item2 = (ReviewBoxedItem) findViewById(R.id.item2);
		item3 = (ReviewBoxedItem) findViewById(R.id.item3);
		item4 = (ReviewBoxedItem) findViewById(R.id.item4);
		item5 = (ReviewBoxedItem) findViewById(R.id.item5);
		
		item1.setOnClickListener(itemClickListener);
		item2.setOnClickListener(itemClickListener);
		item3.setOnClickListener(itemClickListener);
		if(item4 != null) item4.setOnClickListener(itemClickListener);
		if(item5 != null) item5.setOnClickListener(itemClickListener);
	}
	
	/**
	 * Field initializers run in the constructor, so this listener already exists when
	 * onFinishInflate attaches it.
	 */
	private OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(onItemClickListener != null){
				int pos = 0;
				// Positions follow the tile fields, item1 to item5 giving 0 to 4.
				if(v == item1) pos = 0;
				else if(v == item2) pos = 1;
				else if(v == item3) pos = 2;
				else if(v == item4) pos = 3;
				else if(v == item5) pos = 4;
				// The cast holds because this listener is attached only to the tiles.
				onItemClickListener.onItemClick(ReviewRowRenderer.this, (ReviewBoxedItem)v, pos);
			}
		}
	};
}
