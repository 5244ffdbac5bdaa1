/*
 * A checked PlayerException subtype whose constructors forward message and cause unchanged to the
 * matching parent constructor, so a catch of either type handles it.
 */
package com.quadafen.android;

public class PlayerConfigException extends PlayerException {

	public PlayerConfigException() {
	}

	public PlayerConfigException(String detailMessage) {
		super(detailMessage);
	}

	public PlayerConfigException(Throwable throwable) {
		super(throwable);
	}

	public PlayerConfigException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
