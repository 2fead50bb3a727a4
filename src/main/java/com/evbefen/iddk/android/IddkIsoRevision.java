/*
 * Holds an ISO revision code from 0 to 2, with 0, the unknown revision, as the default.
 */
package com.evbefen.iddk.android;

public class IddkIsoRevision extends IddkValue {
	private static final long serialVersionUID = 1360826667806852927L;
	
	private int[] usableIndex = {IDDK_IISO_UNKNOWN, IDDK_IISO_2005, IDDK_IISO_2011};
	
	public final static int IDDK_IISO_UNKNOWN = 0;
    public final static int IDDK_IISO_2005 = 1;
    public final static int IDDK_IISO_2011 = 2;
    
    public IddkIsoRevision() {
    	super.value = IDDK_IISO_UNKNOWN;
    }
    /**
     * Runs the check before assigning, so a code it throws on is printed and not stored, and value
     * then stays as IddkValue set it.
     */
    public IddkIsoRevision(int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkIsoRevision invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
    @Override
    public void setValue(int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkIsoRevision invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Returns the constant name for 0, 1 or 2, and "Invalid value" otherwise.
     */
    public String toString() {
    	String rVal;
    	switch(value) {
    	case IDDK_IISO_UNKNOWN: rVal = "IDDK_IISO_UNKNOWN"; break;
    	case IDDK_IISO_2005: rVal = "IDDK_IISO_2005"; break;
    	case IDDK_IISO_2011: rVal = "IDDK_IISO_2011"; break;
    	default: rVal = "Invalid value"; break;
    	}
    	return rVal;
    }
}
