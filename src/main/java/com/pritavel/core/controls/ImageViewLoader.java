/*
 * Binds a CacheBitmapLoader's results to an ImageView and switches the view between loading, fault
 * and image states. load stops any earlier request, registers this object as both of the loader's
 * listeners, and then starts the new load. Callbacks that arrive after stop or cancel set
 * isCanceled are dropped, so a result from an older request cannot overwrite the view. Any
 * forwarded listener is told about a result before the view itself is updated.
 */
package com.pritavel.core.controls;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.pritavel.core.caching.CacheBitmapLoader;
import com.pritavel.core.net.BitmapLoader;

import java.io.IOException;

/**
 * ImageViewLoader
 * <p/>
 * a class that simplifies communication between
 * a CacheBitmapLoader and an ImageView
 * 
 */
public class ImageViewLoader implements BitmapLoader.OnCompleteListener, BitmapLoader.OnIOExceptionListener {

	private static final String TAG = ImageViewLoader.class.getSimpleName();
	private static final boolean DEBUG = false;

	private String name;
	private boolean isCanceled = false;
	/**
	 * -1 means no resource; the loading and fault state methods use a resource only when its id is
	 * above -1, and otherwise fall back to the matching view.
	 */
	private int loadingResId = -1;
	private int faultResId = -1;

	private View loadingView;
	private View faultView;
	private CacheBitmapLoader loader;
	private OnCompleteListener onCompleteListener;
	private OnIOExceptionListener onIOExceptionListener;

	private ImageView imageView;

	public interface OnCompleteListener {
		void onComplete(Bitmap bitmap);
	}

	public interface OnIOExceptionListener {
		void onIOException(IOException e);
	}

	public ImageViewLoader(CacheBitmapLoader loader, ImageView imageView) {
		this.loader = loader;
		this.imageView = imageView;
	}

	public int getLoadingResId() {
		return loadingResId;
	}

	public void setLoadingResId(int loadingResId) {
		this.loadingResId = loadingResId;
	}

	public int getFaultResId() {
		return faultResId;
	}

	public void setFaultResId(int faultResId) {
		this.faultResId = faultResId;
	}

	public void setFaultView(View faultView) {
		this.faultView = faultView;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		// The name is also handed on to the wrapped loader.
		loader.setName(name);
	}

	public void load(String url) {
		// Cancelling first stops any pending request and clears the view; isCanceled is then reset
		// so that callbacks for the new url are accepted.
		cancel();
		isCanceled = false;
		setLoadingState();
		// The listeners must be set before loader.load, because a sync cache hit calls onComplete
		// directly from inside load.
		loader.setOnCompleteListener(this);
		loader.setOnIOExceptionListener(this);
		loader.load(url);
	}

	/**
	 * Unlike cancel, this leaves the current image shown.
	 */
	public void stop() {
		loader.cancel();
		isCanceled = true;
	}

	public void cancel() {
		loader.cancel();
		resetImageView();
		isCanceled = true;
	}

	@Override
	public void onIOException(IOException e) {
		// Ignored once stop or cancel has run.
		if (!isCanceled) {
			if (onIOExceptionListener != null) {
				onIOExceptionListener.onIOException(e);
			}
			onIOError(e);
		}
	}

	@Override
	public void onComplete(Bitmap bitmap) {
		if (!isCanceled) {
			if (onCompleteListener != null) {
				onCompleteListener.onComplete(bitmap);
			}
			onImage(bitmap);
		}
	}

	protected void onImage(Bitmap bitmap) {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		imageView.setImageBitmap(bitmap);
	}

	protected void onIOError(IOException e) {
		setFaultState();
	}

	protected void setLoadingState() {
		if (loadingResId > -1) {
			imageView.setImageResource(loadingResId);
		}
		else if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		// Hides the fault view left over from an earlier failed load.
		if (faultView != null && faultView.getVisibility() != View.GONE) {
			faultView.setVisibility(View.GONE);
		}
	}

	protected void setFaultState() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		if (faultResId > -1) {
			imageView.setImageResource(faultResId);
		}
		else if (faultView != null) {
			faultView.setVisibility(View.VISIBLE);
		}
	}

	protected void resetImageView() {
		imageView.setImageBitmap(null);
		if (loadingView != null && loadingView.getVisibility() != View.GONE) {
			loadingView.setVisibility(View.GONE);
		}
		if (faultView != null && faultView.getVisibility() != View.GONE) {
			faultView.setVisibility(View.GONE);
		}
	}
}
