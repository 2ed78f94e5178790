/*
 * Connects the Cocos game to the TV SDK and the game server. The game passes a JSON string whose
 * "JavaInterfaceFunc" names a handler; callJava runs that handler, then blocks in returnC until
 * the handler sets isEnd, and returns whatever the handler left in returnCString. All state is
 * shared through static fields. activity must be set and "init" must run first, because tvsdkInit
 * creates tvsdk and fills account and platformId, and later login, pay and exit use them. Saves
 * and payments run on new threads, and the payment outcome reaches the game later through the
 * native PayResult callback.
 */
package com.tordedex.callJava;

import android.os.Build;
import android.util.Log;

import com.tordedex.connectserver.TordedexInterface;
import com.tordedex.platform.MonthlyGame.GameActivityCocos;
import com.tordedex.tv.sdk.TVSDKClient;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthlyCall {
    public static TVSDKClient tvsdk;
    /**
     * Set by GameActivityCocos.onCreate and passed to tvsdk.init, so it must be assigned before
     * the game sends "init".
     */
    public static GameActivityCocos activity;
    public static String productId = "";
    public static String orderCode = "";
    public static String account = "";
    public static String platformId = "";
    public static String cpId = "";
    public static String gameId = "";
    public static String key = "";
    /**
     * Stays 1000 unless the SDK's init answer carries a non-empty "maxPrice".
     */
    public static int  maxPrice = 1000;
    private static boolean isEnd = false;
    public static String returnCString = "";
    /**
     * Receives the product id and a result text ("success", the SDK's payResultInfo, "pay fail",
     * or empty), not an order code, despite the parameter name.
     */
    public static native void PayResult(String productId, String orderCode);
    public static int serverLoadParamTypeNums = 0;
    private static String[] m_szServeGameData;
    public static int saveGameDateType = -1;
    public static String saveGameDate = "";
    public static String saveConsumeProp ="";

	/**
	 * Returns "" for handlers that only set isEnd, the init JSON for "init", the unfinished orders
	 * for "login", the SDK level for "GetAndVersion" and the memory size in bytes for
	 * "getSystemMemorySize".
	 */
	public static String callJava(String in){
	   	Log.d("callJava", in);
	    System.out.println ("call:"+in);	   	
	    returnCString = "";
	    // Reset before dispatch so returnC() waits for this call's handler; an unknown name or a
	    // JSONException ends the call with an empty answer.
	    isEnd = false;
	    try {
	    	JSONObject jsCallin = new JSONObject(in);
			String szCallFuncName = jsCallin.getString("JavaInterfaceFunc");
			if(szCallFuncName.equals("init")){
				cpId = jsCallin.getString("cpId");
				gameId = jsCallin.getString("gameId");
				key = jsCallin.getString("key");
				serverLoadParamTypeNums = jsCallin.getInt("ServerLoadParamNums");//for server load game data's param
				tvsdkInit();
		   	}else if(szCallFuncName.equals("SaveGameData")){
		   		saveGameDateType = -1;
		   		saveGameDateType = jsCallin.getInt("SaveDateType");
		   		saveGameDate = jsCallin.getString("SaveDate");
		   		if(!saveGameDate.equals("") && saveGameDateType != -1){
		   			// The thread takes this call's values; the next call may overwrite the fields.
		   			final int type = saveGameDateType;
		   			final String data = saveGameDate;
	       		     new Thread() {
	       			public void run() {
	       				  TordedexInterface.SaveGameData("",type , data,"");
	       				}
	       			}.start();		   				
		   		}
	       		isEnd = true;
		   	}else if(szCallFuncName.equals("login")){
		   		tvsdkLogin();
		   	}else if(szCallFuncName.equals("GetAndVersion")){
		   		GetAndVersion();
		   	}else if(szCallFuncName.equals("getSystemMemorySize")){
		   		getSystemMemorySize();		   		
		   	}else if(szCallFuncName.equals("Pay")){
		   		productId = jsCallin.getString("ProductId");
		   		orderCode = jsCallin.getString("OrderCode");
		   		 // The payment thread lets callJava return at once; tvsdk.pay may take long, and
		   		 // its result comes back through PayResult rather than the return value.
		   		 new Thread() {
		   			public void run() {
		   				  tvsdkPay(productId, orderCode);	
		   				}
		   			}.start();		
		   			isEnd = true;
		   	 }else if(szCallFuncName.equals("SaveConsumeProp")){
	   		    saveConsumeProp = jsCallin.getString("Data");
	   		    SaveConsumeProp();
		   	}else if(szCallFuncName.equals("Exit")){
		   		tvsdkExit();		   		
		   	}else if(szCallFuncName == null || szCallFuncName.equals("")){
		   		// Returns without calling returnC, so this answer does not wait on isEnd.
		   		return "No Func To Call";
		   	}else {
		   		isEnd = true;
		   	}
		} catch (JSONException e) {
			e.printStackTrace();
			isEnd = true;
		}					
	    returnC();
		return returnCString;
	}
	/**
	 * Polls every 50 ms with no timeout, so a handler that never sets isEnd blocks the caller
	 * forever.
	 */
	public static void returnC(){
		while (!isEnd) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}   	
	}
	
	public static void tvsdkInit(){
	   	tvsdk=new TVSDKClient();
	   	HashMap<String, String> info=new HashMap<String, String>();
	   	info.put("key",key);
	   	info.put("cpId", cpId);
	   	info.put("gameId", gameId);
	   	info.put("deviceId", "");
	   	info.put("userId", account);
	   	info.put("isNetGame", "false");
	   	// On the first init, account is still empty, so the SDK gets an empty userId; its answer
	   	// then supplies the real one.
	   	String userInfo=tvsdk.init(info, activity);
	   	System.out.println("userInfo::::"+userInfo);
	   	 try {
			JSONObject jo = new JSONObject(userInfo);
			// If any of these keys is missing, the JSONException skips the keys after it, and
			// maxPrice keeps its previous value.
			platformId = jo.getString("bossId");
			account = jo.getString("userId");
			String max = jo.getString("maxPrice");
			if(max!= null && !max.equals(""))
			{
				maxPrice = Integer.parseInt(max);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	   	
	   	System.out.println("NetHander.account ::::" + account+"gameId" + gameId);
        TordedexInterface.initSDK(platformId,gameId,account);
	    // With ServerLoadParamNums 5, the array holds 5 slots but the loop fills 3, so the answer
	    // is {"ReturnData":[account, maxPrice, platformId, d0, d1, d2]}. Values from 0 to 2 load
	    // nothing.
	    m_szServeGameData = new String[serverLoadParamTypeNums];
	    JSONObject jsReturn = new JSONObject();/*  通过JSON 传送给cocos的数据*/
	    JSONArray jaReturnCString = new JSONArray();

	    jaReturnCString.put(account);
	    jaReturnCString.put("" +maxPrice);// max price
	    jaReturnCString.put(platformId);
	    for (int nBegin =0; nBegin < serverLoadParamTypeNums-2; nBegin++)
	    {
	    	m_szServeGameData[nBegin] = ifNullReturnZero(TordedexInterface.LoadGameData(nBegin));
	        jaReturnCString.put(m_szServeGameData[nBegin]);
	    }
	    try {
	    	jsReturn.put("ReturnData",jaReturnCString);
	    } catch (JSONException e) {
			e.printStackTrace();
		}

	    returnCString = jsReturn.toString(); 	
	   	isEnd = true;
	}
	private static String ifNullReturnZero(String szInput){
		  // An empty or missing value becomes "0".
		  return (szInput == null || szInput.equals(""))?"0":szInput;
	}
	public static void tvsdkLogin(){
		tvsdk.login();
		String szUnfinishedOrders = tvsdk.getUnfinshOrders();
		// Appends to the empty string that callJava reset, so the answer is only the SDK's
		// unfinished-orders text.
		returnCString = returnCString+szUnfinishedOrders;
		Log.d("tvsdkLogin", "tvsdkLogin:" + returnCString);
	    isEnd = true;
	}
	public static void tvsdkExit(){
	    tvsdk.close();
	    isEnd = true;
	}
	public static void GetAndVersion(){	
		  returnCString = android.os.Build.VERSION.SDK;
		  Log.d("GetAndVersion", "GetAndVersion:" + returnCString);
		  isEnd = true;
	}
	public static void getSystemMemorySize(){
		// MemTotal of /proc/meminfo is in kB; the game gets bytes.
		try {
			BufferedReader in = new BufferedReader(new FileReader("/proc/meminfo"));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith("MemTotal:")) {
					// A line "MemTotal:  2048000 kB" keeps the digits 2048000, times 1024 gives
					// 2097152000.
					returnCString = "" + Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024;
					break;
				}
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d("getSystemMemorySize", "getSystemMemorySize:" + returnCString);
		isEnd = true;
	}
	public static void SaveConsumeProp(){
		if (!saveConsumeProp.equals("")) {
			final String prop = saveConsumeProp;
			new Thread() {
				public void run() {
					TordedexInterface.SavePropConsume(prop);
				}
			}.start();
		}
		
		isEnd = true;
	}
	
	 /**
	  * The id is the account, the current milliseconds, and a number from 0 to 999, run together
	  * with no separator.
	  */
	 public static String getOnlyID() {
		    long time = System.currentTimeMillis();
		    return account + time + getRandom(1000);
		}
	 public static int getRandom(int max) {
		    Random random = new Random();
		    // Java's % can return a negative result, so max is added before the second %. With
		    // nextInt -2501 and max 1000: -501, then 499, then 499.
		    return (random.nextInt() % max + max) % max;
		}
	 
	public static void tvsdkPay(String productId,String orderCode){
			HashMap<String, String> pay = new HashMap<String, String>();
			pay.put("productId", productId);
			pay.put("notifyUrl", "");
			pay.put("gameExtend", "");
			// The game's order code is kept after the "_", following the generated unique prefix.
			pay.put("orderCode", getOnlyID() + "_" + orderCode);
			pay.put("userId", account);
			String result = tvsdk.pay(pay);
			String szPayRet = "";
			// A null result and a "payResult" other than "true" both count as failure; a
			// JSONException leaves szPayRet empty.
			if (result != null) {
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.getString("payResult").equals("true")) {
						System.out.println("pay success");
						szPayRet = "success";
					} else {
						System.out.println("pay fail");
						szPayRet = jo.getString("payResultInfo");		
					}
				} catch (JSONException e) {
						e.printStackTrace();
				}
			} else {
						System.out.println("pay fail");
						szPayRet = "pay fail";
			}
			PayResult(productId,szPayRet);//pay  result call back
			
	}
}
