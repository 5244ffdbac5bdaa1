/*
 * A checked exception whose constructors pass message and cause straight to Exception; catching it
 * also catches its subtype PlayerConfigException.
 */
package com.quadafen.android;

public class PlayerException extends Exception {

	public PlayerException() {
	}

	public PlayerException(String detailMessage) {
		super(detailMessage);
	}

	public PlayerException(Throwable throwable) {
		super(throwable);
	}

	public PlayerException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
