/*
 * Shows search results in rows inflated from renderer_search_item, reusing each row's child views
 * through a Holder kept in the view's tag. Each bind loads the result's image through the shared
 * ImageFetcher at the image view's layout width. It then fills in the title, the description and a
 * posted date wrapped in the Posted_x string resource.
 */
package com.quadafen.android.gametrailers.listAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.loading.cache.ImageFetcher;
import com.quadafen.android.gametrailers.utils.ImageResizerUtil;
import com.quadafen.android.gametrailers.vos.SearchVo;

import java.util.List;

public class SearchAdapter extends SafeArrayAdapter<SearchVo> {

	private LayoutInflater inflater;
	
	public SearchAdapter(Context context) {
		super(context);
	}
	
	public SearchAdapter(Context context, List<SearchVo> objects) {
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
			
			convertView = inflater.inflate(R.layout.renderer_search_item, parent, false);
			holder.title = (TextView)convertView.findViewById(R.id.gameTitle);
			holder.descr = (TextView)convertView.findViewById(R.id.gameDescr);
			holder.pubDate = (TextView)convertView.findViewById(R.id.gamePubDate);
			holder.iv = (ImageView)convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		
		
		// Taken from the image view's layout params, so the requested image size follows the row
		// layout rather than the list's width.
		int width = holder.iv.getLayoutParams().width;
		
		SearchVo vo = getItem(position);
		
		CharSequence url = ImageResizerUtil.getResizedUrlScaled(vo.getImg(), width);
		ImageFetcher.getInstance().loadImage(url, holder.iv);
		
		holder.title.setText(vo.getTitle1());
		holder.descr.setText(vo.getDescr());
		// The formatted publication date is passed as the format argument of the Posted_x string.
		holder.pubDate.setText(getContext().getString(R.string.Posted_x, vo.getFormattedPubDate()));
		
		return convertView;
	}
	
	private class Holder{
		
		private TextView title;
		private TextView descr;
		private TextView pubDate;
		
		private ImageView iv;
	}

}
