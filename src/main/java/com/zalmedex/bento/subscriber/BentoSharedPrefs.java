/*
 * Ties PublicStorageUtil to the activity lifecycle. On start it refreshes the storage with the
 * application context and then dispatches SHARED_PREFS_READY; on pause it writes the storage out.
 * Exceptions are printed, not rethrown.
 */
package com.zalmedex.bento.subscriber;

import android.app.Activity;

import com.zalmedex.bento.api.Events;
import com.zalmedex.bento.api.Subscriber;
import com.zalmedex.bento.interfaces.ISubscriber;
import com.zalmedex.bento.util.PublicStorageUtil;

public class BentoSharedPrefs extends Subscriber implements ISubscriber {
	public BentoSharedPrefs() {}
	
	public void onRegister() {
		registerOnActivityStart();
		registerOnActivityPause();
	}
	
	public void onActivityStart(Activity activity) {
		try {
			PublicStorageUtil.getInstance(activity.getApplicationContext()).refresh();
			// Sent only after refresh succeeds, so Aria's UUID lookup never runs on storage that
			// failed to load.
			Events.SHARED_PREFS_READY.dispatch(activity);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
  
	public void onActivityPause(Activity activity) {
		try {
			PublicStorageUtil.getInstance(null).store();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
