package com.quadafen.android.gametrailers.listAdapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 
 * An {@link ArrayAdapter} which allows for getItem() and getCount() to be called safely from the background without modifying
 * data on the UI thread
 * 
 * While data is being appended from the UI Thread, provided that all accesses to items are done from the Background by only using 
 * adapter.getItem(index) instead of getting a reference the list and accessing it directly, this Array Adapter will be thread safe.
 */
public class SafeArrayAdapter<T> extends ArrayAdapter<T> {

	/**
	 * This is the same list handed to ArrayAdapter, and it also serves as the lock. Writers must
	 * synchronize on it too for reads to stay consistent.
	 */
	private List<T> objects;	
	
	public SafeArrayAdapter(Context context){
		this(context, null);
	}
	
	public SafeArrayAdapter(Context context, List<T> objects) {
		super(context, 0, objects);
		
		this.objects = objects;
	}
	
	@Override
	public T getItem(int location) {
		// With no list, getItem returns null and getCount returns 0.
		if(objects == null){
			return null;
		}
		
		synchronized (objects) {
			return objects.get(location);
		}
	}
	
	@Override
	public int getCount() {
		if(objects == null){
			return 0;
		}
		
		synchronized (objects) {
			return objects.size();
		}
	}
	
	@Override
	public int getPosition(T item) {
		synchronized (objects) {
			return objects.indexOf(item);
		}
	}

}
