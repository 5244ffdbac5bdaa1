package com.pritavel.core.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pritavel.core.concurrent.ExecutorPools;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.http.client.methods.HttpGet;

/**
 * Loads one bitmap at a time on the shared image executor and delivers every callback on the main
 * thread. Starting a new load cancels the one in progress.
 */
public class BitmapLoader
{
	private final static String TAG = BitmapLoader.class.getSimpleName();

	public static interface OnDownloadStartListener
	{
	
		public void onDownloadStart();
	}

	public static interface OnProgressListener
	{
		public void onProgress(long bytesLoaded, long bytesTotal);
	}

	public static interface OnCompleteListener
	{
		public void onComplete(Bitmap bitmap);
	}

	public static interface OnIOExceptionListener
	{
		public void onIOException(IOException exception);
	}

	/**
	 * Static, so one main-looper handler serves every loader. Each message carries its loader in a
	 * ShimVo.
	 */
	private static Handler handler;
	private long bytesTotal = 0;
	private long bytesLoaded = 0;
	/**
	 * Volatile because the caller sets it while the worker thread and the main thread read it.
	 */
	private volatile boolean isCanceled = false;

	private ExecutorService executorService;
	private SimpleBitmapLoadRunnable currentTask;
	private Future<?> future;

	private String loadUrl;
	private String name;

	private final static int MESSAGE_PROGRESS = 1;
	private final static int MESSAGE_COMPLETE = 2;
	private final static int MESSAGE_ERROR = 3;
	private final static int MESSAGE_DOWNLOAD_START = 4;

	private OnProgressListener onProgressListener;
	private OnCompleteListener onCompleteListener;
	private OnIOExceptionListener onIOExceptionListener;
	private OnDownloadStartListener onDownloadStartListener;

	/**
	 * Specify a listener for when the download of the asset starts
	 * @param listener 
	 */
	public void setOnDownloadStartListener(OnDownloadStartListener listener) {
		onDownloadStartListener = listener;
	}

	/**
	 * Specify a listener for tracking the progress of the download
	 * @param listener 
	 */
	public void setOnProgressListener(OnProgressListener listener)
	{
		onProgressListener = listener;
	}

	/**
	 * Specify a listener that fires when the download is complete
	 * @param listener 
	 */
	public void setOnCompleteListener(OnCompleteListener listener)
	{
		onCompleteListener = listener;
	}

	/**
	 * Specify a listener will receive IOExceptions that could result from the download failures.
	 * @param listener 
	 */
	public void setOnIOExceptionListener(OnIOExceptionListener listener)
	{
		onIOExceptionListener = listener;
	}

	public BitmapLoader()
	{
		if (handler == null)
		{
			handler = new InternalHandler();
		}

		executorService = ExecutorPools.getImageExecutorService();
	}

	/**
	 * Get the number of bytes that the current asset is reporting it should download. This value should not be trusted
	 * to be definitive.
	 * @return
	 */
	public long getBytesTotal()
	{
		return bytesTotal;
	}

	/**
	 * Get the number of bytes that the curerent asset has downloaded this session.
	 * @return
	 */
	public long getBytesLoaded()
	{
		return bytesLoaded;
	}

	/**
	 * Get the remote location of the bitmap resource being downloaded.
	 * @return
	 */
	public String getLoadUrl()
	{
		return loadUrl;
	}

	/**
	 * Get the name of this loader, this is valuable for logging.
	 * @return
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Set the name for the loader, this is for logging purposes.
	 * @param name
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Initiate or reinitiate the loading of an addional bitmap.
	 * 
	 * It should be noted that it is possible to get callbacks for multiple bitmaps since it may take a short period
	 * of time for a donwload to actually cancel.
	 * 
	 * @param url The location of the bitmap.
	 */
	public void load(String url)
	{
		// The old task must be cancelled before the flag is cleared. Any message it still posts
		// afterwards will pass the cleared flag, which is why callbacks for an earlier bitmap can
		// still arrive.
		shutdownLoads();
		isCanceled = false;
		loadUrl = url;
		// A null or empty url submits no task and is reported only through the error path.
		if (url == null || TextUtils.isEmpty(url))
		{
			Log.w(TAG, "Can not load a null or blank url.");
			handleIOException(new IOException("Url can not be blank or null"));
		}
		else
		{
			currentTask = new SimpleBitmapLoadRunnable(url);
			// The future is kept so that shutdownLoads can interrupt the worker.
			future = executorService.submit(currentTask);
		}
	}

