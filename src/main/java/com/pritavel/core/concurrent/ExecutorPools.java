package com.pritavel.core.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ExecutorPools
 * <p/>
 * simple container to hold executor service pool objects
 * 
 */
public class ExecutorPools {

	private static ExecutorService downloadExecutor;

	/**
	 * getImageExecutorService
	 * <p/>
	 * get the executor service for handling image downloads
	 * @return an executor service that is shared and initialized on first call
	 */
	public static ExecutorService getImageExecutorService() {
		// The first call creates a pool of 5 threads. Later callers share it.
		if (downloadExecutor == null)
			initDownloadExecutor(5, 10);

		return downloadExecutor;
	}

	/**
	 * initDownloadExecutor
	 * <p/>
	 * inits the download executor as a fixed thread pool with the specified pool size
	 * @param poolSize  the threadpool size
	 * @param queueSize the queue size; currently not applied
	 */
	public static void initDownloadExecutor(int poolSize, int queueSize) {
		// Once the pool exists, later calls are ignored whatever sizes they pass. queueSize is
		// never used.
		if (downloadExecutor == null)
			downloadExecutor = Executors.newFixedThreadPool(poolSize, new PriorityThreadFactory("Image Thread", Thread.MAX_PRIORITY));
	}

	private static class PriorityThreadFactory implements ThreadFactory {

		private String name;
		private int prio;
		private AtomicInteger index;

		public PriorityThreadFactory(String name, int priority) {
			this.name = name;
			this.prio = priority;
			this.index = new AtomicInteger(0);
		}

		@Override
		public Thread newThread(Runnable r) {
			// Threads are named "Image Thread #1", "#2" and so on, because incrementAndGet starts
			// the count at 1.
			Thread t = new Thread(r, name + " #" + index.incrementAndGet());
			// A value outside Thread.MIN_PRIORITY to Thread.MAX_PRIORITY makes setPriority throw
			// IllegalArgumentException.
			t.setPriority(prio);
			return t;
		}
	}

}
