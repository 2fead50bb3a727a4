/*
 * Holds one of two capture operation codes, 1 for automatic and 2 for operator-initiated, in the
 * inherited value field, defaulting to 1.
 */
package com.evbefen.iddk.android;

public class IddkCaptureOperationMode extends IddkValue{
	private static final long serialVersionUID = 1360826667806852924L;
	
	private int[] usableIndex = {IDDK_AUTO_CAPTURE, IDDK_OPERATOR_INITIATED_AUTO_CAPTURE};

    public final static int IDDK_AUTO_CAPTURE = 1;
    public final static int IDDK_OPERATOR_INITIATED_AUTO_CAPTURE = 2;
    

    public IddkCaptureOperationMode() {
    	super.value = IDDK_AUTO_CAPTURE;
    }

    /**
     * The check runs first, so a code that makes it throw is printed and never assigned, leaving
     * value as IddkValue set it.
     */
    public IddkCaptureOperationMode(final int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkCaptureOperationMode invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
    @Override
    public void setValue(int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkCaptureOperationMode invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Returns the matching constant name, or "Invalid value" for any other number.
     */
    public String toString() {
    	String rVal;
    	switch(value) {
    	case IDDK_AUTO_CAPTURE: rVal = "IDDK_AUTO_CAPTURE"; break;
    	case IDDK_OPERATOR_INITIATED_AUTO_CAPTURE: rVal = "IDDK_OPERATOR_INITIATED_AUTO_CAPTURE"; break;
    	default: rVal = "Invalid value"; break;
    	}
    	return rVal;
    }
}