	/**
	 * Cancel all the current tasks.
	 */
	public void cancel()
	{
		// The flag is set first so that messages already queued on the main thread are dropped
		// when they are delivered.
		isCanceled = true;
		shutdownLoads();
		onCancelHook();
	}

	/**
	 * Cancels the current load task and its future.
	 */
	private void shutdownLoads()
	{
		if (currentTask != null)
		{
			currentTask.cancel();
		}

		if (future != null)
		{
			// Passing true interrupts the worker thread if the task is already running.
			future.cancel(true);
		}

		future = null;
	}

	private void handleIOException(IOException e)
	{
		// The flag is checked here on the worker thread and again in the send methods on the main
		// thread, because a cancel can happen between posting and delivery.
		if (!isCanceled)
		{
			Log.w(TAG, "Exception loading url: " + loadUrl);
			sendToHandlerIOException(e);
		}
	}

	private void msgSendProgress(long bytesLoaded, long bytesTotal)
	{
		if (!isCanceled)
		{
			if (onProgressListener != null)
				handler.obtainMessage(MESSAGE_PROGRESS, new ShimVo(this, null)).sendToTarget();
		}
	}

	private void sendToHandlerComplete(Bitmap bitmap)
	{
		if (!isCanceled)
		{
			if (onCompleteListener != null)
				handler.obtainMessage(MESSAGE_COMPLETE, new ShimVo(this, bitmap)).sendToTarget();
		}
	}

	private void sendToHandlerIOException(IOException e)
	{
		if (!isCanceled)
		{
			if (onIOExceptionListener != null)
				handler.obtainMessage(MESSAGE_ERROR, new ShimVo(this, e)).sendToTarget();
		}
	}

	private void sendToHandlerDownloadStart()
	{
		if (!isCanceled)
		{
			if (onDownloadStartListener != null) {
				handler.obtainMessage(MESSAGE_DOWNLOAD_START, new ShimVo(this, null)).sendToTarget();
			}
		}
	}

	/**
	 * The hooks are for subclasses. They run on the main thread just before the matching listener,
	 * and only while the loader is not cancelled. onOutOfMemoryErrorHook is the exception: it runs
	 * on the worker as soon as a decode runs out of memory.
	 */
	protected void onCompleteHook(Bitmap bitmap)
	{
	}

	protected void onProgressHook(long bytesLoaded, long bytesTotal)
	{
	}

	protected void onIOExceptionHook(IOException exception)
	{
	}

	protected void onOutOfMemoryErrorHook(OutOfMemoryError e)
	{
	}

	protected void onCancelHook()
	{
	}
	
	/** Called right after the download begins * **/
	protected void onDownloadStartedHook() {};

	private void sendComplete(Bitmap bitmap)
	{
		if (!isCanceled)
		{
			onCompleteHook(bitmap);
			if (onCompleteListener != null)
				onCompleteListener.onComplete(bitmap);
		}
	}

	private void sendProgress(long bytesLoaded, long bytesTotal)
	{
		if (!isCanceled)
		{
			onProgressHook(bytesLoaded, bytesTotal);
			if (onProgressListener != null)
				onProgressListener.onProgress(bytesLoaded, bytesTotal);
		}
	}

	private void sendIOException(IOException e)
	{
		if (!isCanceled)
		{
			onIOExceptionHook(e);
			if (onIOExceptionListener != null)
				onIOExceptionListener.onIOException(e);
		}
	}
	
	private void sendDownloadStart() {
		if (!isCanceled) {
			onDownloadStartedHook();
			if (onDownloadStartListener != null) {
				onDownloadStartListener.onDownloadStart();
			}
		}
	}

	/**
	 * Pairs a loader with its payload, which is a Bitmap, an IOException or null depending on the
	 * message type.
	 */
	private static class ShimVo
	{
		private BitmapLoader instance;
		private Object data;

