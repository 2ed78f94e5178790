/*
 * Keeps the SDK's shared state in static fields and makes its calls to the SDK server. Every call
 * goes through request, which builds the GET query from name/value pairs, signs it and keeps the
 * parsed answer only when the call succeeded. The instance methods read their inputs from the
 * static fields and write the server's answers back into them, so callers set fields before a call
 * and read them after it. activity must be set before a NetHander is built or showLogo runs,
 * because both read it. netHander must be set before startHeartBeat. login hands the splash screen
 * its pictures through volatile flags that a download thread sets.
 */
package com.tordedex.tv.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tordedex.connectserver.TordedexInterface;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The TV SDK's network handler: the SDK's shared state, and the calls to the SDK server. A call is
 * an HTTP GET of serverUrl + its name, signed with md5s(its values in order + key); the answer is
 * JSON with Result 0 on success.
 */
public class NetHander {
	/**
	 * Read by the constructor, getVersionName, showLogo and Image.createImage, so it has to be set
	 * before any of them runs.
	 */
	public static Activity activity;
	public static Intent intent;
	/**
	 * The instance the heartbeat thread calls request on; it must be non-null before
	 * startHeartBeat.
	 */
	public static NetHander netHander;
	public static RmsAdapter rms = RmsAdapter.getInstance();

	/**
	 * Requests are signed with the instance's gameKey, given to the constructor, not with this
	 * field.
	 */
	public static String key = "";
	public static String cpId = "";
	public static String gameId = "";
	public static String gameVersion = "";
	public static String deviceId = "";
	public static String userId = "";
	public static String sdkUserId = "";
	public static String threeRdUserId = "";
	public static String mac = "";
	public static String bossId = "";
	public static String payWay = "";
	public static boolean isNetGame = false;
	/**
	 * Set by setControlMode; TVSDKView accepts BUTTON_A as OK only while this is true.
	 */
	public static boolean isHandle = false;

	/**
	 * Five parallel arrays: index i of each describes the same product, and get3rdConfig replaces
	 * all five together at one length.
	 */
	public static String[] productIdList = new String[0];
	public static String[] threeRdProductIdList = new String[0];
	public static String[] threeRdpriceList = new String[0];
	public static String[] productNameList = new String[0];
	public static String[] productInfoList = new String[0];
	/**
	 * Inputs to toupOrder, which the caller sets before calling it.
	 */
	public static String productId = "";
	public static String threeRdProductId = "";
	public static String threeRdprice = "";
	public static String productName = "";
	public static String productInfo = "";
	public static String notifyUrl = "";
	public static String gameExtend = "";
	public static String orderCode = "";
	/**
	 * Taken from toupOrder's answer, then sent by topupResult and gamePropNotify.
	 */
	public static String threeRdOrderCode = "";
	public static String threeRdReturnOrderCode = "";
	public static String threeRdReturnPayResult = "";
	public static String threeRdReturnPayInfo = "";

	/** splash screen: logo files and their seconds, the ad and the event pictures */
	public static String[] pngs = new String[0];
	public static float[] logoTime = new float[0];
	/**
	 * Written by login's download thread and read by the drawing thread; volatile so that the read
	 * sees the write.
	 */
	public static volatile byte[] imgGuanggao;
	/**
	 * Not volatile, but login assigns these two arrays before it sets the volatile
	 * getHuodongImageEnd, so a reader that sees that flag true also sees both arrays in full.
	 */
	public static byte[][] imgHuodong = new byte[0][];
	public static float[] huodongShowTime = new float[0];
	public static volatile boolean hasGuanggao = false;
	public static volatile boolean hasHuodong = false;
	/**
	 * Each End flag turns true once its download has finished, whether it worked or not, or at
	 * once when there is nothing to download.
	 */
	public static volatile boolean getGuanggaoImageEnd = false;
	public static volatile boolean getHuodongImageEnd = false;
	public static volatile boolean getGuanggaoImgLose = false;

	/**
	 * The heartbeat loop runs only while this field still refers to its own thread, so clearing or
	 * replacing the field stops the old thread after its current sleep.
	 */
	private static volatile Thread heartBeat;
	private String gameKey;
	private String serverUrl;

	public NetHander(String key) {
		gameKey = key;
		// request appends the call name directly after this URL and adds no separator.
		serverUrl = Utils.getNetConfigProperties(activity).getProperty("serverUrl");
	}

