/*
 * Drives the comScore library from app events. The config event sets the customer ID and publisher
 * secret, activity creation sets the context and starts tracking, and activity resume and pause
 * become foreground enter and exit calls.
 */
package com.zalmedex.bento.subscriber;

import android.app.Activity;
import android.util.Log;

import com.comscore.analytics.comScore;
import com.zalmedex.bento.api.Subscriber;
import com.zalmedex.bento.interfaces.ISubscriber;
import com.zalmedex.bento.vo.ConfigSettings;

public class Comscore extends Subscriber implements ISubscriber {
	private static final String NAME = "Comscore";
	private final String PUBLISHER_SECRET = "YOUR_COMSCORE_PUBLISHER_SECRET";
	/**
	 * Starts false, so a resume before any pause sends nothing. The flag makes each foreground
	 * change be reported once, even if the same lifecycle event repeats.
	 */
	private boolean isPaused;
	
	public Comscore() {}
	
	public void onRegister() {
		registerOnConfig();
		registerOnActivityCreate();
		registerOnActivityResume();
		registerOnActivityPause();
	}
	
	public void onConfig(ConfigSettings configVO) {
		comScore.setCustomerC2(configVO.comScorePrimaryID);
		comScore.setPublisherSecret(PUBLISHER_SECRET);
	}
	
	public void onActivityCreate(Activity activity) {
		Log.d(NAME,"onActivityCreate");
		comScore.setAppContext(activity.getApplicationContext());
	    comScore.start();
	}
	
	public void onActivityResume(Activity activity) {
		if (isPaused) {
	    	Log.d(NAME,"onActivityResume");
			comScore.onEnterForeground();
			isPaused = false;
		}
	}
		
	public void onActivityPause(Activity activity) {
		if (!isPaused) {
	    	Log.d(NAME,"onActivityPause");
			comScore.onExitForeground();
			isPaused = true;
		}
	} 
}
