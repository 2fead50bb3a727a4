/*
 * Holds a recovery action code from 0 to 4 in the inherited value field, with 0, the USB
 * cancel-I/O action, as the default. Four codes name USB recovery steps and 4 names a soft reset;
 * each candidate is checked with isIndexUsable before it is stored.
 */
package com.evbefen.iddk.android;

public class IddkRecoveryCode extends IddkValue{

	private static final long serialVersionUID = 1L;
	
	private int[] usableIndex = {IDDK_USB_CANCEL_IO, IDDK_USB_RESET_PIPES, IDDK_USB_RESET_PORT, IDDK_USB_CYCLE_PORT, IDDK_SOFT_RESET};
	
	public final static int IDDK_USB_CANCEL_IO = 0;
	public final static int IDDK_USB_RESET_PIPES = 1;
	public final static int IDDK_USB_RESET_PORT = 2;
	public final static int IDDK_USB_CYCLE_PORT = 3;
	public final static int IDDK_SOFT_RESET = 4;

	public IddkRecoveryCode() {
    	super.value = IDDK_USB_CANCEL_IO;
    }
	public IddkRecoveryCode(int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkRecoveryCode invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
	/**
	 * Mirrors the int constructor: the assignment follows a successful check, and an IddkException
	 * is only printed, leaving the previous code in place.
	 */
	@Override
	public void setValue(int value) {
		try {
			isIndexUsable(usableIndex, value, "IddkRecoveryCode invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
	}
	  public String toString() {
	    	String rVal;
	    	switch(value) {
	    	case IDDK_USB_CANCEL_IO: rVal = "IDDK_USB_CANCEL_IO"; break;
	    	case IDDK_USB_RESET_PIPES: rVal = "IDDK_USB_RESET_PIPES"; break;
	    	case IDDK_USB_RESET_PORT: rVal = "IDDK_USB_RESET_PORT"; break;
	    	case IDDK_USB_CYCLE_PORT: rVal = "IDDK_USB_CYCLE_PORT"; break;
	    	case IDDK_SOFT_RESET: rVal = "IDDK_SOFT_RESET"; break;
	    	default: rVal = "Invalid value"; break;
	    	}
	    	return rVal;
	    }
}
