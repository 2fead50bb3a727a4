/*
 * Holds a capture-mode code, 1 or 2, in the value field inherited from IddkValue, defaulting to 1.
 * Both the int constructor and setValue run the candidate through isIndexUsable against the
 * allowed list; if that throws IddkException, the trace is printed and nothing is stored.
 */
package com.evbefen.iddk.android;

public final class IddkCaptureMode extends IddkValue {
	private static final long serialVersionUID = 1360826667806852923L;
	
	/**
	 * This instance field is filled in before each constructor body runs, so the check sees both
	 * codes.
	 */
	private int[] usableIndex = {IDDK_TIMEBASED, IDDK_FRAMEBASED};
	
    public final static int IDDK_TIMEBASED = 1;
    public final static int IDDK_FRAMEBASED = 2;
    
    public IddkCaptureMode() {
    	super.value = IDDK_TIMEBASED;
    }
    public IddkCaptureMode(int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkCaptureMode invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
    @Override
    public void setValue(int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkCaptureMode invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
    
    public String toString() {
    	String rVal;
    	switch(value) {
    	case IDDK_TIMEBASED: rVal = "IDDK_TIMEBASED"; break;
    	case IDDK_FRAMEBASED: rVal = "IDDK_FRAMEBASED"; break;
    	default: rVal = "Invalid value"; break;
    	}
    	return rVal;
    }
}