	public static String md5s(String plainText) {
		return TordedexInterface.md5s(plainText);
	}

	public static String getVersionName() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Takes the text after the first "HWaddr" in busybox ifconfig's output, trimmed, and keeps it
	 * in mac as well; the result is "" if no line has it or the command throws.
	 */
	public static String getLocalMacAddressFromBusybox() {
		// Cleared first, so a failed run returns "" instead of the previous address.
		mac = "";
		try {
			Process p = Runtime.getRuntime().exec(new String[] { "busybox", "ifconfig" });
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				int i = line.indexOf("HWaddr");
				if (i >= 0) {
					mac = line.substring(i + 6).trim();
					break;
				}
			}
			in.close();
			p.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mac;
	}

	public static void setControlMode(boolean handle) {
		isHandle = handle;
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/** Fills pngs and logoTime from the assets' logo folder, then starts the splash screen. */
	public static void showLogo() {
		// If listing throws, pngs keeps its previous value, and logoTime below is still sized to
		// match it.
		try {
			pngs = activity.getAssets().list("tordedexTvsdk/logo");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every logo gets 2.5 s, so three logos last 7.5 s.
		logoTime = new float[pngs.length];
		for (int i = 0; i < pngs.length; i++) {
			logoTime[i] = 2.5f;
		}
		activity.startActivity(intent);
	}

	public static void startHeartBeat() {
		// Each call replaces the field, so an earlier heartbeat thread ends after its sleep.
		heartBeat = new Thread() {
			public void run() {
				while (heartBeat == this) {
					netHander.request("heartBeat", new String[] { "userId", userId, "cpId", cpId, "gameId", gameId });
					// One heartbeat a minute; a failed request is ignored and the loop goes on.
					NetHander.sleep(60000);
				}
			}
		};
		heartBeat.setDaemon(true);
		heartBeat.start();
	}

	/** Sends name=value pairs; answers the server's JSON when its Result is 0, else null. */
	JSONObject request(String method, String[] params) {
		// params alternates names and values. An odd length throws ArrayIndexOutOfBoundsException,
		// which is caught below and gives null.
		StringBuffer url = new StringBuffer(serverUrl + method);
		String sign = "";
		try {
			// Example: {"mac","m1","cpId","3001"} gives "?mac=m1&cpId=3001", and the sign is
			// md5s("m1" + "3001" + gameKey).
			for (int i = 0; i < params.length; i += 2) {
				url.append(i == 0 ? "?" : "&").append(params[i]).append("=")
						.append(URLEncoder.encode(params[i + 1], "UTF-8"));
				// The sign uses the raw values in order, not the URL-encoded ones; names are left
				// out of it.
				sign += params[i + 1];
			}
			url.append("&sign=").append(md5s(sign + gameKey));
			Log.d("NetHander", url.toString());
			// A network error, a non-JSON body or a bad encoding all land in the catch, so null
			// stands for any failure.
			JSONObject jo = new JSONObject(new String(download(url.toString()), "UTF-8"));
			Log.d("NetHander", method + ":" + jo);
			// A missing Result counts as 1, so an answer without it is also null.
			return jo.optInt("Result", 1) == 0 ? jo : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the whole body into memory in 4 KB chunks; the connection is disconnected in finally,
	 * even when reading throws.
	 */
	static byte[] download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	public void getUserIdFromServer(String mac) {
		JSONObject jo = request("getUserId", new String[] { "mac", mac, "cpId", cpId, "gameId", gameId });
		// sdkUserId is replaced only by a non-empty userId; on failure it keeps its previous
		// value.
		if (jo != null && !jo.optString("userId").equals("")) {
			sdkUserId = jo.optString("userId");
		}
	}

	/**
	 * Logs in; the answer names the ad and event pictures, which a thread then downloads. The
	 * "End" flags tell LogoScreen when each is done.
	 */
	public void login() {
		// Reset before the request so the splash screen never sees flags or a picture left over
		// from an earlier login.
		hasGuanggao = false;
		hasHuodong = false;
		getGuanggaoImageEnd = false;
		getHuodongImageEnd = false;
		getGuanggaoImgLose = false;
		imgGuanggao = null;
		JSONObject jo = request("login", new String[] { "userId", userId, "cpId", cpId, "gameId", gameId,
				"gameVersion", gameVersion, "deviceId", deviceId });
		// When the request fails, there is neither an ad nor events, both End flags turn true at
		// once, and the thread below does nothing.
		final String guanggao = jo == null ? "" : jo.optString("guanggao");
		final JSONArray huodong = jo == null ? null : jo.optJSONArray("huodong");
		hasGuanggao = !guanggao.equals("");
		hasHuodong = huodong != null && huodong.length() > 0;
		getGuanggaoImageEnd = !hasGuanggao;
		getHuodongImageEnd = !hasHuodong;
		// Downloads the ad first and then each event picture in turn.
		new Thread() {
			public void run() {
				if (hasGuanggao) {
					try {
						imgGuanggao = download(guanggao);
					} catch (Exception e) {
						e.printStackTrace();
						// A failed ad download still reaches the End flag below, so the waiting
						// screen is not held up; Lose records the failure.
						getGuanggaoImgLose = true;
					}
					getGuanggaoImageEnd = true;
				}
				if (hasHuodong) {
					byte[][] imgs = new byte[huodong.length()][];
					float[] times = new float[huodong.length()];
					for (int i = 0; i < imgs.length; i++) {
						JSONObject one = huodong.optJSONObject(i);
						// optDouble gives NaN when "time" is missing.
						times[i] = (float) one.optDouble("time");
						try {
							imgs[i] = download(one.optString("url"));
						} catch (Exception e) {
							// A failed event download leaves its slot in imgs null while its time
							// is still kept.
							e.printStackTrace();
						}
					}
					// The arrays are filled locally and published whole before the End flag.
					imgHuodong = imgs;
					huodongShowTime = times;
					getHuodongImageEnd = true;
				}
			}
		}.start();
	}

	public void get3rdConfig() {
		JSONObject jo = request("get3rdConfig", new String[] { "cpId", cpId, "gameId", gameId, "payWay", payWay });
		JSONArray products = jo == null ? null : jo.optJSONArray("products");
		// Without a "products" array, the previous product lists stay as they are.
		if (products == null) {
			return;
		}
		int n = products.length();
		productIdList = new String[n];
		threeRdProductIdList = new String[n];
		threeRdpriceList = new String[n];
		productNameList = new String[n];
		productInfoList = new String[n];
		for (int i = 0; i < n; i++) {
			JSONObject p = products.optJSONObject(i);
			productIdList[i] = p.optString("productId");
			threeRdProductIdList[i] = p.optString("threeRdProductId");
			threeRdpriceList[i] = p.optString("threeRdprice");
			productNameList[i] = p.optString("productName");
			productInfoList[i] = p.optString("productInfo");
		}
	}

	public boolean toupOrder() {
		JSONObject jo = request("toupOrder", new String[] { "userId", userId, "cpId", cpId, "gameId", gameId,
				"productId", productId, "orderCode", orderCode, "threeRdProductId", threeRdProductId,
				"threeRdprice", threeRdprice, "notifyUrl", notifyUrl, "gameExtend", gameExtend });
		// On failure, or when orderCode is empty, this returns false and threeRdOrderCode keeps
		// its previous value.
		if (jo == null || jo.optString("orderCode").equals("")) {
			return false;
		}
		threeRdOrderCode = jo.optString("orderCode");
		return true;
	}

	public boolean topupResult() {
		// True only when the server answered with Result 0.
		return request("topupResult", new String[] { "threeRdOrderCode", threeRdOrderCode,
				"threeRdReturnPayResult", threeRdReturnPayResult, "threeRdReturnPayInfo", threeRdReturnPayInfo }) != null;
	}

	/** Answers the server's status of each stored order code, as JSON text; "" on failure. */
	public String getOrderStatus(String orders) {
		// orders is sent as one value; the answer's "orders" array comes back as JSON text.
		JSONObject jo = request("getOrderStatus", new String[] { "orders", orders });
		JSONArray status = jo == null ? null : jo.optJSONArray("orders");
		return status == null ? "" : status.toString();
	}

	public boolean gamePropNotify(int flag) {
		return request("gamePropNotify", new String[] { "threeRdOrderCode", threeRdOrderCode,
				"flag", String.valueOf(flag) }) != null;
	}

	public void logOut() {
		// Cleared before the request, so the heartbeat thread stops after its current sleep; the
		// request's answer is ignored.
		heartBeat = null;
		request("logOut", new String[] { "userId", userId, "cpId", cpId, "gameId", gameId });
	}
}
