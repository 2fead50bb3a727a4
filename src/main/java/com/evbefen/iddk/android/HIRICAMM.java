/*
 * Holds one int handle, -1 by default, and compares wrappers by that number alone.
 */
package com.evbefen.iddk.android;

public final class HIRICAMM {

	private int handle;
	
	public HIRICAMM() {
		this.handle = -1;
	}

	public HIRICAMM(int value) {
		this.handle = value;
	}

	/**
	 * A null source yields -1, as the no-argument constructor does.
	 */
	public HIRICAMM(HIRICAMM inUnsafeHandle) {
		if (inUnsafeHandle == null) {
			this.handle = -1;
		} else {
			this.handle = inUnsafeHandle.handle;
		}
	}

	
	public int getHandle() {
		return handle;
	}

	public void setHandle(int handle) {
		this.handle = handle;
	}

	@Override
	public boolean equals(Object o) {
		boolean rVal = false;
		if (o == null) {
		    return false;
		}
		
		if (o instanceof HIRICAMM) {
		    rVal = (this.handle == ((HIRICAMM)o).handle);
		} else {
		    rVal = false;
		}
		
		return rVal;
	}

	/**
	 * Returning the handle keeps hashes consistent with equals.
	 */
	@Override
	public int hashCode() {
		return handle;
	}
}
