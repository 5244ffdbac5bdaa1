/*
 * A lazily created singleton around one private SharedPreferences file that stores values as
 * strings.
 */
package com.zalmedex.bento.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's private key/value store (shared preferences "bento").
 */
public class StorageUtil {

    private static StorageUtil instance;
    private final SharedPreferences prefs;

    protected StorageUtil(Context context) {
        // Holding the application context keeps the singleton from holding on to the context it
        // was given, such as an activity.
        prefs = context.getApplicationContext().getSharedPreferences("bento", Context.MODE_PRIVATE);
    }

    /**
     * The first call needs a context; later calls may pass null.
     */
    public static synchronized StorageUtil getInstance(Context context) {
        // Once the instance exists, the context passed in is ignored.
        if (instance == null) {
            instance = new StorageUtil(context);
        }
        return instance;
    }

    /**
     * Returns null for a key that was never set.
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Values are kept as their text.
     */
    public void setValue(String key, Object value) {
        // commit writes synchronously. The number 3 is stored as "3", and a null value removes the
        // key, so getString returns null afterwards.
        prefs.edit().putString(key, value == null ? null : String.valueOf(value)).commit();
    }
}
