/*
 * Holds a capture status code in the inherited value field, starting at idle (0), and names it in
 * toString.
 */
package com.evbefen.iddk.android;

public class IddkCaptureStatus extends IddkValue {

private static final long serialVersionUID = 1360826667806852926L;
	
	/**
	 * The codes skip 4: the list holds 0, 1, 2, 3 and 5, so 4 is not among the values handed to
	 * the check.
	 */
	private int[] usableIndex = {IDDK_IDLE, IDDK_READY, IDDK_CAPTURING, IDDK_COMPLETE, IDDK_ABORT};
	
	public final static int IDDK_IDLE = 0;
    public final static int IDDK_READY = 1;
    public final static int IDDK_CAPTURING = 2;
    public final static int IDDK_COMPLETE = 3;
    public final static int IDDK_ABORT = 5;
	
    public IddkCaptureStatus() {
    	super.value = IDDK_IDLE;
    }
    public IddkCaptureStatus(int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkCaptureStatus invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
    /**
     * When isIndexUsable throws IddkException, the trace is printed and value keeps its previous
     * status instead of taking the new one.
     */
    @Override
    public void setValue(int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkCaptureStatus invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
    
    public String toString() {
    	String rVal;
    	switch(value) {
    	case IDDK_IDLE: rVal = "IDDK_IDLE"; break;
    	case IDDK_READY: rVal = "IDDK_READY"; break;
    	case IDDK_CAPTURING: rVal = "IDDK_CAPTURING"; break;
    	case IDDK_COMPLETE: rVal = "IDDK_COMPLETE"; break;
    	case IDDK_ABORT: rVal = "IDDK_ABORT"; break;
    	default: rVal = "Invalid value"; break;
    	}
    	return rVal;
    }
}
