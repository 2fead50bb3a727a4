/*
 * Holds an LED identifier code in the inherited value field, defaulting to green. The accepted
 * codes are sparse (3, 4, 6 and 10), so neighbouring numbers such as 5 or 7 are not in the list
 * handed to the check.
 */
package com.evbefen.iddk.android;

public class IddkLedId extends IddkValue {
	private static final long serialVersionUID = 5642263052667869888L;
	
	private int[] usableIndex = {IDDK_LED_GREEN, IDDK_LED_RED, IDDK_LED_ORANGE, IDDK_LED_BLUE};
	
	public final static int IDDK_LED_GREEN = 3;
    public final static int IDDK_LED_RED = 4;
    public final static int IDDK_LED_ORANGE = 6;
    public final static int IDDK_LED_BLUE = 10;
    
    
    public IddkLedId() {
    	super.value = IDDK_LED_GREEN;
    }

    public IddkLedId(int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkLedId invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
    /**
     * A caught IddkException is printed and the LED code already held is kept.
     */
    @Override
    public void setValue(int value) {
    	try {
			isIndexUsable(usableIndex, value, "IddkLedId invalid value !");
			super.value = value;
		} catch (IddkException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Gives the colour constant's name, or "Invalid value" for any code outside the four.
     */
    public String toString() {
    	String rVal;
    	switch(value) {
    	case IDDK_LED_GREEN: rVal = "IDDK_LED_GREEN"; break;
    	case IDDK_LED_RED: rVal = "IDDK_LED_RED"; break;
    	case IDDK_LED_ORANGE: rVal = "IDDK_LED_ORANGE"; break;
    	case IDDK_LED_BLUE: rVal = "IDDK_LED_BLUE"; break;
    	default: rVal = "Invalid value"; break;
    	}
    	return rVal;
    }
}
