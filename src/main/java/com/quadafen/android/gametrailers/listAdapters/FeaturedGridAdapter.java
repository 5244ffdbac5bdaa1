/*
 * Binds featured grid items to rows inflated from renderer_featured_item. getView inflates a row
 * only when none is recycled and keeps the row's child views and an image callback in a Holder
 * stored as the view's tag. It then fills the title and description from the item's promoted entry
 * and asks the shared ImageFetcher for the image, scaled to the list's measured width. Each bind
 * shows the meta container, and the callback hides it once a bitmap arrives.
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
import com.quadafen.android.gametrailers.vos.GridItemVo;
import com.quadafen.android.gametrailers.vos.PromotedItem;

import java.util.List;

public class FeaturedGridAdapter extends SafeArrayAdapter<GridItemVo>{

	/**
	 * Created on the first getView from the adapter's context and reused afterwards.
	 */
	private LayoutInflater inflater;
	
	public FeaturedGridAdapter(Context context) {
		super(context);
	}
	
	public FeaturedGridAdapter(Context context, List<GridItemVo> objects) {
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
			
			// One callback per row view, bound to that row's holder, so a recycled row hides its
			// own overlay when its image loads.
			holder.callback = new Callback(holder);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		
		GridItemVo vo = getItem(position);
		
		// The image request is sized to the parent's measured width, so the same item can ask for
		// different URLs in lists of different widths.
		CharSequence url = ImageResizerUtil.getResizedUrlScaled(vo.getImg(), parent.getMeasuredWidth());
		
		PromotedItem pi = vo.getPromotedItem();
		
		if(pi != null){
			
			holder.title.setText(pi.getTitle());
			holder.descr.setText(pi.getDescr());
			holder.metaContainer.setVisibility(View.VISIBLE);
			
		}else{
			// Items without a promoted entry get empty texts, because a recycled row would
			// otherwise still show the previous item's title and description.
			holder.title.setText("");
			holder.descr.setText("");
			holder.metaContainer.setVisibility(View.VISIBLE);
		}
		
		ImageFetcher.getInstance().loadImage(url, holder.iv, holder.callback, true);
		
		return convertView;
	}
	
	
private static class Holder{
		
		private ImageView iv;
		private TextView title, descr, pubDate;
		private View metaContainer;
		private ImageCallback callback;
		
	}
	
	private static class Callback implements ImageCallback{
		
		private Callback(Holder holder){
			this.holder = holder;
		}
		private Holder holder;

		@Override
		public void onBitmap(Bitmap bitmap) {
			// Called after the fetcher delivers a bitmap. INVISIBLE hides the text overlay but
			// keeps its space in the layout.
			holder.metaContainer.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onFault(String url) {
			
		}
		
	}

}
