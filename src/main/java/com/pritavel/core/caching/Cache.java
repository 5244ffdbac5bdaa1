package com.pritavel.core.caching;

/**
 * Cache
 * <p/>
 * generic interface for caching any type of object.
 * 
 */
public interface Cache<T> {

	/**
	 * Keyed by name; CacheBitmapLoader uses the load url as the name.
	 */
	T get(String name);

	void put(String name, T val);

	boolean hasObject(String name);

	/**
	 * removes all objects from cache.
	 */
	void clearCache();
}
