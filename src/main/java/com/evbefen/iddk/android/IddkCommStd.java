/*
 * Holds a communication standard code, USB (1) by default or UART (2), checked against the allowed
 * list before it is stored in the inherited value field.
 */
package com.evbefen.iddk.android;

public class IddkCommStd extends IddkValue {	
	private static final long serialVersionUID = 1360826667806852922L;
	
	private int[] usableIndex = {IDDK_COMM_USB, IDDK_COMM_UART};
	public final static int IDDK_COMM_USB = 1;
    public final static int IDDK_COMM_UART = 2;
    
    public IddkCommStd() {
    	super.value = IDDK_COMM_USB;
    }
    public IddkCommStd(int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkCommStd invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
    /**
     * An IddkException from the check is caught here and only printed, so callers get no signal
     * and the old code remains.
     */
    @Override
    public void setValue(int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkCommStd invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
    
    public String toString() {
    	String rVal;
    	switch(value) {
    	case IDDK_COMM_USB: rVal = "IDDK_COMM_USB"; break;
    	case IDDK_COMM_UART: rVal = "IDDK_COMM_UART"; break;
    	default: rVal = "Invalid value"; break;
    	}
    	return rVal;
    }
}
