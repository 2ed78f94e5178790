/*
 * Holds parallel lists of prop counts, prop ids and prop names.
 */
package com.tordedex.connectserver;

public class CDkeyGift {
	
	public String[] listCount;
	public String[] listPropID;
	public String[] listPropName;
}
