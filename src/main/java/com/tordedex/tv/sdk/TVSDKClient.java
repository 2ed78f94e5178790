/*
 * Game-facing client of a payment SDK whose shared state lives in static fields of NetHander. init
 * must run first: it stores the activity and game settings, creates NetHander.netHander and
 * settles a persisted SDK user id, and login, pay and close all go through that instance. pay
 * resolves the product and places the order. It records the order code in the adapter store,
 * blocks until PayActivity finishes, and returns the outcome as a JSON string. getUnfinshOrders
 * later reads the recorded codes back to query their status.
 */
package com.tordedex.tv.sdk;

import android.app.Activity;
import android.content.Intent;

import com.tordedex.tv.sdk.utils.NetHander;
import com.tordedex.tv.sdk.utils.TVSDKShowActivity;
import com.tordedex.tv.sdk.utils.Utils;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVSDKClient {

	/**
	 * Key-value store for recorded order codes; every order method builds its key as
	 * "sdk"+payWay+gameId, and the value is a JSON array string of codes, oldest first.
	 */
	private static DangbeiRmsAdapter sdkDangBeiRms=DangbeiRmsAdapter.getInstance();
	protected static Activity rmsActivity;
	/**
	 * Depends on init having set NetHander.activity and created NetHander.netHander, which these
	 * calls go through.
	 */
	public void login() {
		NetHander.netHander.login();
		NetHander.netHander.get3rdConfig();
		NetHander.intent = new Intent(NetHander.activity, TVSDKShowActivity.class);
		NetHander.showLogo();
		NetHander.startHeartBeat();
		
		for (int i = 0; i < NetHander.pngs.length; i++) {
			System.out.println("pngs::" + NetHander.pngs[i]);
		}
		NetHander.sleep(100);
	}
	
	
	/**
	 * Callers pass NetHander.payWay as cpId, so the key matches the one addOrder and delectedOrder
	 * write; the result is null or empty when nothing was recorded.
	 */
	protected static String getCurrentOrders(String cpId, String gameId) {
		return sdkDangBeiRms.getString("sdk" + cpId + gameId, 0);
	}
	
	/**
	 * Sends the whole recorded JSON array to getOrderStatus in one call and then calls removeAll
	 * on the store; returns an empty string when nothing was recorded.
	 */
	public String getUnfinshOrders() {
		String szRet = "";
		String current = getCurrentOrders(NetHander.payWay, NetHander.gameId);
		if (current != null && !current.equals("")) {			
			szRet = NetHander.netHander.getOrderStatus(current);
			sdkDangBeiRms.removeAll();
		}
		System.out.println("getUnfinshOrders:" + szRet);
		return szRet;
	}
	
	
	
	public String pay(HashMap<String, String> payInfo) {
		// payInfo must hold productId, since equals is called on it below and a missing entry
		// throws NullPointerException; the other four entries may be absent and are stored as
		// null.
		NetHander.productId = payInfo.get("productId");
		NetHander.notifyUrl = payInfo.get("notifyUrl");
		NetHander.gameExtend = payInfo.get("gameExtend");
		NetHander.orderCode = payInfo.get("orderCode");
		NetHander.userId = payInfo.get("userId");
		
		int index = -1;
		String str_rtn = "";
		// Linear search whose index is then used in four parallel lists, which must line up entry
		// for entry with productIdList; with no match the product fields keep the values left by
		// the previous call.
		for(int i=0;i<NetHander.productIdList.length;i++) {
			if (NetHander.productId.equals(NetHander.productIdList[i])) {
				index = i;
				break;
			}
		}
		
		if (index >=0) {
			NetHander.threeRdProductId = NetHander.threeRdProductIdList[index];
			NetHander.threeRdprice = NetHander.threeRdpriceList[index];
			NetHander.productName = NetHander.productNameList[index];
			NetHander.productInfo = NetHander.productInfoList[index];
		}else {
			System.out.println("get product index is null");
		}
		
		
		if (NetHander.netHander.toupOrder()) {
			// Cleared before PayActivity starts so a true left over from an earlier payment cannot
			// end the wait below at once; the order code is recorded before the screen opens.
			PayActivity.isEnd = false;
			addOrder(NetHander.threeRdOrderCode);
			Intent intent = new Intent(NetHander.activity, PayActivity.class);
			NetHander.activity.startActivity(intent);
			// Polls every 100 ms and blocks the calling thread until PayActivity sets isEnd.
			while (true) {
				if (PayActivity.isEnd) {
					break;
				} else {
				try {
					Thread.sleep(100);
					} catch (InterruptedException e) {
					e.printStackTrace();
					}
				}
			}
			System.out.println("end........");
			str_rtn = PayActivity.jo.toString();	
			
			NetHander.threeRdReturnOrderCode = "";
			try {
				// payResult "true" keeps PayActivity's JSON unless topupResult reports false; any
				// other value becomes a failure object, e.g. {"payResult":"cancel"} returns
				// {"payResult":"false","payResultInfo":"startPay:cancel"}. A missing payResult or
				// payResultInfo key throws JSONException, and the caller then gets plain text
				// starting "pay Exception", not JSON.
				JSONObject jo = new JSONObject(str_rtn);
				NetHander.threeRdReturnPayResult = jo.getString("payResult");
				if (NetHander.threeRdReturnPayResult.equals("true")){
					String get = jo.getString("payResultInfo");
					if (get != null && !get.equals(""))
						NetHander.threeRdReturnPayInfo= get;
					else
						NetHander.threeRdReturnPayInfo = "return null";
					boolean is = NetHander.netHander.topupResult();
					if (!is) {
						String info = "topupResult false";
						JSONObject joRe  = new JSONObject();
						joRe.put("payResult", "false");
						joRe.put("payResultInfo", info);
						str_rtn = joRe.toString();
					}
				} else {
					String info = "startPay:" + NetHander.threeRdReturnPayResult;
					JSONObject joRe  = new JSONObject();
					joRe.put("payResult", "false");
					joRe.put("payResultInfo", info);
					str_rtn = joRe.toString();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				
				str_rtn = "pay Exception" + e.toString();
			}
		} else {
			// toupOrder failed: no order is recorded and PayActivity never opens.
			JSONObject jo = new JSONObject();
			try {
				jo.put("payResult", "false");
				jo.put("payResultInfo", "toupOrder false");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			str_rtn = jo.toString();
		}
		System.out.println("ret:" + str_rtn);
		return str_rtn;
	}
	
	
	public void close() {
		NetHander.netHander.logOut();
	}
	

	/**
	 * Builds a new array on every call, so a caller may change it without affecting later calls.
	 */
	public static int[] getKeyCodes() {
		return new int[] { 96, 96, 96, 96, 96, 96, 96 };
	}


	
	public String init(HashMap<String, String> gameInfo,Activity activity_) {
		NetHander.activity = activity_;
		NetHander.key = gameInfo.get("key");
		NetHander.cpId = gameInfo.get("cpId");
		NetHander.gameId = gameInfo.get("gameId");
		NetHander.gameVersion = NetHander.getVersionName();
		NetHander.deviceId = gameInfo.get("deviceId");
		NetHander.userId = gameInfo.get("userId");
		// gameInfo must hold isNetGame, since equals is called on it; the flag is then set to
		// false whatever the value.
		NetHander.isNetGame = (gameInfo.get("isNetGame").equals("true"))? true:false;
		
		NetHander.isNetGame = false;
		
		// platformId and paywayId come from Utils.getNetConfigProperties; paywayId becomes part of
		// every order-list key.
		NetHander.bossId = Utils.getNetConfigProperties(NetHander.activity).getProperty("platformId");
		NetHander.payWay = Utils.getNetConfigProperties(NetHander.activity).getProperty("paywayId");
		NetHander.threeRdUserId = "";
		NetHander.netHander = new NetHander(NetHander.key);
		// The SDK user id is cached in NetHander.rms under "tvsdk"+cpId+gameId. On first run it
		// starts as md5s of the MAC address and getUserIdFromServer runs. Whatever non-empty id
		// sdkUserId then holds is saved, so later inits reuse it.
		NetHander.sdkUserId = NetHander.rms.getString("tvsdk" + NetHander.cpId
				+ NetHander.gameId, 0);
		System.out.println("sdkUserId:"+NetHander.sdkUserId);
		if (NetHander.sdkUserId == null || NetHander.sdkUserId.equals("")) {
			NetHander.sdkUserId = "";
			String mac = NetHander.getLocalMacAddressFromBusybox();
			NetHander.sdkUserId = NetHander.md5s(mac);
			NetHander.netHander.getUserIdFromServer(NetHander.mac);
			if (NetHander.sdkUserId != null && !NetHander.sdkUserId.equals("")){
				NetHander.rms.put("tvsdk" + NetHander.cpId + NetHander.gameId,
						NetHander.sdkUserId, 0);
			}
		} 
		// A caller that gives no userId falls back to the SDK user id.
		if (NetHander.userId == null || NetHander.userId.equals("")) {
			NetHander.userId = NetHander.sdkUserId;
		}
		// The returned JSON carries the SDK user id, not the caller's userId, with bossId and a
		// fixed maxPrice of "10000".
		JSONObject jo= new JSONObject();
		try {
			jo.put("userId", NetHander.sdkUserId);
			jo.put("bossId", NetHander.bossId);
			jo.put("maxPrice", "10000");
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		rmsActivity = NetHander.activity;
		return jo.toString();
	}
	
	public static void onResume(Activity contex) {
	}
	
	public static void onPause(Activity contex) {
	}
	
	
	/**
	 * Rewrites the array without every entry equal to order, so duplicates go too; an absent list
	 * is left alone, and an unparsable one is logged and kept as is.
	 */
	protected static void delectedOrder(String order) {
		String current = sdkDangBeiRms.getString("sdk" + NetHander.payWay + NetHander.gameId, 0);
		if (current != null && !current.equals("")) {
			try {
				JSONArray ja = new JSONArray(current);
				Vector<String> cur = new Vector<String>();
				for (int i = 0; i < ja.length(); i++) {
					if(!ja.getString(i).equals(order)) {
						cur.addElement(ja.getString(i));
					}
				}
				JSONArray ja1 = new JSONArray();
				for (int i = 0; i < cur.size(); i++) {
					ja1.put(cur.elementAt(i));
				}
				sdkDangBeiRms.put("sdk" + NetHander.payWay + NetHander.gameId, ja1.toString(), 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Appends order unless it is already listed, keeping at most 20 codes: with 20 stored, e.g.
	 * [o1..o20], adding o21 drops the oldest and saves [o2..o21].
	 */
	protected static void addOrder(String order) {
		JSONArray jo = null;
		String current = sdkDangBeiRms.getString("sdk" + NetHander.payWay + NetHander.gameId, 0);
		System.out.println(NetHander.payWay+"gameid"+NetHander.gameId);
		if (current == null || current.equals("")) {
			jo = new JSONArray();
		} else {
			try {
				jo = new JSONArray(current);

				for(int i=0;i<jo.length(); i++) {
					if(jo.getString(i).equals(order)) {
						return;
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (jo.length() >= 20) {
			Vector<String> vec = new Vector<String>();
			for (int i = 0; i < jo.length(); i++) {
				try {
					vec.addElement(jo.getString(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			vec.removeElementAt(0);
			vec.addElement(order);
			JSONArray ja = new JSONArray();
			for (int i = 0; i < vec.size(); i++) {
				ja.put(vec.elementAt(i));
			}
			sdkDangBeiRms.put("sdk" + NetHander.payWay + NetHander.gameId, ja.toString(), 0);
			return;
		} else {
			jo.put(order);
			sdkDangBeiRms.put("sdk" + NetHander.payWay + NetHander.gameId, jo.toString(), 0);
			return;
		}
	}
	
}
