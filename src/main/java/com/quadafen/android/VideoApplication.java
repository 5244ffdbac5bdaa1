/*
 * Application subclass that builds one AdHolidayTracker from the application context on the first
 * getHolidayTracker call, then returns that same instance.
 */
package com.quadafen.android;

import android.app.Application;

import com.quadafen.android.maestro.ads.AdHolidayTracker;

public class VideoApplication extends Application {
	protected AdHolidayTracker adHolidayTracker;

	public AdHolidayTracker getHolidayTracker() {
		if (adHolidayTracker == null) {
			adHolidayTracker = new AdHolidayTracker(getApplicationContext());
		}
		return adHolidayTracker;
	}
}
