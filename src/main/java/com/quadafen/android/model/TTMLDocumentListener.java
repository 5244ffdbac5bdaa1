package com.quadafen.android.model;

/**
 * Implementations will receive the loaded document. If an error occurs, an
 * error message will be received.
 * 
 */
public interface TTMLDocumentListener {

	/**
	 * Notifies listener of a loaded {@link TTMLDocument}
	 * 
	 * @param document
	 *            the loaded document
	 */
	public void onTTMLDocumentLoaded(TTMLDocument document);

	/**
	 * Notifies the listener of an error loading a {@link TTMLDocument}
	 * 
	 * @param error
	 *            the error message
	 */
	public void onError(String error);
}
