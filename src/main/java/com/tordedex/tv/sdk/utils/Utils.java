/*
 * Loads SDK network settings from a properties file in the activity's assets; on an IOException it
 * prints the trace and returns the Properties as loaded so far.
 */
package com.tordedex.tv.sdk.utils;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Utils {
	

	
	public static Properties getNetConfigProperties(Activity act){
		Properties props = new Properties();
		InputStream in;
		try {
			in = act.getAssets().open("tordedexTvsdk/tordedexSdk.properties");
			props.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return props;
	}

}
