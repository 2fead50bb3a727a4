/*
 * Base class holding one int code. Subclasses validate codes against their own lists with
 * isIndexUsable.
 */
package com.evbefen.iddk.android;

import java.io.Serializable;

/**
 * Base of the typed option values: holds the int value and checks it against a list of usable
 * codes.
 */
public class IddkValue implements Serializable {
	private static final long serialVersionUID = 1L;

	protected int value;

	public void setValue(int value) {
		// Stores any int without checking.
		this.value = value;
	}

	/**
	 * Throws with message when value is not one of usableIndex.
	 */
	protected void isIndexUsable(int[] usableIndex, int value, String message) throws IddkException {
		// A linear scan that returns on the first match; an empty list always throws.
		for (int idx = 0; idx < usableIndex.length; ++idx) {
			if (usableIndex[idx] == value) {
				return;
			}
		}
		throw new IddkException(message);
	}
}
