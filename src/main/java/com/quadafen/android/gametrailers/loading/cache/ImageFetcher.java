/*
 * Each fetcher keeps one FetchLoader per ImageView, and every loadImage call updates that loader's
 * callback and placeholder before starting or stopping its request. FetchLoader adds the optional
 * cross-fade and passes the bitmap or the error message to the caller's callback. The global
 * instance must be created and given its cache before getInstance or createdFromReusedCache are
 * used.
 */
package com.quadafen.android.gametrailers.loading.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.pritavel.core.caching.CacheBitmapLoader;
import com.pritavel.core.controls.ImageViewLoader;

import java.io.IOException;
import java.util.WeakHashMap;

/**
 * Loads image URLs into image views through the core library's loaders: from the memory cache at
 * once when it holds the image, else from the web off the main thread. Each view has one loader,
 * so a recycled view drops its previous request. The global fetcher is set up once by the app;
 * fetchers made from the reused cache share its cache and settings.
 */
public class ImageFetcher {

    private static final int FADE_IN_MS = 200;
    private static ImageFetcher globalInstance;

    private final Context context;
    private ImageCache imageCache;
    /**
     * -1 means no loading image, and every check compares against it.
     */
    private int loadingImage = -1;
    private boolean fadeIn;
    private final WeakHashMap<ImageView, FetchLoader> loaders = new WeakHashMap<ImageView, FetchLoader>();

    private ImageFetcher(Context context) {
        // The application context outlives any screen, so a fetcher held in a static field keeps
        // no activity alive.
        this.context = context.getApplicationContext();
    }

    public static ImageFetcher createGlobalInstance(Context context) {
        globalInstance = new ImageFetcher(context);
        return globalInstance;
    }

    public static ImageFetcher getInstance() {
        return globalInstance;
    }

    public static ImageFetcher createdFromReusedCache(Context context) {
        ImageFetcher fetcher = new ImageFetcher(context);
        // The cache object is shared rather than copied, while loadingImage and fadeIn are copied,
        // so later changes on the global fetcher do not reach this one.
        fetcher.imageCache = globalInstance.imageCache;
        fetcher.loadingImage = globalInstance.loadingImage;
        fetcher.fadeIn = globalInstance.fadeIn;
        return fetcher;
    }

    public void addImageCache(ImageCache.ImageCacheParams params) {
        imageCache = new ImageCache(params);
    }

    public void setLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void setImageFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void loadImage(CharSequence url, ImageView imageView) {
        loadImage(url, imageView, null, true);
    }

    /**
     * @param showLoadingImage whether the view shows the loading image until the image arrives
     */
    public void loadImage(CharSequence url, ImageView imageView, ImageCallback callback, boolean showLoadingImage) {
        FetchLoader loader = loaders.get(imageView);
        if (loader == null) {
            loader = new FetchLoader(imageView);
            loaders.put(imageView, loader);
        }
        loader.callback = callback;
        loader.setLoadingResId(showLoadingImage ? loadingImage : -1);
        if (url == null) {
            // A null URL stops the view's pending load, so an image for the view's earlier content
            // cannot arrive after it.
            loader.cancel();
            if (showLoadingImage && loadingImage > -1) {
                imageView.setImageResource(loadingImage);
            }
            return;
        }
        loader.load(url.toString());
    }

    private class FetchLoader extends ImageViewLoader {
        private final ImageView imageView;
        private ImageCallback callback;

        FetchLoader(ImageView imageView) {
            // imageCache is read when the loader is made, so addImageCache must come before the
            // first load for a view; a loader keeps the cache it started with.
            super(new CacheBitmapLoader(imageCache, null), imageView);
            this.imageView = imageView;
        }

        @Override
        protected void onImage(Bitmap bitmap) {
            if (fadeIn) {
                // The fade needs a start layer, so an empty view fades in from a transparent
                // ColorDrawable.
                Drawable from = imageView.getDrawable() != null ? imageView.getDrawable() : new ColorDrawable(0);
                TransitionDrawable fade = new TransitionDrawable(new Drawable[] {from,
                        new BitmapDrawable(context.getResources(), bitmap)});
                imageView.setImageDrawable(fade);
                fade.startTransition(FADE_IN_MS);
            } else {
                super.onImage(bitmap);
            }
            if (callback != null) {
                // Runs after the view has its image.
                callback.onBitmap(bitmap);
            }
        }

        @Override
        protected void onIOError(IOException e) {
            super.onIOError(e);
            if (callback != null) {
                // getMessage may be null, and a null message is passed on unchanged.
                callback.onFault(e.getMessage());
            }
        }
    }
}
