/*
 * Supplies a UUID once shared preferences are ready. It first reads the UUID from
 * PublicStorageUtil; if none is stored, a background task sends an HTTP GET, takes the last
 * Set-Cookie header, stores a fixed substring of it and dispatches UUID_READY. UUID_READY is sent
 * only when a UUID was read or fetched and stored.
 */
package com.zalmedex.bento.subscriber;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.zalmedex.bento.api.Events;
import com.zalmedex.bento.api.Subscriber;
import com.zalmedex.bento.constants.AriaVars;
import com.zalmedex.bento.interfaces.ISubscriber;
import com.zalmedex.bento.util.PublicStorageUtil;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Aria extends Subscriber implements ISubscriber {
	private static final String NAME = "Aria";
	
	public Aria() {};
	
	public void onRegister() {
		registerOnSharedPrefsReady();
	}
	
	public void onSharedPrefsReady(Activity activity) {
	  	String uuid = null;
	  	try {
	  		// A read failure is printed and leaves uuid null, which starts a fetch.
	  		uuid = PublicStorageUtil.getInstance(null).getString(AriaVars.UUID_COOKIE_NAME);
	  	} catch (Exception ex) {
	  		ex.printStackTrace();
	  	}
	  	
	  	if (uuid == null) {
	  		// Every ready event without a stored UUID starts a new fetch, even while an earlier
	  		// one is still running.
	  		new RetrieveUUID().execute();
	  	} else {
	  		Events.UUID_READY.dispatch(uuid);
	  	}
	}
	
	
	private class RetrieveUUID extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			HttpClient Client = new DefaultHttpClient();
			try{
				HttpGet httpget = new HttpGet(AriaVars.URL);
				httpget.addHeader("Cookie", AriaVars.COOKIE_HEADER_NAME);
				HttpResponse response = Client.execute(httpget);
				// If the response has no such header, the resulting exception is caught and null
				// is returned, so nothing is stored.
				Header uuid = response.getLastHeader("Set-Cookie");
				// toString gives the whole header line, and the substring positions in
				// onPostExecute are measured against that text.
				return uuid.toString();
			} catch (Exception ex){
				ex.printStackTrace();
				return null;
			} finally {
				// The connection manager is shut down on every path, including failures.
				Client.getConnectionManager().shutdown();
			}
		}
		/**
		 * Runs on the main thread after the fetch; a null result means the fetch failed, and no
		 * event is sent.
		 */
		protected void onPostExecute(String uuid) {
			if (uuid != null) {
				try{
					// If the header text is shorter than the substring bounds, the exception is
					// caught and printed, and no UUID is stored or dispatched.
					PublicStorageUtil.getInstance(null).setString(AriaVars.UUID_COOKIE_NAME, uuid.substring(AriaVars.UUID_START_POSITION, AriaVars.UUID_END_POSITION));
					Log.d(NAME, PublicStorageUtil.getInstance(null).getString(AriaVars.UUID_COOKIE_NAME));
					// Dispatches the value read back from storage, so listeners get exactly what
					// was saved.
					Events.UUID_READY.dispatch(PublicStorageUtil.getInstance(null).getString(AriaVars.UUID_COOKIE_NAME));
				} catch (Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}
}
