/*
 * Holds a UART flow-control code, 0 for none (the default) or 1 for hardware, kept in the
 * inherited value field.
 */
package com.evbefen.iddk.android;

public class IddkFlowControl extends IddkValue {	
	private static final long serialVersionUID = 5342450180095821426L;
	
	private int[] usableIndex = {IDDK_UART_FC_NONE, IDDK_UART_FC_HW};
	
	public final static int IDDK_UART_FC_NONE = 0;
    public final static int IDDK_UART_FC_HW = 1;

    
    public IddkFlowControl() {
    	super.value = IDDK_UART_FC_NONE;
    }
    
    /**
     * If isIndexUsable throws, value is left as IddkValue initialized it, because the exception is
     * caught and printed before the assignment.
     */
    public IddkFlowControl(int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkFlowControl invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
    @Override
    public void setValue(int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkFlowControl invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Maps 0 and 1 to their constant names; any other number gives "Invalid value".
     */
    public String toString() {
    	String rVal;
    	switch(value) {
    	case IDDK_UART_FC_NONE: rVal = "IDDK_UART_FC_NONE"; break;
    	case IDDK_UART_FC_HW: rVal = "IDDK_UART_FC_HW"; break;
    	default: rVal = "Invalid value"; break;
    	}
    	return rVal;
    }
}
