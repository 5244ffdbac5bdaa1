/*
 * Contract for objects that create instances and take them back.
 */
package com.dalbevio.core.utils;

public interface ObjectFactory<T> {
	public T create();

	public void recycle(T object);

}
