/*
 * A checked exception carrying only a message, thrown by IddkValue.isIndexUsable for an unlisted
 * value.
 */
package com.evbefen.iddk.android;

/**
 * Thrown when a value is not one that its class accepts.
 */
public class IddkException extends Exception {
	private static final long serialVersionUID = 1L;

	public IddkException(String message) {
		super(message);
	}
}
