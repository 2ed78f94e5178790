/*
 * Exercises TVSDKClient's pay flow and its stored list of unfinished orders, and the order store
 * beneath it. Each test launches the activity and inits with 2 loaded values. After each test, the
 * pay activity's answer is reset and TVSDKView.isExit is set, so a splash thread opened by the
 * test ends. pay sends a Pay call and waits for a new "productId,outcome" entry in
 * ShadowMonthlyCall.payResults.
 */
package com.tordedex.tv.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.tordedex.callJava.MonthlyCall;
import com.tordedex.host.GameStart;
import com.tordedex.host.ShadowMonthlyCall;
import com.tordedex.tv.sdk.utils.NetHander;
import com.tordedex.tv.sdk.utils.TVSDKShowActivity;
import com.tordedex.tv.sdk.utils.TVSDKView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TVSDKClientTest {

	@Before
	public void init() throws Exception {
		GameStart.launch();
		MonthlyCall.account = "";
		GameStart.call("{\"JavaInterfaceFunc\":\"init\",\"cpId\":\"3001\",\"gameId\":\"2001\",\"key\":\"k3y\",\"ServerLoadParamNums\":2}");
	}

	@After
	public void endSplash() {
		// Static, so it is reset; the next test starts with an unpaid answer.
		DangBeiPayActivity.answerPaid = false;
		TVSDKView.isExit = true;
		// Gives the splash loop time to see isExit and close.
		GameStart.runFor(200);
	}

	static String pay(String productId) {
		// Counting before the call makes the entry at index n the first new one; waits up to 10 s.
		int n = ShadowMonthlyCall.payResults.size();
		GameStart.call("{\"JavaInterfaceFunc\":\"Pay\",\"ProductId\":\"" + productId + "\",\"OrderCode\":\"g7\"}");
		for (int i = 0; i < 200 && ShadowMonthlyCall.payResults.size() == n; i++) {
			GameStart.runFor(50);
		}
		return ShadowMonthlyCall.payResults.get(n);
	}

	static String pending() {
		// The list is stored under "sdk" + payWay + gameId, the key that pendingOrders writes
		// directly.
		return TVSDKClient.getCurrentOrders(NetHander.payWay, NetHander.gameId);
	}

	@Test
	public void unpaidOrderStaysPendingAndLoginReportsIt() throws Exception {
		// An unpaid order stays pending; login then opens the splash screen and answers each
		// pending order's status.
		assertEquals("gold100,startPay:false", pay("gold100"));
		String order = NetHander.threeRdOrderCode;
		assertEquals("[\"" + order + "\"]", pending());
		JSONArray status = new JSONArray(GameStart.call("{\"JavaInterfaceFunc\":\"login\"}"));
		assertTrue(GameStart.top() instanceof TVSDKShowActivity);
		assertEquals(order, status.getJSONObject(0).getString("orderCode"));
		assertEquals("pending", status.getJSONObject(0).getString("status"));
	}

	@Test
	public void paidOrderIsNoLongerPendingAndPaidOnTheServer() throws Exception {
		DangBeiPayActivity.answerPaid = true;
		assertEquals("gold100,success", pay("gold100"));
		// A paid order leaves the pending list, and the server marks it paid.
		assertEquals("[]", pending());
		assertEquals("paid", GameStart.server.orders.get(NetHander.threeRdOrderCode).getString("status"));
	}

	@Test
	public void productTheServerDoesNotSellFailsTheOrder() {
		// The server does not sell this product, so toupOrder fails.
		assertEquals("no-such-product,toupOrder false", pay("no-such-product"));
	}

	@Test
	public void pendingOrders() throws Exception {
		assertEquals("", new TVSDKClient().getUnfinshOrders());
		// 21 orders plus a repeat of o21: the list keeps 20 entries, drops the oldest, o1, and
		// does not add o21 twice, leaving o2 to o21.
		for (int i = 1; i <= 21; i++) {
			TVSDKClient.addOrder("o" + i);
		}
		TVSDKClient.addOrder("o21");
		JSONArray orders = new JSONArray(pending());
		assertEquals(20, orders.length());
		assertEquals("o2", orders.getString(0));
		assertEquals("o21", orders.getString(19));
		// Writes a list with "a" twice; deleting "a" removes both.
		DangbeiRmsAdapter.getInstance().put("sdk" + NetHander.payWay + NetHander.gameId, "[\"a\",\"b\",\"a\"]", 0);
		TVSDKClient.delectedOrder("a");
		assertEquals("[\"b\"]", pending());
		// The server knows no order "b" and reports it unknown; this call also empties the stored
		// list, so pending then gives null.
		assertEquals("[{\"orderCode\":\"b\",\"status\":\"unknown\"}]", new TVSDKClient().getUnfinshOrders());
		assertNull(pending());
		assertFalse(GameStart.server.orders.containsKey("b"));
	}

	@Test
	public void orderStoreRemovesTheSizeOfTheRemovedRecord() {
		DangbeiRmsAdapter store = new DangbeiRmsAdapter("sizes");
		store.put("a", "1", 1);
		store.put("b", "22", 2);
		store.put("c", "333", 3);
		// each record is key and value, each a 2-byte length and its bytes: 6, 7 and 8 bytes
		store.remove(1);
		// remove(1) drops a's 6 bytes, leaving 7 + 8 = 15.
		assertEquals(7 + 8, store.getUsedSize());
		store.remove(2);
		assertEquals(7, store.getUsedSize());
		assertEquals("22", store.getString("b", 1));
		// remove(2) then drops c's 8 bytes. b is read back at 1 and the next record ID is 2, so
		// the remaining records are numbered again from 1.
		assertEquals(2, DangbeiRecordStore.openRecordStore("sizes", true).getNextRecordID());
	}
}
