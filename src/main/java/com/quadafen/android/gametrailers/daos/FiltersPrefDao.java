/*
 * Stores three list-filter settings (platform, sort order and whether the score is displayed) in
 * the app's default SharedPreferences. Each getter supplies its own default when the key is
 * absent, and resetToDefaults writes those same defaults back.
 */
package com.quadafen.android.gametrailers.daos;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class FiltersPrefDao {
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_SORT_BY = "sortBy";
    public static final String KEY_DISPLAY_SCORE = "displayScore";

    private SharedPreferences prefs;

    public FiltersPrefDao(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getPlatform() {
        return prefs.getString(KEY_PLATFORM, "");
    }

    public void setPlatform(String platform) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(KEY_PLATFORM, platform);
        // commit() writes to disk synchronously on the calling thread, so the value is persisted
        // before the setter returns; the boolean result is ignored.
        editor.commit();
    }

    public String getSort() {
        return prefs.getString(KEY_SORT_BY, "newest");
    }

    public void setSort(String sort) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(KEY_SORT_BY, sort);
        editor.commit();
    }

    public boolean isShowGTScore() {
        return prefs.getBoolean(KEY_DISPLAY_SCORE, false);
    }

    public void showGTScore(boolean showScore) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_DISPLAY_SCORE, showScore);
        editor.commit();
    }

    /**
     * Runs three separate commits, so an observer can see the keys change one at a time; the
     * values must match the getters' fallback defaults.
     */
    public void resetToDefaults() {
        setPlatform("");
        setSort("newest");
        showGTScore(false);
    }
}