		private ShimVo(BitmapLoader instance, Object data)
		{
			this.instance = instance;
			this.data = data;
		}
	}

	private static class InternalHandler extends Handler
	{
		private InternalHandler()
		{
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg)
		{
			ShimVo shim = (ShimVo) msg.obj;
			Bitmap bm;
			IOException e;
			switch (msg.what)
			{
				case MESSAGE_PROGRESS:
					shim.instance.sendProgress(shim.instance.bytesLoaded, shim.instance.bytesTotal);
					break;
				case MESSAGE_COMPLETE:
					bm = (Bitmap) shim.data;
					shim.instance.sendComplete(bm);
					// Clears the payload once it has been delivered so the message object no
					// longer holds the bitmap.
					shim.data = null;
					break;
				case MESSAGE_ERROR:
					e = (IOException) shim.data;
					shim.instance.sendIOException(e);
					shim.data = null;
					break;
				case MESSAGE_DOWNLOAD_START :
					shim.instance.sendDownloadStart();
					break;
			}
		}
	}

	/**
	 * Non-static, so the worker can reach the loader's flag and post methods.
	 */
	private class SimpleBitmapLoadRunnable implements Runnable
	{
		private String url;
		private HttpGet request;
		private volatile boolean runCanceled;

		public SimpleBitmapLoadRunnable(String url)
		{
			this.url = url;
		}

		@Override
		public void run()
		{
			// Covers a cancel that arrives before the executor starts the task.
			if (runCanceled)
				return;

			try {
				sendToHandlerDownloadStart();
				Bitmap bm = urlBitmap(url);
				// The flag is checked again after decoding, because a cancel can arrive while the
				// download is in progress.
				if (!runCanceled && bm != null) {
					sendToHandlerComplete(bm);
				}
			} catch (IOException e) {
				if (!runCanceled) {
					handleIOException(new IOException(e.getMessage()));
				}
			} catch (Exception e) {
				if (!runCanceled) {
					handleIOException(new IOException(e.getMessage()));
				}
			} catch (OutOfMemoryError e) {
				onOutOfMemoryErrorHook(e);
				if (!runCanceled) {
					handleIOException(new IOException(e.getMessage()));
				}
			}
		}

		/**
		 * Close failures are ignored.
		 */
		private void close(Closeable obj)
		{
			if (obj != null)
			{
				try
				{
					obj.close();
				}
				catch (Exception e)
				{
				}
			}
		}

		/**
		 * Connecting and each read have a 10 second timeout, so a stalled server cannot hold the
		 * worker. A stream that cannot be decoded becomes an IOException instead of a null result.
		 */
		private Bitmap loadBitmapFromUrl(String urlStr, BitmapFactory.Options options) throws IOException, OutOfMemoryError
		{

			URL url = null;
			InputStream in = null;
			Bitmap bm = null;
			HttpURLConnection urlConnection=null;

			try
			{
				url = new URL(urlStr);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(10000);
				urlConnection.setReadTimeout(10000);
				in = new BufferedInputStream(urlConnection.getInputStream(), 8192);
				bm = BitmapFactory.decodeStream(in, null, options);

				if (bm == null) {
					throw new IOException("Skia could not decode the bitmap and returned null. Url: " + loadUrl);
				}
			}
			catch (IOException e)
			{
				throw e;
			}
			catch (OutOfMemoryError e)
			{
				throw e;
			}
			finally
			{
				close(in);
				if (urlConnection != null)
				{
					urlConnection.disconnect();
				}
			}
			return bm;
		}

		private Bitmap urlBitmap(String urlStr, BitmapFactory.Options options) throws IOException
		{
			return loadBitmapFromUrl(urlStr, options);
		}

		private Bitmap urlBitmap(String urlStr) throws IOException
		{
			return urlBitmap(urlStr, null);
		}

		public void cancel()
		{
			// The worker reads this flag between steps, so calling cancel does not stop a decode
			// that is already running.
			runCanceled = true;
			if (request != null)
			{
				request.abort();
			}
			request = null;
		}
	}
}
