/*
 * A row of two ShowDetailsItem tiles, each half the parent width, that reports a click with the
 * tile and its index. The tiles are found and wired in onFinishInflate. The row must therefore
 * come from a layout containing item1 and item2 before setData or a click can happen. The tiles'
 * click listener exists from construction, so setOnItemClickListener can be called at any time.
 */
package com.quadafen.android.gametrailers.renderers;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.views.ShowDetailsItem;
import com.quadafen.android.gametrailers.vos.ShowEpisodeVo;

public class ShowDetailsType2Renderer extends LinearLayout
{
	private ShowDetailsItem item1, item2;
	private OnItemClickListener onItemClickListener;
	
	public interface OnItemClickListener {
		public void onItemClick(View parent, View item, int position);
	}
	
	public ShowDetailsType2Renderer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ShowDetailsType2Renderer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Set a listener for when the user clicks on one of the
	 * items
	 * @param onItemClickListener
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		this.onItemClickListener = onItemClickListener;
	}
	
	public void setData(ShowEpisodeVo data1, ShowEpisodeVo data2, int parentWidth){
		// No margins are subtracted; for example, 720 px gives each tile 360.
		int size = parentWidth / 2;
		int vis1 = data1 != null ? View.VISIBLE : View.INVISIBLE;
		int vis2 = data2 != null ? View.VISIBLE : View.INVISIBLE;
		
		// Null data is still passed to the tile's setData; only the visibility changes, and
		// INVISIBLE keeps the slot's space.
		item1.setData(data1, size);
		item1.setVisibility(vis1);
		item2.setData(data2, size);
		item2.setVisibility(vis2);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		item1 = (ShowDetailsItem) findViewById(R.id.item1);
		item2 = (ShowDetailsItem) findViewById(R.id.item2);
		
		item1.setOnClickListener(itemClickListener);
		item2.setOnClickListener(itemClickListener);
	}
	
	private OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(onItemClickListener != null){
				// Any view other than item1 counts as position 1, which is correct because only
				// the two tiles carry this listener.
				int pos = v == item1 ? 0 : 1;
				onItemClickListener.onItemClick(ShowDetailsType2Renderer.this, v, pos);
			}
		}
	};
}
