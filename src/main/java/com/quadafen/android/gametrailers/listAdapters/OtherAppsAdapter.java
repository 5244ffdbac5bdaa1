/*
 * Lists other apps as IconPreferenceItem rows built in code rather than inflated. Each row shows
 * the app's name and its icon, loaded through the adapter's own ImageFetcher, which both
 * constructors create from the reused cache.
 */
package com.quadafen.android.gametrailers.listAdapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quadafen.android.gametrailers.loading.cache.ImageFetcher;
import com.quadafen.android.gametrailers.utils.ImageResizerUtil;
import com.quadafen.android.gametrailers.views.IconPreferenceItem;
import com.quadafen.android.gametrailers.vos.GTAppVo;

import java.util.List;

public class OtherAppsAdapter extends SafeArrayAdapter<GTAppVo> {

	private ImageFetcher fetcher;
	
	public OtherAppsAdapter(Context context) {
		super(context);
		
		fetcher = ImageFetcher.createdFromReusedCache(context);
	}
	
	public OtherAppsAdapter(Context context, List<GTAppVo> objects) {
		super(context, objects);
		
		fetcher = ImageFetcher.createdFromReusedCache(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		IconPreferenceItem renderer;
		if(convertView == null){
			renderer = new IconPreferenceItem(getContext());
		}else{
			renderer = (IconPreferenceItem) convertView;
		}
		
		GTAppVo vo = getItem(position);
		
		// The icon is requested at the icon view's layout-params width, so its size follows the
		// row view's own layout rather than the list width.
		CharSequence url = ImageResizerUtil.getResizedUrlScaled(vo.getIconUrl(), renderer.getIcon().getLayoutParams().width);
		
		fetcher.loadImage(url, renderer.getIcon());
		
		renderer.getLabel().setText(vo.getName());
		
		return renderer;
	}

	
	
	
}
