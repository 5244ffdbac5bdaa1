package com.quadafen.android.model;

/**
 * Defines rendering properties.
 * 
 */
public class Style extends StyledElement {

	/**
	 * Kept fixed so serialized instances still deserialize after compatible class changes.
	 */
	private static final long serialVersionUID = -5699450621445083431L;

	// no additional functionality
}
