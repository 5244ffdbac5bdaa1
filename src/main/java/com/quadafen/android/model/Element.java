/*
 * Base serializable model element holding an ID string that only classes in this package can set.
 */
package com.quadafen.android.model;

import java.io.Serializable;

public class Element implements Serializable{
	
	/**
	 * required because this class implements Serializable
	 */
	private static final long serialVersionUID = -8228949833023389779L;	
	
	private String id;
	
	void setID(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}	
	
}
