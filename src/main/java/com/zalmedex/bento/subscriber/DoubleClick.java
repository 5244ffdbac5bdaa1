/*
 * Keeps the config, activity and metadata it receives, and on a static ad request builds a
 * DoubleClickStaticAdWebView from them and adds it to the caller's layout. The config must arrive
 * before any ad request, because onDisplayStaticAd reads several of its fields. The activity and
 * metadata are passed on as they stand, which is null if they have not been delivered yet.
 */
package com.zalmedex.bento.subscriber;

import android.app.Activity;
import android.view.ViewGroup;

import com.zalmedex.bento.api.Subscriber;
import com.zalmedex.bento.interfaces.ISubscriber;
import com.zalmedex.bento.lib.DoubleClickStaticAdWebView;
import com.zalmedex.bento.util.StringUtil;
import com.zalmedex.bento.vo.ConfigSettings;
import com.zalmedex.bento.vo.DoubleClickParamVO;
import com.zalmedex.bento.vo.Metadata;

/**
 * @class:			DoubleClick
 * @description:	handles all the configuration and parameters necessary for double click ad manager.
 */
public class DoubleClick extends Subscriber implements ISubscriber {

	/************************************************************************
	* private Variables
	*************************************************************************/
	private ConfigSettings config;
	private Activity activity;
	private Metadata mData;
	
	/**
	 * @method:			constructor
	 * @description:	creates a new DoubleClick. 
	 */
	public DoubleClick() {
		
	}
	
	@Override
	public void onRegister() {
		registerOnConfig();
		registerOnActivityCreate();
		registerOnDisplayStaticAd();
		registerOnMetadata();
	}
	
	@Override
	public void onConfig(ConfigSettings config) {
		this.config = config;
	}
	
	@Override
	public void onActivityCreate(Activity act) {
		this.activity = act;
	}
	
	@Override
	public void onMetadata(Metadata data) {
		mData = data;
	}
	
	/**
	 * @method:			onDisplayStaticAd
	 * @description:	inject the DoubleClick static ad for webview to create static ads.
	 * @param:			data
	 */
	@Override
	public void onDisplayStaticAd(DoubleClickParamVO data) {
		ViewGroup layout		= data.layout;
		String size				= data.size;
		String keyValues		= data.keyValues;
		String sections			= data.sections;
		
		int staticWidth			= data.staticWidth;
		int staticHeight		= data.staticHeight;
		
		// Setup user defined keyValue pairs, if no key values were
		// defined by the user, fallback to values in the config.
		if (!StringUtil.isDefined(keyValues)) {
			keyValues = config.doubleClickStaticAdKeyValues;
		}
		
		// The web view is built with the layout's own context, not the stored activity, so
		// creating it does not depend on onActivityCreate having run.
		DoubleClickStaticAdWebView ad = new DoubleClickStaticAdWebView(layout.getContext());
		
		// pass in metadata and settings to display static ad
		ad.setActivity(activity);
		ad.setMetaData(mData);
		ad.setUseExternalBrowser(config.doubleClickStaticAdUseExternalBrowser);
		ad.setIsCoppaCompliant(config.doubleClickStaticAdIsCoppaCompliant);
		// init gets the requested width and height unchanged, including the -1 marker that the
		// layout choice below handles.
		ad.init(size, keyValues, config.doubleClickStaticAdAppId, sections, staticWidth, staticHeight);
		
		// A -1 on either axis makes the ad fill its parent on both axes. For example, 300 by -1
		// gives MATCH_PARENT by MATCH_PARENT, while 300 by 250 gives a fixed 300 by 250 pixel box.
		if (data.staticWidth == -1 || data.staticHeight == -1) {
			layout.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			layout.addView(ad, new ViewGroup.LayoutParams(data.staticWidth, data.staticHeight));
		}
	}
	
}
