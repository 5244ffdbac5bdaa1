/*
 * Keeps a JSON set of preferences in a shared file on external storage, tied to this device's
 * ANDROID_ID, and mirrors values into the private StorageUtil store. refresh picks the mode: with
 * no mounted storage, every get and set goes to the private store. Otherwise the file is loaded,
 * and it is reset if it is absent, unreadable or stamped with another device id. After a valid
 * load, all values that are not nested objects are copied to the private store. store writes the
 * JSON back and stamps the id again. One static instance is shared.
 */
package com.zalmedex.bento.util;

import android.content.Context;
import android.provider.Settings;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicStorageUtil {
    private static PublicStorageUtil storageInstance = null;
    private Context context;
    private JSONObject publicSharedPrefs;
    /**
     * refresh must run before getString or setString, because publicSharedPrefs stays null until
     * refresh or handleInvalidSharedPref assigns it.
     */
    private boolean usePrivatePrefs = false;
	
	private static final String ANDROID_ID = "androidId";
	private String androidId;
	
    protected PublicStorageUtil(Context context) throws Exception {
        this.context = context;
        androidId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID); 
    }
    
    public static PublicStorageUtil getInstance(Context context) throws Exception {
        // The context from the first call is kept, and later calls get the same instance whatever
        // context they pass.
        if (storageInstance == null) {
        	storageInstance = new PublicStorageUtil(context);
        }
        return storageInstance;
    }
    
    public void refresh() throws Exception {
    	if (SDStorageUtil.isExternalStorageAvailable() == true) {
        	usePrivatePrefs = false;
    	} else {
    		usePrivatePrefs = true;
    		return;
    	}
    	
    	if (SDStorageUtil.fileExists() == false) {
    		handleInvalidSharedPref();
    		return;
    	}
    	
    	try {
    		publicSharedPrefs = SDStorageUtil.readFromSDCard();
    	} catch (Exception exc) {
    		// If error occurs in reading shared preferences, handle invalid shared preferences
    		handleInvalidSharedPref();
    		return;
    	}
    	
    	// usePrivatePrefs is false here, so this reads the loaded JSON. A missing key gives null,
    	// which then fails the match below.
    	String curAndroidId = getString(ANDROID_ID);
    	
    	if (!androidId.equals(curAndroidId)) {
    		handleInvalidSharedPref();
    		return;
    	}
    	
    	// Found shared preferences file and androidID matches with current device, Copy shared preferences values to local shared preferences
    	syncToPrivateSharedPrefs();
    }
    
    public void handleInvalidSharedPref() throws Exception {
    	// Reset shared preferences to hold only the current androidID value
    	publicSharedPrefs = new JSONObject();
    	// When reached from refresh, usePrivatePrefs is false, so the id goes into the fresh JSON
    	// and also into the private store.
    	setString(ANDROID_ID, androidId);
    	
    	// Clear existing file as part of handling invalid shared preferences
    	if (SDStorageUtil.isExternalStorageAvailable() == false || SDStorageUtil.fileExists() == false) {
    		return;
    	}
    	
    	SDStorageUtil.deleteFromSDCard();
     }
    
    public void store() throws Exception {
    	if (usePrivatePrefs == true) {
    		return;
    	}
    	
    	// The id is stamped on every save, so the next refresh on this device accepts the file.
    	setString(ANDROID_ID, androidId);
    
    	if (SDStorageUtil.isExternalStorageAvailable() == true) {
   			SDStorageUtil.writeToSDCard(publicSharedPrefs);
   		} 
    }
    
    public String getString(String key) throws JSONException {
    	String strVal = null;
    	
    	if (usePrivatePrefs == true) {
    		strVal = StorageUtil.getInstance(context).getString(key);
    	} else {
    		try {
				// A missing key throws JSONException, which is caught here so the method returns
				// null instead.
				strVal = publicSharedPrefs.getString(key);
			} catch (JSONException e) {}
    	}
    	
    	return strVal;
    }
    
    public void setString(String key, String value) throws JSONException, Exception {
    	if (usePrivatePrefs == true) {
    		StorageUtil.getInstance(context).setValue(key, value);
    	} else {
    		publicSharedPrefs.put(key, value);
    		// Kept in the private store too, which the audience manager reads.
    		StorageUtil.getInstance(context).setValue(key, value);
    	}    	
    }
    
    private void syncToPrivateSharedPrefs() throws JSONException, Exception {
    	String strKey;
    	@SuppressWarnings("rawtypes")
		Iterator iterator = publicSharedPrefs.keys();
    	
    	while (iterator.hasNext()) {
    		strKey = (String) iterator.next();
    		// Nested JSON objects are skipped. Strings, numbers, booleans and arrays are handed to
    		// setValue as they are.
    		if ( !(publicSharedPrefs.get(strKey) instanceof JSONObject)) {
    			StorageUtil.getInstance(context).setValue(strKey, publicSharedPrefs.get(strKey));
    		}
    	}
    }
}
