/*
 * Billing stand-in for the TV platform's pay screen (com.dangbei.dangbeipaysdknew). No payment
 * is made: it finishes at once with RESULT_OK and the extra "back", 0 (unpaid). Only a test's own
 * call sets answerPaid, to answer paid (back 1).
 */
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DangBeiPayActivity extends Activity {
	public static boolean answerPaid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("back", answerPaid ? 1 : 0);
		setResult(RESULT_OK, data);
		// Finishes before any payment screen appears, unlike the Dangbei pay activity, which shows
		// one first.
		finish();
	}
}
