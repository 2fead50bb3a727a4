/*
 * Wraps the result codes of the control-code calls as a checked IddkValue and names them. The
 * field initializer fills usableIndex before the constructor body runs, so the check sees the
 * list.
 */
package com.evbefen.iddk.android;

public class IddkResult extends IddkValue {
	private static final long serialVersionUID = 1L;

	/**
	 * The results that a control code sent through UsbController.ioclt can give.
	 */
	private int[] usableIndex = {SMAN_CMD_OK, SMAN_CMD_ERROR, SMAN_CMD_CLEAR_IO_FAILED, NOT_SUPPORTED};

	public final static int SMAN_CMD_OK = 0;
	public final static int SMAN_CMD_ERROR = -1;
	public final static int SMAN_CMD_CLEAR_IO_FAILED = -4;
	public final static int NOT_SUPPORTED = -6;

    public IddkResult(int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkResult invalid value !");
			// Reached only for a listed code. Otherwise the trace is printed and value keeps its
			// int default, 0.
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }

    public String toString() {
    	String rVal;
    	// Also covers values stored later through the unchecked setValue, which give "Invalid
    	// value".
    	switch(value) {
    	case SMAN_CMD_OK: rVal = "SMAN_CMD_OK"; break;
    	case SMAN_CMD_ERROR: rVal = "SMAN_CMD_ERROR"; break;
    	case SMAN_CMD_CLEAR_IO_FAILED: rVal = "SMAN_CMD_CLEAR_IO_FAILED"; break;
    	case NOT_SUPPORTED: rVal = "NOT_SUPPORTED"; break;
    	default: rVal = "Invalid value"; break;
    	}
    	return rVal;
    }
}
