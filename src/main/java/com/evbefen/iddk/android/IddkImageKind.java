/*
 * Holds an image kind code in the inherited value field, defaulting to 0 for unknown. The accepted
 * codes fall into two ranges: 0, 1, 2, 3 and 7, then 4103 through 4109 for the K7 variants. The
 * int constructor and setValue validate through isIndexUsable, and toString maps each accepted
 * code back to its constant name.
 */
package com.evbefen.iddk.android;

public class IddkImageKind extends IddkValue {
    
	private static final long serialVersionUID = 1360826667806852928L;
	
	/**
	 * There are twelve codes in all; the gap between 7 and 4103 means a value like 8 or 4102 is
	 * not in the list passed to the check.
	 */
	private int[] usableIndex = {IDDK_IKIND_UNKNOWN, IDDK_IKIND_K1, IDDK_IKIND_K2, IDDK_IKIND_K3, IDDK_IKIND_K7, IDDK_IKIND_K7_1_5, IDDK_IKIND_K7_2_5, IDDK_IKIND_K7_3_5, IDDK_IKIND_K7_5_0, IDDK_IKIND_K7_2_0, IDDK_IKIND_K7_7_0, IDDK_IKIND_K7_10_0};
	
	public final static int IDDK_IKIND_UNKNOWN = 0;
    public final static int IDDK_IKIND_K1 = 1;
    public final static int IDDK_IKIND_K2 = 2;
    public final static int IDDK_IKIND_K3 = 3;
    public final static int IDDK_IKIND_K7 = 7;
    public final static int IDDK_IKIND_K7_1_5 = 4103;
    public final static int IDDK_IKIND_K7_2_5 = 4104;
    public final static int IDDK_IKIND_K7_3_5 = 4105;
    public final static int IDDK_IKIND_K7_5_0 = 4106;
    public final static int IDDK_IKIND_K7_2_0 = 4107;
    public final static int IDDK_IKIND_K7_7_0 = 4108;
    public final static int IDDK_IKIND_K7_10_0 = 4109;

    public IddkImageKind() {
    	super.value = IDDK_IKIND_UNKNOWN;
    }
    public IddkImageKind(int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkImageKind invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
    /**
     * The assignment happens only after the check returns normally; a caught IddkException is
     * printed and the current kind stays.
     */
    @Override
    public void setValue(int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkImageKind invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Switches on value, so 4106 yields "IDDK_IKIND_K7_5_0" and an unlisted number yields "Invalid
     * value".
     */
    public String toString() {
    	String rVal;
    	switch(value) {
    	case IDDK_IKIND_UNKNOWN: rVal = "IDDK_IKIND_UNKNOWN"; break;
    	case IDDK_IKIND_K1: rVal = "IDDK_IKIND_K1"; break;
    	case IDDK_IKIND_K2: rVal = "IDDK_IKIND_K2"; break;
    	case IDDK_IKIND_K3: rVal = "IDDK_IKIND_K3"; break;
    	case IDDK_IKIND_K7: rVal = "IDDK_IKIND_K7"; break;
    	case IDDK_IKIND_K7_1_5: rVal = "IDDK_IKIND_K7_1_5"; break;
    	case IDDK_IKIND_K7_2_5: rVal = "IDDK_IKIND_K7_2_5"; break;
    	case IDDK_IKIND_K7_3_5: rVal = "IDDK_IKIND_K7_3_5"; break;
    	case IDDK_IKIND_K7_5_0: rVal = "IDDK_IKIND_K7_5_0"; break;
    	case IDDK_IKIND_K7_2_0: rVal = "IDDK_IKIND_K7_2_0"; break;
    	case IDDK_IKIND_K7_7_0: rVal = "IDDK_IKIND_K7_7_0"; break;
    	case IDDK_IKIND_K7_10_0: rVal = "IDDK_IKIND_K7_10_0"; break;
    	default: rVal = "Invalid value"; break;
    	}
    	return rVal;
    }
}
