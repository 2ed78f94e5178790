/*
 * Holds parallel lists of accounts, nicknames and scores.
 */
package com.tordedex.connectserver;

public class Toplist {
	
	public String[] listAccount;
	public String[] listNickname;
	public int[]  listScore;
}
