/*
 * Stands in for the native game's side of MonthlyCall.PayResult (JNI), which can't run here: a
 * Robolectric shadow that prints each pay result and keeps it, as "productId,result".
 */
package com.tordedex.host;

import com.tordedex.callJava.MonthlyCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MonthlyCall.class)
public class ShadowMonthlyCall {
	public static List<String> payResults = Collections.synchronizedList(new ArrayList<String>());

	@Implementation
	public static void PayResult(String productId, String result) {
		System.out.println("PayResult(" + productId + ", " + result + ")");
		payResults.add(productId + "," + result);
	}
}
