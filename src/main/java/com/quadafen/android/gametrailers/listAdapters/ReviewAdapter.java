/*
 * Packs review items into grid rows of NUM_ITEMS_PER_ROW columns. The underlying list keeps one
 * entry per review, while getCount reports rows, and getView gathers one row's reviews into an
 * array for ReviewRowRenderer. The score flag and preferred platform are pushed to the row on
 * every bind. A click on a cell is turned back into the review's index before it reaches the
 * outside listener.
 */
package com.quadafen.android.gametrailers.listAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.loading.cache.ImageFetcher;
import com.quadafen.android.gametrailers.renderers.ReviewRowRenderer;
import com.quadafen.android.gametrailers.views.ReviewBoxedItem;
import com.quadafen.android.gametrailers.vos.ReviewItem;

import java.util.List;

public class ReviewAdapter extends SafeArrayAdapter<ReviewItem> {

	private final int NUM_ITEMS_PER_ROW;
	private LayoutInflater inflater;
	private OnItemClickListener onItemClickListener;
	private ImageFetcher fetcher;
	private boolean showGTScore = true;
	private String preferredPlatform;

	public ReviewAdapter(Context context, List<ReviewItem> objects) {
		super(context, objects);
		// The column count comes from a resource, so it can differ by device configuration.
		NUM_ITEMS_PER_ROW = context.getResources().getInteger(R.integer.reviews_num_columns);
		fetcher = ImageFetcher.createdFromReusedCache(context);
	}

	public ReviewAdapter(Context context) {
		this(context, null);
	}
	
	public void setShowGTScore(boolean showGTScore){
		this.showGTScore = showGTScore;
	}
	
	public void setPreferredPlatform(String preferredPlatform){
		this.preferredPlatform = preferredPlatform;
	}
	
	public void setOnItemClickListener(OnItemClickListener lsnr){
		onItemClickListener = lsnr;
	}

	@Override
	public int getCount() {
		int supCount = super.getCount();
		// Rounds up so a partly filled last row is still shown. For example, 7 reviews at 3 per
		// row give ceil(2.33) = 3 rows, and a null or empty list gives 0 rows.
		return (int) Math.ceil((float) supCount / (float) NUM_ITEMS_PER_ROW);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (inflater == null) {
			inflater = LayoutInflater.from(getContext());
		}

		ReviewRowRenderer renderer;

		if (convertView == null) {
			renderer = (ReviewRowRenderer) inflater.inflate(R.layout.renderer_reviews_row, parent, false);
		} else {
			renderer = (ReviewRowRenderer) convertView;
		}

		int supCount = super.getCount();
		int startInd = position * NUM_ITEMS_PER_ROW;

		// Slots past the end stay null. With 7 reviews and 3 columns, row 2 starts at index 6 and
		// gets {review 6, null, null}.
		ReviewItem[] vos = new ReviewItem[NUM_ITEMS_PER_ROW];
		for (int i = 0; i < NUM_ITEMS_PER_ROW; i++) {
			if (startInd + i < supCount) {
				ReviewItem vo = getItem(startInd + i);
				vos[i] = vo;
			}
		}

		// Set on each bind, because the renderer may be a recycled row configured for earlier
		// settings.
		renderer.showGTScore(showGTScore);
		renderer.setPreferredPlatform(preferredPlatform);
		
		// The listener gets the row's first index. With 3 columns, a click on column 1 of row 2
		// reports 6 + 1 = 7.
		renderer.setOnItemClickListener(new OnClickListener(startInd));
		
		renderer.setData(vos, parent.getMeasuredWidth(), fetcher);

		return renderer;
	}
	
	private class OnClickListener implements ReviewRowRenderer.OnItemClickListener
	{
		
		private int position;
		
		public OnClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onItemClick(View renderer, ReviewBoxedItem subRenderer, int subPosition) {
			if(onItemClickListener != null){
				onItemClickListener.onItemClick(position+subPosition,renderer,subRenderer);
			}
				
		}
		
	}
	
	public static interface OnItemClickListener{
		public void onItemClick(int position, View renderer, ReviewBoxedItem subRenderer);
	}

}
