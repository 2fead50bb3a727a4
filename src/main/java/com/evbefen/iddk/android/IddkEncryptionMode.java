/*
 * Holds an encryption mode code, 0 for none (the default) or 1 for forced, in the inherited value
 * field.
 */
package com.evbefen.iddk.android;

public class IddkEncryptionMode extends IddkValue {

private static final long serialVersionUID = 6636758462265052515L;
	
	private int[] usableIndex = {IDDK_ENCRYPTION_NONE, IDDK_ENCRYPTION_FORCE};
	
	public final static int IDDK_ENCRYPTION_NONE = 0;
    public final static int IDDK_ENCRYPTION_FORCE = 1;
	
    public IddkEncryptionMode() {
    	super.value = IDDK_ENCRYPTION_NONE;
    }
    public IddkEncryptionMode(int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkEncryptionMode invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
    /**
     * Validates like the int constructor: the code goes to isIndexUsable first and is assigned
     * only when no IddkException is thrown; otherwise the trace is printed and the mode is
     * unchanged.
     */
    public void setEncryptionMode(int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkEncryptionMode invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Unlisted numbers read as "Invalid Encryption Mode".
     */
    public String toString() {
    	String rVal;
    	switch(value) {
    	case IDDK_ENCRYPTION_NONE: rVal = "IDDK_ENCRYPTION_NONE"; break;
    	case IDDK_ENCRYPTION_FORCE: rVal = "IDDK_ENCRYPTION_FORCE"; break;
    	default: rVal = "Invalid Encryption Mode"; break;
    	}
    	return rVal;
    }
}
