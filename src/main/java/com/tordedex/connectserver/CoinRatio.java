/*
 * Holds parallel lists of coin ids, names and ratios.
 */
package com.tordedex.connectserver;

public class CoinRatio {
	
	public String[] listCoinID;
	public String[] listCoinName;
	public String[] listRatio;
}
