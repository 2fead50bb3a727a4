/*
 * Holds an eye subtype code from 0 to 3, covering unknown, right, left and both, with unknown as
 * the default.
 */
package com.evbefen.iddk.android;

public class IddkEyeSubType extends IddkValue{

	private static final long serialVersionUID = 1360826667806852930L;
	
	/**
	 * These are the codes the class accepts; a new constant has to be added here and to the
	 * toString switch, or the check and the printed name disagree.
	 */
	private int[] usableIndex = {IDDK_UNKNOWN_EYE, IDDK_RIGHT_EYE, IDDK_LEFT_EYE, IDDK_BOTH_EYE};
		
	public final static int IDDK_UNKNOWN_EYE = 0;
    public final static int IDDK_RIGHT_EYE = 1;
    public final static int IDDK_LEFT_EYE = 2;
    public final static int IDDK_BOTH_EYE = 3;

    public IddkEyeSubType() {
    	super.value = IDDK_UNKNOWN_EYE;
    }
    public IddkEyeSubType(int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkEyeSubtype invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
    /**
     * A rejected code leaves value at its previous setting, since the assignment follows the check
     * and the exception is swallowed after printing.
     */
    @Override
    public void setValue(int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkEyeSubtype invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
    
    public String toString() {
    	String rVal;
    	switch(value) {
    	case IDDK_UNKNOWN_EYE: rVal = "IDDK_UNKNOWN_EYE"; break;
    	case IDDK_RIGHT_EYE: rVal = "IDDK_RIGHT_EYE"; break;
    	case IDDK_LEFT_EYE: rVal = "IDDK_LEFT_EYE"; break;
    	case IDDK_BOTH_EYE: rVal = "IDDK_BOTH_EYE"; break;
    	default: rVal = "Invalid value"; break;
    	}
    	return rVal;
    }
}
