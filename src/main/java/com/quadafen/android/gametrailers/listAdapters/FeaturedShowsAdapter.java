/*
 * Shows featured show items in rows inflated from renderer_featured_item, reusing each row's views
 * through a Holder kept in the view's tag. Each bind writes the show's title and description into
 * the cached views and makes the meta container visible. It then requests the main image from the
 * shared ImageFetcher, scaled to the list's measured width. A callback created once per row hides
 * the meta container when the bitmap arrives, so the text stays visible only until the picture
 * loads.
 */
package com.quadafen.android.gametrailers.listAdapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.loading.cache.ImageCallback;
import com.quadafen.android.gametrailers.loading.cache.ImageFetcher;
import com.quadafen.android.gametrailers.utils.ImageResizerUtil;
import com.quadafen.android.gametrailers.vos.ShowItemVo;

import java.util.List;

public class FeaturedShowsAdapter extends SafeArrayAdapter<ShowItemVo>{

	private LayoutInflater inflater;
	
	public FeaturedShowsAdapter(Context context) {
		super(context);
	}
	
	public FeaturedShowsAdapter(Context context, List<ShowItemVo> objects) {
		super(context, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(inflater == null){
			inflater = LayoutInflater.from(getContext());
		}
		
		Holder holder;
		
		if(convertView == null){
			holder = new Holder();
			
			convertView = inflater.inflate(R.layout.renderer_featured_item, parent, false);
			holder.iv = (ImageView)convertView.findViewById(R.id.image);
			
			holder.title = (TextView)convertView.findViewById(R.id.gameTitle);
			
			holder.descr = (TextView)convertView.findViewById(R.id.gameDescr);
			
			holder.pubDate = (TextView)convertView.findViewById(R.id.gamePubDate);
			
			holder.metaContainer = convertView.findViewById(R.id.metaContainer);
			
			// Created once per row view and reused on every later bind of that view.
			holder.callback = new Callback(holder);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		
		ShowItemVo vo = getItem(position);
		
		holder.title.setText(vo.getTitle());
		holder.descr.setText(vo.getDesc());
		// Reset on every bind, because a recycled row may have had its overlay hidden by an
		// earlier image load.
		holder.metaContainer.setVisibility(View.VISIBLE);
		CharSequence url = ImageResizerUtil.getResizedUrlScaled(vo.getImgMain(), parent.getMeasuredWidth());
		ImageFetcher.getInstance().loadImage(url, holder.iv, holder.callback, true);
		
		return convertView;
	}
	
	
private class Holder{
		
		private ImageView iv;
		private TextView title, descr, pubDate;
		private View metaContainer;
		private ImageCallback callback;
		
	}
	
	/**
	 * Static, so it holds only the row's holder and no reference to the adapter.
	 */
	private static class Callback implements ImageCallback{
		
		private Callback(Holder holder){
			this.holder = holder;
		}
		private Holder holder;

		@Override
		public void onBitmap(Bitmap bitmap) {
			holder.metaContainer.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onFault(String url) {
			
		}
		
	}

}
