/*
 * Application subclass that runs setup once per process when the app is created. It stores itself
 * in a static field and sets the log level. It builds the global image fetcher with a thumbnail
 * cache, a loading image and fade-in. It then seeds a random ad ordinal, resets the home-page
 * filter preferences, and applies the default reporting settings before the app-launch call.
 */
package com.quadafen.android.gametrailers;

import com.dalbevio.core.logging.Log;
import com.zalmedex.bento.Bento;
import com.quadafen.android.VideoApplication;
import com.quadafen.android.gametrailers.daos.FiltersPrefDao;
import com.quadafen.android.gametrailers.loading.cache.ImageCache;
import com.quadafen.android.gametrailers.loading.cache.ImageFetcher;
import com.quadafen.android.gametrailers.models.GTModel;
import com.quadafen.android.gametrailers.services.Reporting;

/**
 * GameTrailers application class for initializing relevant utilities.
 */
public class App extends VideoApplication {

    private static final String TAG = App.class.getSimpleName();
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set straight after super.onCreate(), so getInstance returns null only before this line
        // runs.
        instance = this;
        Log.setLogLevel(5);
        ImageFetcher cacheFetcher;
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
        cacheParams.setMemCacheSizePercent(0.125f); // Set memory cache to 12.5% of app memory
        cacheFetcher = ImageFetcher.createGlobalInstance(this);
        cacheFetcher.addImageCache(cacheParams);
        cacheFetcher.setLoadingImage(R.drawable.gt_logo2);
        cacheFetcher.setImageFadeIn(true);
        // Math.random() returns a value in [0, 1), so the cast gives an ordinal from 0 to 99999.
        // For example, 0.123456 gives 12345.
        GTModel.getInstance().setAdOrd((int) (Math.random() * 100000));
        FiltersPrefDao prefDao = new FiltersPrefDao(this);
        prefDao.resetToDefaults(); // reset the home page filters to their defaults

        // initialize bento with the default reporting settings
        Bento.getInstance().onConfig(Reporting.getDefaultSettings());
        Bento.getInstance().onAppLaunch();
    }

    public static App getInstance() {
        return instance;
    }

}
