package com.pritavel.core.caching;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pritavel.core.concurrent.ExecutorPools;
import com.pritavel.core.net.BitmapLoader;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * CacheBitmapLoader
 * <p/>
 * extension of the BitmapLoader that falls back on a cache before making a service call.
 * Cache can be a synchronous cache or a cache that calls from a non ui thread.
 * 
 */
public class CacheBitmapLoader extends BitmapLoader {

	private static final String TAG = CacheBitmapLoader.class.getSimpleName();
	private static final boolean DEBUG = false;

	// ASYNC IO Handler Constants
	private static final int MESSAGE_COMPLETE = 0x2;
	private static final int MESSAGE_ERROR = 0x3;

	private Cache<Bitmap> syncCache;
	private Cache<Bitmap> asyncCache;
	private ExecutorService executorService;
	private Future<?> asyncCacheFuture;
	private static Handler handler;
	private OnCompleteListener onCompleteListener;
	private OnIOExceptionListener onIOExceptionListener;

	/**
	 * The listener is kept here as well, so results from the worker thread can reach the same
	 * listener the superclass was given.
	 */
	@Override
	public void setOnIOExceptionListener(OnIOExceptionListener onIOExceptionListener) {
		super.setOnIOExceptionListener(onIOExceptionListener);
		this.onIOExceptionListener = onIOExceptionListener;
	}

