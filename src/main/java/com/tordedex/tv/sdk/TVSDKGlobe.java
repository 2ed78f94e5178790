/*
 * Static entry points that forward to NetHander, plus a fixed version string and two empty hooks.
 */
package com.tordedex.tv.sdk;

import android.content.Intent;

import com.tordedex.tv.sdk.utils.NetHander;

public class TVSDKGlobe {

	public static String version = "1.1";

	public static void setControlMode(boolean isHandle) {
		NetHander.setControlMode(isHandle);
	}
	
	public static void onNewIntent(Intent intent) {
	}
	
	public static void openManager() {
	}
	
	/**
	 * Needs NetHander.netHander from TVSDKClient.init; true is sent as 1.
	 */
	public static boolean gamePropNotify(boolean pErrorFlag) {
		return NetHander.netHander.gamePropNotify((pErrorFlag)?1:0);
	}
	
	
	public static String getTvsdkVersion() {
		return version;
	}
	
}
