/*
 * Holds a capture quality level (1 normal, the default; 2 high; 3 very high) in the inherited
 * value field, after checking it against the allowed list.
 */
package com.evbefen.iddk.android;

public class IddkQualityMode extends IddkValue{
	
	private static final long serialVersionUID = 1360826667806852925L;
	
	/**
	 * This instance field is set before each constructor body runs, so the check in the int
	 * constructor already sees all three levels.
	 */
	private int[] usableIndex = {IDDK_QUALITY_NORMAL,  IDDK_QUALITY_HIGH, IDDK_QUALITY_VERY_HIGH};
	
	public final static int IDDK_QUALITY_NORMAL = 1;
    public final static int IDDK_QUALITY_HIGH = 2;
    public final static int IDDK_QUALITY_VERY_HIGH = 3;
    
    public IddkQualityMode() {
    	super.value = IDDK_QUALITY_NORMAL;
    }
    public IddkQualityMode(final int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkQualityMode invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
    /**
     * A level that makes the check throw is printed and not stored, so value keeps the old level.
     */
    @Override
    public void setValue(int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkQualityMode invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
    
    public String toString() {
    	String rVal;
    	switch(value) {
    	case IDDK_QUALITY_NORMAL: rVal = "IDDK_QUALITY_NORMAL"; break;
    	case IDDK_QUALITY_HIGH: rVal = "IDDK_QUALITY_HIGH"; break;
    	case IDDK_QUALITY_VERY_HIGH: rVal = "IDDK_QUALITY_VERY_HIGH"; break;
    	default: rVal = "Invalid value"; break;
    	}
    	return rVal;
    }
}