	@Override
	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		super.setOnCompleteListener(onCompleteListener);
		this.onCompleteListener = onCompleteListener;
	}

	/**
	 * CacheBitmapLoader
	 * <p/>
	 * Constructor for CacheBitmapLoader
	 * @param syncCache  synchronous cache based on the static Cache interface; may be null
	 * @param asyncCache asynchronous cache based on the static Cache interface; this cache
	 *                   will execute on a worker thread using the static Executor.
	 *                   if no cache is supplied, missing bitmaps are loaded from the web directly.
	 */
	public CacheBitmapLoader(Cache<Bitmap> syncCache, Cache<Bitmap> asyncCache) {
		this.syncCache = syncCache;
		this.asyncCache = asyncCache;
		this.executorService = ExecutorPools.getImageExecutorService();

		// One handler is shared by every loader. It is bound to the main looper, so any thread may
		// construct a loader.
		if (handler == null)
			handler = new InternalHandler();
	}

	/**
	 * load
	 * <p/>
	 * load a bitmap with a specified url
	 * @param url the url to fetch from either a cache or service
	 */
	@Override
	public void load(final String url) {

		// check memory cache for the bitmap
		Bitmap bm = getFromSyncCache(url);
		// A recycled bitmap cannot be drawn, so it counts as a miss and the lookup goes on to the
		// async cache or the web.
		if (bm != null && !bm.isRecycled()) {
			// A sync cache hit is delivered on the caller's thread before load returns, without
			// going through the handler.
			sendComplete(bm);
		}
		else {
			// check the asyncCache for the bitmap
			if (asyncCache != null)
				lookInAsyncCache(url);
				// make the network service call for the bitmap
				// the asyncCache operation checks the asyncCache
				// if the bitmap does NOT exist, the asyncCache operation
				// will call on the overloaded superclass load function
			else
				loadFromWeb(url);
		}
	}

	/**
	 * cancel
	 * <p/>
	 * overrides the cancel behavior provided by the super class
	 */
	public void cancel() {
		super.cancel();
		if (asyncCacheFuture != null) {
			// Passing true interrupts the worker if the async lookup is already running.
			asyncCacheFuture.cancel(true);
		}
	}

	/**
	 * onIOExceptionHook
	 * <p/>
	 * when an exception is thrown, a null cache entry for the corresponding object
	 * is stored to the synchronous memory cache.
	 * @param e the thrown IOException
	 */
	@Override
	protected void onIOExceptionHook(IOException e) {
		super.onIOExceptionHook(e);

		if (syncCache != null) {
			// store a null entry for the failed url
			syncCache.put(getLoadUrl(), null);
		}
	}

	/**
	 * onCompleteHook
	 * <p/>
	 * in the onCompleteHook method, all caches are updated with the newly
	 * loaded asset. The asyncCache is updated on a worker thread.
	 * @param bitmap the bitmap that was loaded for a particular url
	 */
	@Override
	protected void onCompleteHook(Bitmap bitmap) {
		super.onCompleteHook(bitmap);

		// store to the sync cache
		if (syncCache != null) {
			syncCache.put(getLoadUrl(), bitmap);
		}

		if (asyncCache != null) {
			addToAsyncCache(getLoadUrl(), bitmap);
		}
	}


	/**
	 * onOutOfMemoryErrorHook
	 * <p/>
	 * a small hook for for the OutOfMemoryError that clears the
	 * sync cache after an occurrence is noticed
	 * @param e the thrown OutOfMemoryError
	 */
	protected void onOutOfMemoryErrorHook(OutOfMemoryError e) {
		super.onOutOfMemoryErrorHook(e);

		// Clearing the sync cache after an OutOfMemoryError releases the bitmaps it holds.
		if (syncCache != null)
			syncCache.clearCache();
	}

	/**
	 * lookInAsyncCache
	 * <p/>
	 * utilizes the executor service to call the provide asynchronous cache
	 * on a worker thread. If a bitmap is found within the async cache,
	 * return it as a complete, otherwise call the network service to download
	 * the bitmap over the web
	 * @param url the url of the asset to get, may be either invalid within the cache or
	 *            download over the web
	 */
	private void lookInAsyncCache(final String url) {
		// check the async cache
		asyncCacheFuture = executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// attempt to get the image from the cache with the provided url
					Bitmap bm = getFromAsyncCache(url);
					// if the bitmap is valid, store to sync cache and return it as a complete
					if (bm != null && !bm.isRecycled()) {
						// Copying the hit into the sync cache lets the next load of this url
						// finish synchronously.
						if (syncCache != null)
							syncCache.put(url, bm);

						// send the complete message
						msgSendComplete(bm);
					}
					else
						// call the network service as a final attempt
						loadFromWeb(url);

				}
				catch (Exception ex) {
					// Any failure of the cache lookup reaches the listener as an IOException that
					// carries only the original message.
					msgSendIOException(new IOException(ex.getMessage()));
				}
			}
		});

	}

	/**
	 * Calls the superclass directly, so the caches in this class's load are not checked again.
	 */
	private void loadFromWeb(String url) {
		super.load(url);
	}

	/**
	 * getFromSyncCache
	 * <p/>
	 * utilizes the provided syncCache cache to get the particular bitmap
	 * that correlates to the provided url
	 * @param url the url of the asset to find and return in cache
	 * @return a bitmap (if cached) or null (if not in cache)
	 */
	private Bitmap getFromSyncCache(final String url) {
		// Returns null when no sync cache was supplied or the url is absent. hasObject is asked
		// before get.
		return (syncCache != null && syncCache.hasObject(url))
				? syncCache.get(url)
				: null;
	}

	/**
	 * getFromAsyncCache
	 * <p/>
	 * utilizes the provided asyncCache cache to get the particular bitmap
	 * that correlates to the provided url
	 * @param url the url of the asset to find and return in cache
	 * @return a bitmap (if cached) or null (if not in cache)
	 */
	private Bitmap getFromAsyncCache(final String url) {
		Bitmap bitmap = null;
		if (asyncCache != null) {
			// Lookups and the puts from addToAsyncCache run on pool threads, so they lock on the
			// cache object to keep them from overlapping.
			synchronized (asyncCache) {
				bitmap = asyncCache.hasObject(url)
						? asyncCache.get(url)
						: null;
			}
		}
		return bitmap;
	}

	/**
	 * addToAsyncCache
	 * <p/>
	 * utilizes the executor service to store the provided bitmap to the
	 * asynchronous cache on a worker thread
	 * @param id     the url of the asset to store to cache
	 * @param bitmap the bitmap to store
	 */
	private void addToAsyncCache(final String id, final Bitmap bitmap) {

		// store bitmap to asyncCache
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				// store bitmap to asyncCache
				if (asyncCache != null) {
					// Holds the same lock as getFromAsyncCache, so a lookup never runs during a
					// put.
					synchronized (asyncCache) {
						asyncCache.put(id, bitmap);
					}
				}

			}
		});

	}

	// MESSAGE SEND METHODS
	private void msgSendComplete(Bitmap bitmap) {
		if (onCompleteListener != null) {
			// Results from worker threads are posted to the main looper. ShimVo carries this
			// instance so the shared handler can route the result back.
			handler.obtainMessage(MESSAGE_COMPLETE, new ShimVo(this, bitmap)).sendToTarget();
		}
	}

	private void msgSendIOException(IOException e) {
		if (onIOExceptionListener != null) {
			handler.obtainMessage(MESSAGE_ERROR, new ShimVo(this, e)).sendToTarget();
		}
	}

	private void sendComplete(Bitmap bitmap) {
		if (onCompleteListener != null) {
			onCompleteListener.onComplete(bitmap);
		}
	}

	private void sendIOException(IOException e) {
		if (onIOExceptionListener != null) {
			onIOExceptionListener.onIOException(e);
		}
	}

	private static class ShimVo {
		private ShimVo(CacheBitmapLoader instance, Object data) {
			this.instance = instance;
			this.data = data;
		}

		private CacheBitmapLoader instance;
		private Object data;
	}

	/**
	 * handler
	 * <p/>
	 * a static handler on the main looper that delivers results from worker threads
	 */
	private static class InternalHandler extends Handler {
		private InternalHandler() {
			// Always the main looper, whichever thread creates the handler.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// Each message carries the loader it belongs to, so one static handler serves every
			// instance.
			ShimVo shim = (ShimVo)msg.obj;
			switch (msg.what) {
				case MESSAGE_COMPLETE:
					Bitmap bm = (Bitmap)shim.data;
					shim.instance.sendComplete(bm);
					// Dropping the payload after delivery means the message no longer holds the
					// bitmap or exception.
					shim.data = null;
					break;
				case MESSAGE_ERROR:
					IOException e = (IOException)shim.data;
					shim.instance.sendIOException(e);
					shim.data = null;
					break;
			}
		}
	}
}
