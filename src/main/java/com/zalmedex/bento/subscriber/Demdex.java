/*
 * Builds an ADMSAudienceManager from a stored config and activity, then forwards data maps and
 * metadata to it. onConfig has to run before onActivityCreate because the manager is built from
 * the stored config. The data and metadata handlers call methods on aam, so onActivityCreate must
 * have run before them.
 */
package com.zalmedex.bento.subscriber;

import android.app.Activity;
import android.util.Log;

import com.zalmedex.bento.api.Subscriber;
import com.zalmedex.bento.interfaces.ISubscriber;
import com.zalmedex.bento.lib.ADMSAudienceManager;
import com.zalmedex.bento.vo.ConfigSettings;
import com.zalmedex.bento.vo.Metadata;

import java.util.HashMap;

public class Demdex extends Subscriber implements ISubscriber {

	private static final String NAME = "Demdex";
	private ADMSAudienceManager aam;
	private ConfigSettings config;
	private Activity activity;
	
	public Demdex() {
		
	}
	
	@Override
	public void onRegister() {
		registerOnConfig();
		registerOnActivityCreate();
		registerOnADMSDataReady();
		registerOnMetadata();
	}

	@Override
	public void onConfig(ConfigSettings config) {
		this.config = config;
	}
	
	@Override
	public void onActivityCreate(Activity act) {
		Log.d(NAME, "onActivityCreate");
		this.activity = act; 
		// Each activity creation replaces the manager, so later data and metadata go only to the
		// newest instance.
		aam = new ADMSAudienceManager(activity, config);
	}
	
	@Override
	public void onADMSDataReady(HashMap<String, String> data) {
		aam.onADMSDataReady(data);
	}
	
	@Override
	public void onMetadata(Metadata mData){
		aam.setMetaData(mData);
	}	
}
