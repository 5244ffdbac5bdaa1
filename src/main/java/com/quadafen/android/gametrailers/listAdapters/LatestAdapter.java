/*
 * Renders latest items through LatestItemRenderer rows. getView inflates renderer_latest_item only
 * when no view is recycled and passes the item and the parent's measured width to the renderer.
 * When an outside listener is set, it wires the row's video and info controls to that listener.
 * Each click is reported with the adapter position captured at bind time.
 */
package com.quadafen.android.gametrailers.listAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.renderers.LatestItemRenderer;
import com.quadafen.android.gametrailers.vos.LatestItemVo;

import java.util.List;

public class LatestAdapter  extends SafeArrayAdapter<LatestItemVo>{

	private OnItemClickListener onItemClickListener;
	private LayoutInflater inflater;
	
	public LatestAdapter(Context context) {
		super(context);
	}
	
	public LatestAdapter(Context context, List<LatestItemVo> objects) {
		super(context, objects);
	}
	
	public void setOnItemClickListener(OnItemClickListener lsnr){
		onItemClickListener = lsnr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(inflater == null){
			inflater = LayoutInflater.from(getContext());
		}
		LatestItemRenderer renderer;
		
		if(convertView == null){
			
			convertView = inflater.inflate(R.layout.renderer_latest_item, parent, false);
			renderer = (LatestItemRenderer)convertView;
		}else{
			renderer = (LatestItemRenderer) convertView;
		}
		
		LatestItemVo vo = getItem(position);
		renderer.setData(vo, parent.getMeasuredWidth());
		// Only with a listener do the row's controls take the clicks, so the list's own item
		// click works otherwise.
		if(onItemClickListener != null){
			// New listeners are made on each bind, because a recycled row now stands for a
			// different position.
			renderer.setOnVideoClickListener(new IndexClickListener(position, 0));
			renderer.setOnInfoClickListener(new IndexClickListener(position, 1));
		}
		
		return renderer;
	}
	
	private class IndexClickListener implements View.OnClickListener{
		
		/**
		 * The adapter position captured when the row was bound.
		 */
		private int index;
		/**
		 * 0 routes the click to onVideoClick; any other value routes it to onInfoClick.
		 */
		private int which;
		
		public IndexClickListener(int index, int which){
			this.index = index;
			this.which = which;
		}
		
		@Override
		public void onClick(View v) {
			// Checked again at click time, so after the listener is set to null, rows that still
			// hold old handlers report nothing.
			if(onItemClickListener != null){
				if(which == 0){					
					onItemClickListener.onVideoClick(index);
				}else{
					onItemClickListener.onInfoClick(index);
				}
			}
		}
		
	}
	
	public static interface OnItemClickListener{
		public void onVideoClick(int position);
		public void onInfoClick(int position);
	}

}
