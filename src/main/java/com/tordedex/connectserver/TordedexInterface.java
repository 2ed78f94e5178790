/*
 * Wraps a set of game backend HTTP endpoints: saving and loading game data, scores, leaderboards,
 * ranks, awards, version checks, CD-key gifts, coin ratios and login gifts. initSDK stores the
 * account identifiers in static fields, and every request method then reads them. Each request
 * method resets the shared sign accumulator and appends parameters through put, which grows both
 * the query string and the sign text. It then appends the key, MD5-hashes the result with md5s and
 * adds it as the last parameter. doSend hands the URL to connectserver on a worker thread and
 * polls for its reply, and the caller parses the JSON {Result, Description} envelope and records
 * the outcome in two public static fields.
 */
package com.tordedex.connectserver;

import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so the identifiers given to initSDK apply to every request in the process.
 * The public request methods are static synchronized, so they lock the class object and do not
 * interleave their use of sign.
 */
public class TordedexInterface {
	
	//BossID、GameID、Account
	static final String LOGTAG = "SJInterface";
	/**
	 * Only ever appended to the sign text before hashing; it is never placed in the query string
	 * itself.
	 */
	static final String game_PrivateKey = "YOUR_PRIVATE_KEY";
	/**
	 * Written on server-side failures with the reply's Description. Success paths do not clear it,
	 * so it can still hold a message from an earlier call.
	 */
	public static String g_szServerReturnDes = "";
	/**
	 * Outcome flag of the most recent call that reached a Result check. A call whose reply fails
	 * to parse leaves it unchanged.
	 */
	public static boolean g_bServerReturnResult = true;
	/**
	 * Concatenation of parameter values, built by put during one request. It is reset at the start
	 * of each request method and replaced by its MD5 hex before use.
	 */
	static String sign = "";
	/**
	 * Counts connection attempts for the current doSend. connectserver uses it to stop retrying.
	 */
	static int sendNum = 0;
	/**
	 * Last reply handed back by doSend, or an empty string when nothing arrived in time.
	 */
	static String receiveString = "";
	static String bossId = "";
	static String gameId = "";
	static String account = "";
	
	 static String yuming =  "api.service.example";
	 /**
	  * Evaluated once when the class initializes. Assigning yuming later does not change
	  * serverUrl.
	  */
	 static String serverUrl = "http://" + yuming + "/OTTGame/";
	
	/**
	 * Must run before any request method; otherwise account, bossId and gameId stay empty and are
	 * sent and signed as empty values.
	 */
	public static boolean initSDK(String szbossId, String szgameId, String szaccount){				
		bossId = szbossId;
		gameId = szgameId;
		account = szaccount;
		// Only empty strings are rejected here. Because "".equals(null) is false, a null argument
		// passes this check.
		if (!"".equals(bossId) && !"".equals(gameId) && !"".equals(account)){
			g_bServerReturnResult = true;
			return true;
		}
		else {
			g_bServerReturnResult = false;
			g_szServerReturnDes = "Contain Null Parma";
			return false;
		}
	}
	
	/** 
	    SaveGameData 保存用户的nickname、Type（自定义的类型）、gameData（游戏保存的各种需要 做云端备份的数据）、extend
	    到服务器。
	    * @param nickname
	    * @param type
	    * @param gamedata
	    * @param extend
	    * @return   调用是否成功
	    */
	   public static synchronized boolean SaveGameData(String nickname,int type,String gamedata,String extend){
	   		
	   		// Required because sign is static; without the reset, values from the previous request
	   		// would be prepended to this signature.
	   		sign = "";
	   		String url = serverUrl + "CommonService/SaveGameData.ashx";
	   		
	   		// Keys are added in alphabetical order, and put appends each value to sign in call
	   		// order, so reordering these calls changes the signature the server receives.
	   		url = put(url,"Account",account,false);
	   		url = put(url,"BossID",bossId,false);
	   		url = put(url,"Extend",extend,false);
	   		url = put(url,"GameData",gamedata,false);
	   		url = put(url,"GameID",gameId,false);
	   		url = put(url,"NickName",nickname,false);
	   		url = put(url,"Type",String.valueOf(type),false);
	   		
	   		// Example: with Account "u1", BossID "b", Extend "", GameID "g", NickName "n", Type
	   		// "2", the hashed text is "u1bgn2" followed by the key.
	   		sign = sign + game_PrivateKey;
	   		sign = md5s(sign);
	   		// The sign parameter is appended last and is not passed through put, so it is not
	   		// folded into its own hash.
	   		url = url + "&sign=" + sign;
	   		
	   		Log.d(LOGTAG, "SaveGameDataURL:" +url);
	   		// The calling thread sleeps inside doSend while a worker thread does the network I/O,
	   		// so this call can block for about ten seconds.
	   		String response = doSend(url);
	   		Log.d(LOGTAG, "SaveGameDataReturn:" +response);
	   		boolean bResult = false;
	   		try	{	   			
	   			// An empty or non-JSON response makes this constructor throw JSONException. The
	   			// catch then returns false and leaves both status fields untouched.
	   			JSONObject jo  = new JSONObject(response);
	   			int Result = jo.getInt("Result");
	   			if (Result == 0){//成功
	   				g_bServerReturnResult = true;
	   				bResult = true;
	   			}
	   			else {
	   				String Description = jo.getString("Description");
	   				Log.d(LOGTAG, "SaveGameData Description:" +Description);
	   				g_szServerReturnDes = jo.getString("Description");
	   				g_bServerReturnResult = false;
	   				bResult = false;
	   			}
	   		}
	   		catch (JSONException e){
	   			e.printStackTrace();
	   		}
	   		return bResult;
	   }
	   
	   /** 
	    LoadGameData  根据type加载 gameData
	    * @param type
	    * @return    失败返回空字符串，成功返回相应的 gamedata
	    */
	   public static synchronized String LoadGameData(int type){
	    	
	   		// Same signing scheme as SaveGameData, with only Account, BossID, GameID and Type in
	   		// alphabetical order.
	   		sign = "";
	   		String url = serverUrl + "CommonService/LoadGameData.ashx";
	   		
	   		url = put(url,"Account",account,false);
	   		url = put(url,"BossID",bossId,false);
	   		url = put(url,"GameID",gameId,false);
	   		url = put(url,"Type",String.valueOf(type),false);
	   		
	   		sign = sign + game_PrivateKey;
	   		sign = md5s(sign);
	   		url = url + "&sign=" + sign;
	   		String response = doSend(url);
	   		
	   		// 解析失败时原样返回服务器的应答
	   		String gameData = response;
	   		try	{	   			
	   			JSONObject jo  = new JSONObject(response);
	   			int Result = jo.getInt("Result");
	   			if (Result == 0){//成功
	   				// On success, Description is itself a JSON document in string form, so it is
	   				// parsed a second time to reach GameData.
	   				JSONObject jobj  = new JSONObject(jo.getString("Description"));
	   				gameData = jobj.getString("GameData");
	   				g_bServerReturnResult = true;
	   			}
	   			else {
	   				// A server-reported failure returns an empty string, while a parse failure
	   				// returns the raw response, as noted above.
	   				gameData = "";
	   				g_szServerReturnDes = jo.getString("Description");
	   				g_bServerReturnResult = false;
	   			}
	   		}
	   		catch (JSONException e){
	   			e.printStackTrace();
	   		}
		   return gameData;
	   }
	   /** 
	    SavePropConsume 保存道具消耗到服务器。 道具名 propName 自定义。
	    * @param propname
	    * @return 调用是否成功
	    */
	   public static synchronized boolean SavePropConsume(String propname){
	    	
	   		sign = "";
	   		// Signed text is Account + BossID + GameID + PropName + key, matching the put order.
	   		String url = serverUrl + "CommonService/SavePropConsume.ashx";
	   		
	   		url = put(url,"Account",account,false);
	   		url = put(url,"BossID",bossId,false);
	   		url = put(url,"GameID",gameId,false);
	   		url = put(url,"PropName",propname,false);
	   		
	   		sign = sign + game_PrivateKey;
	   		sign = md5s(sign);
	   		url = url + "&sign=" + sign;
	   		String response = doSend(url);
	   		boolean bResult = false;
	   		try	{	   			
	   			JSONObject jo  = new JSONObject(response);
	   			int Result = jo.getInt("Result");
	   			if (Result == 0){//成功
	   				bResult = true;
	   				g_bServerReturnResult = true;
	   			}
	   			else {
	   				String Description = jo.getString("Description");
	   				Log.d(LOGTAG, "SaveScore Description:" +Description);
	   				g_szServerReturnDes = jo.getString("Description");
	   				bResult = false;
	   				g_bServerReturnResult = false;
	   			}
	   		}
	   		catch (JSONException e){
	   			e.printStackTrace();
	   		}
		   return bResult;
	   }
	   
	   
	   
	   /**
	    * Unlike SaveGameData, Type is passed through as a String, and only Score is converted from
	    * int.
	    */
	   public static synchronized boolean SaveScore(String nickname,int score,String extend,String type){
	    	
	   		boolean bResult = true;
	   		sign = "";
	   		String url = serverUrl + "CommonService/SaveScore.ashx";
	   		
	   		url = put(url,"Account",account,false);
	   		url = put(url,"BossID",bossId,false);
	   		url = put(url,"Extend",extend,false);
	   		url = put(url,"GameID",gameId,false);
	   		url = put(url,"NickName",nickname,false);
	   		url = put(url,"Score",String.valueOf(score),false);
	   		url = put(url,"Type",type,false);
	   		
	   		sign = sign + game_PrivateKey;
	   		sign = md5s(sign);
	   		url = url + "&sign=" + sign;
	   		String response = doSend(url);
	   		try	{	   			
	   			JSONObject jo  = new JSONObject(response);
	   			int Result = jo.getInt("Result");
	   			if (Result == 0){//成功
	   				bResult = true;
	   				g_bServerReturnResult = true;
	   			}
	   			else {
	   				String Description = jo.getString("Description");
	   				Log.d(LOGTAG, "SaveScore Description:" +Description);
	   				g_bServerReturnResult = false;
	   				g_szServerReturnDes = jo.getString("Description");
	   				bResult = false;
	   			}
	   		}
	   		catch (JSONException e){
	   			e.printStackTrace();
	   			// A reply that cannot be parsed reports false here, so the caller sees a failure
	   			// even though the status fields keep their old values.
	   			bResult = false;
	   		}
		   return bResult;
	   }
	   /** 
	    根据传过来的参数num 获取type 的排行榜  。
	   
	    * @param num
	    * @param type
	    * @return 失败或排行榜为空时返回 null
	    */
	   public static synchronized Toplist GetToplist(int num,String type){
	    	
	   		
	   		sign = "";
	   		// No Account is sent, so the leaderboard request depends only on BossID, GameID, Num
	   		// and Type.
	   		String url = serverUrl + "CommonService/GetToplist.ashx";
	   		
	   		url = put(url,"BossID",bossId,false);
	   		url = put(url,"GameID",gameId,false);
	   		url = put(url,"Num",String.valueOf(num),false);
	   		url = put(url,"Type",type,false);
	   		
	   		sign = sign + game_PrivateKey;
	   		sign = md5s(sign);
	   		url = url + "&sign=" + sign;
	   		String response = doSend(url);
	   		Toplist toplist = null;
	   		try	{	   			
	   			JSONObject jo  = new JSONObject(response);
	   			int Result = jo.getInt("Result");
	   			if (Result == 0){//成功
	   				JSONObject jobj  = new JSONObject(jo.getString("Description"));
	   				// Account, NickName and Score arrive as three JSON-array strings whose
	   				// positions line up entry by entry.
	   				JSONArray array = new JSONArray(jobj.getString("Account"));
	   				// A successful reply with an empty Account array still returns null and leaves
	   				// g_bServerReturnResult as it was.
	   				if (array.length() > 0){
		   				toplist = new Toplist();		   				
		   				JSONArray Nickname = new JSONArray(jobj.getString("NickName"));
		   				JSONArray Score = new JSONArray(jobj.getString("Score"));
		   					   				
		   				toplist.listAccount = new String[array.length()];		   				
		   				toplist.listNickname = new String[array.length()];
		   				toplist.listScore = new int[array.length()];
						// The loop is bounded by the Account count. A shorter NickName or Score
						// array makes getString or getInt throw, and the method then returns null.
						for (int i = 0;i < array.length(); i++){
							toplist.listAccount[i] = array.getString(i);							
							toplist.listNickname[i] = Nickname.getString(i);
							// org.json's getInt accepts either a JSON number or a numeric string,
							// so "120" and 120 both yield 120.
							toplist.listScore[i] = Score.getInt(i);
						}
						g_bServerReturnResult  = true;
	   				}
	   			}
	   			else {
	   				String Description = jo.getString("Description");
	   				Log.d(LOGTAG, "SaveScore Description:" +Description);
	   				g_bServerReturnResult = false;
	   				g_szServerReturnDes = jo.getString("Description");	   				
	   			}
	   		}
	   		catch (JSONException e){
	   			e.printStackTrace();
	   			toplist = null;
	   		}
		   return toplist;
	   }
	   /** 
	    根据type 排行榜 查询用户这个榜排第几名。
	    * @param type
	    * @return 用户排名，失败返回 -999
	    */
	   public static synchronized int GetRank(String type){
	    	
	   		
	   		sign = "";
	   		String url = serverUrl + "CommonService/GetRank.ashx";
	   		
	   		url = put(url,"Account",account,false);
	   		url = put(url,"BossID",bossId,false);
	   		url = put(url,"GameID",gameId,false);
	   		url = put(url,"Type",type,false);
	   		
	   		sign = sign + game_PrivateKey;
	   		sign = md5s(sign);
	   		url = url + "&sign=" + sign;
	   		
	   		String response = doSend(url);
	   		
	   		
	   		// -999 is returned both when the server reports an error and when the reply cannot be
	   		// parsed.
	   		int nRank = -999;
	   		try	{	   			
	   			JSONObject jo  = new JSONObject(response);
	   			int Result = jo.getInt("Result");
	   			if (Result == 0){//成功
	   				JSONObject jobj  = new JSONObject(jo.getString("Description"));
	   				nRank = jobj.getInt("Rank");
	   				g_bServerReturnResult = true;
	   			}
	   			else {
	   				jo.getString("Description");
	   				Log.d(LOGTAG, "GetRank Description:" +  jo.getString("Description"));
	   				g_szServerReturnDes = jo.getString("Description");
	   				g_bServerReturnResult = false;
	   			}
	   		}
	   		catch (JSONException e){
	   			e.printStackTrace();
	   		}
		   return nRank;
	   }
	   /** 
	   获取服务器时间。
	   */
	   public static synchronized String GetServerTime(){
	    	
	   		
	   		sign = "";
	   		// Only BossID and GameID are signed, so the hashed text is bossId + gameId + key.
	   		String url = serverUrl + "CommonService/GetServerTime.ashx";
	   		
	   		url = put(url,"BossID",bossId,false);
	   		url = put(url,"GameID",gameId,false);
	   		
	   		sign = sign + game_PrivateKey;
	   		sign = md5s(sign);
	   		url = url + "&sign=" + sign;
	   		
	   		String response = doSend(url);
	   		// 解析失败时原样返回服务器的应答
	   		String dateTime = response;
	   		
	   		try	{	   			
	   			JSONObject jo  = new JSONObject(response);
	   			int Result = jo.getInt("Result");
	   			if (Result == 0){//成功
	   				dateTime = jo.getString("Description");
	   				g_bServerReturnResult = true;
	   			}
	   			else {
	   				// On a server error the Description text is returned in place of a time, so
	   				// callers must check g_bServerReturnResult to tell the two apart.
	   				dateTime = jo.getString("Description");
	   				Log.d(LOGTAG, "GetServerTime Description:" +  jo.getString("Description"));
	   				g_szServerReturnDes = jo.getString("Description");
	   				g_bServerReturnResult = false;
	   			}
	   		}
	   		catch (JSONException e){
	   			e.printStackTrace();
	   		}
	   		
	   		return dateTime;
	   }
	   /** 
	   保存用户的奖励，奖品描述放Extend 字段
	    * @param phone
	    * @param type
	    * @param value
	    * @param extend
	    * @return 调用是否成功
	    */
	   public static synchronized boolean SaveUserAward(String phone,String type,String value,String extend){
	    	
	   		
	   		sign = "";
	   		// Seven values are signed in key order: Account, BossID, Extend, GameID, Phone, Type,
	   		// Value.
	   		String url = serverUrl + "CommonService/SaveUserAward.ashx";
	   		
	   		url = put(url,"Account",account,false);
	   		url = put(url,"BossID",bossId,false);
	   		url = put(url,"Extend",extend,false);
	   		url = put(url,"GameID",gameId,false);
	   		url = put(url,"Phone",phone,false);
	   		url = put(url,"Type",type,false);
	   		url = put(url,"Value",value,false);
	   		
	   		sign = sign + game_PrivateKey;
	   		sign = md5s(sign);
	   		url = url + "&sign=" + sign;
	   		String response = doSend(url);
	   		boolean bResult = false;
	   		try	{	   			
	   			JSONObject jo  = new JSONObject(response);
	   			int Result = jo.getInt("Result");
	   			if (Result == 0){//成功
	   				bResult = true;
	   				g_bServerReturnResult = true;
	   			}
	   			else {
	   				bResult = false;
	   				Log.d(LOGTAG, "SaveUserAward Description:" +  jo.getString("Description"));
	   				g_szServerReturnDes = jo.getString("Description");
	   				g_bServerReturnResult = false;
	   			}
	   		}
	   		catch (JSONException e){
	   			e.printStackTrace();
			}
			return bResult;
	   }
	   /** 
	    从服务器获取最新版本号 version 和升级包的地址 url 。
	    * @return 成功返回 {version, url}，失败返回 {"-1"}
	    */
	   public static synchronized String[] GetVersion(){
	    	
	   		
	   		sign = "";
	   		String url = serverUrl + "CommonService/GetVersion.ashx";
	   		
	   		url = put(url,"BossID",bossId,false);
	   		url = put(url,"GameID",gameId,false);
	   		
	   		sign = sign + game_PrivateKey;
	   		sign = md5s(sign);
	   		url = url + "&sign=" + sign;
	   		
	   		String response = doSend(url);
	   		// Three result shapes: a {Version, Url} pair on success, {"-1"} on a server error, and
	   		// null if the reply cannot be parsed.
	   		String szArrarRet[] = null;
	   		
	   		try	{	   			
	   			JSONObject jo  = new JSONObject(response);
	   			int Result = jo.getInt("Result");
	   			if (Result == 0){//成功
	   				szArrarRet = new String[2];
	   				// Description holds a nested JSON object that carries Version and Url.
	   				JSONObject jObj = new JSONObject(jo.getString("Description"));
	   				szArrarRet[0] = jObj.getString("Version");
	   				szArrarRet[1] = jObj.getString("Url");
	   				g_bServerReturnResult = true;
	   			}
	   			else {
	   				szArrarRet = new String[1];
	   				szArrarRet[0] = "-1";
	   				g_bServerReturnResult = false;
	   				g_szServerReturnDes = jo.getString("Description");
	   			}
	   		}
	   		catch (JSONException e){
	   			e.printStackTrace();
	   		}
		   return szArrarRet;
	   }
	   /**
	    方法名称：保存用户的操作行为
	    参数1：操作类型
	    参数2：调用次数
	    * @return 调用是否成功
	    */
	   public static synchronized boolean SaveOperation(int type,int count){
	    	
	   		
	   		sign = "";
	   		// Count sorts before GameID, so it is appended second in the signed text after Account
	   		// and BossID.
	   		String url = serverUrl + "CommonService/SaveOperation.ashx";
	   		
	   		url = put(url,"Account",account,false);
	   		url = put(url,"BossID",bossId,false);
	   		url = put(url,"Count",String.valueOf(count),false);
	   		url = put(url,"GameID",gameId,false);
	   		url = put(url,"Type",String.valueOf(type),false);
	   		
	   		sign = sign + game_PrivateKey;
	   		sign = md5s(sign);
	   		url = url + "&sign=" + sign;
	   		
	   		String response = doSend(url);
	   		boolean bResult = false;
	   		
	   		try	{	   			
	   			JSONObject jo  = new JSONObject(response);
	   			int Result = jo.getInt("Result");
	   			if (Result == 0){//成功
	   				g_bServerReturnResult = true;
	   				bResult = true;
	   			}
	   			else {
	   				Log.d(LOGTAG, "SaveOperation Description:" +  jo.getString("Description"));
	   				g_bServerReturnResult = false;
	   				g_szServerReturnDes = jo.getString("Description");
	   				bResult = false;
	   			}
	   		}
	   		catch (JSONException e){
	   			e.printStackTrace();
			}
		   return bResult;
	   }
	  
	   /**
	    方法名称：通过CDK获取游戏内礼物。
	    参数1：cdkey 编码
	    Result 礼物数组，格式参考 CDkeyGift 类，失败返回空
	    * @return
	    */
	   public static synchronized CDkeyGift GetDataByCDKey(String  CDkey)
	   {

	   		sign = "";
	   		// Uses the HttpService path. The account is sent under the key UserID, which keeps the
	   		// alphabetical order BossID, CDKey, GameID, UserID.
	   		String url = serverUrl + "HttpService/GetDataByCDKey.ashx";

	   		url = put(url,"BossID",bossId,false);
	   		url = put(url,"CDKey",CDkey,false);
	   		url = put(url,"GameID",gameId,false);
	   		url = put(url,"UserID",account,false);

	   		sign = sign + game_PrivateKey;
	   		sign = md5s(sign);
	   		url = url + "&sign=" + sign;

	   		String response = doSend(url);
	   		System.out.println("GetdataByCDKey"+url);
	   		CDkeyGift cdkeyGift = null;
	   		
	   		try	{
	   		
	   			JSONObject jo  = new JSONObject(response);
	   			int Result = jo.getInt("Result");
	   			if (Result == 0){//成功
	   				JSONObject jobj  = new JSONObject(jo.getString("Description"));
	   				// PropID sets the gift count. PropName and Count must have at least as many
	   				// entries, or the lookup throws and the method returns null.
	   				JSONArray array = new JSONArray(jobj.getString("PropID"));
	   				// As with the leaderboard, a successful reply with no PropID entries returns
	   				// null without updating g_bServerReturnResult.
	   				if (array.length() > 0){
	   					cdkeyGift = new CDkeyGift();			   				
		   				JSONArray propname = new JSONArray(jobj.getString("PropName"));
		   				JSONArray count = new JSONArray(jobj.getString("Count"));
		   					   				
		   				cdkeyGift.listPropID = new String[array.length()];		   				
		   				cdkeyGift.listPropName = new String[array.length()];
		   				cdkeyGift.listCount = new String[array.length()];
						for (int i = 0;i < array.length(); i++){
							cdkeyGift.listPropID[i] = array.getString(i);							
							cdkeyGift.listPropName[i] = propname.getString(i);
							cdkeyGift.listCount[i] = count.getString(i);
						}
						g_bServerReturnResult = true;
	   				}
	   			}
	   			else {
	   				Log.d(LOGTAG, "GetDataByCDKey Description:" +  jo.getString("Description"));
	   				g_bServerReturnResult = false;
	   				g_szServerReturnDes = jo.getString("Description");
	   			}
	   		}
	   		catch (JSONException e){
	   			e.printStackTrace();
	   			cdkeyGift = null;
	   		}
	   		return cdkeyGift;
	   }
	   
	   /**
	    方法名称：*获取各种币的配置汇率 CoinRatio 类此数据供参考
	    参数1：
	    Result 如果失败的话 返回空，成功的话返回解析到的 CoinRatio 类
	    * @return
	    */
	   public static synchronized CoinRatio GetCoinRatio(){

	   		sign = "";
	   		String url = serverUrl + "HttpService/GetCoinRatio.ashx";

	   		url = put(url,"BossID",bossId,false);
	   		url = put(url,"GameID",gameId,false);
	   		sign = sign + game_PrivateKey;
	   		sign = md5s(sign);
	   		url = url + "&sign=" + sign;

	   		String response = doSend(url);
	   		CoinRatio coinratio = null;
	   		
	   		try	{
	   			
	   			JSONObject jo  = new JSONObject(response);
	   			int Result = jo.getInt("Result");
	   			if (Result == 0){//成功
	   				JSONObject jobj  = new JSONObject(jo.getString("Description"));
	   				// CoinID drives the loop bound, while listCoinName and listRatio are sized
	   				// from their own arrays.
	   				JSONArray array = new JSONArray(jobj.getString("CoinID"));
	   				if (array.length() > 0){
	   					coinratio = new CoinRatio();			   				
		   				JSONArray coinname = new JSONArray(jobj.getString("CoinName"));
		   				JSONArray ratio = new JSONArray(jobj.getString("Ratio"));
		   					   				
		   				coinratio.listCoinID = new String[array.length()];		   				
		   				coinratio.listCoinName = new String[coinname.length()];
		   				coinratio.listRatio = new String[ratio.length()];
						// A CoinName or Ratio array shorter than CoinID throws inside the loop,
						// and the method then returns null.
						for (int i = 0;i < array.length(); i++){
							coinratio.listCoinID[i] = array.getString(i);							
							coinratio.listCoinName[i] = coinname.getString(i);
							coinratio.listRatio[i] = ratio.getString(i);
						}
						g_bServerReturnResult = true;
	   				}
	   			}
	   			else {
	   				Log.d(LOGTAG, "GetCoinRatio Description:" +  jo.getString("Description"));
	   				g_szServerReturnDes = jo.getString("Description");
	   				g_bServerReturnResult = false;
	   			}
	   		}
	   		catch (JSONException e){
	   			e.printStackTrace();
	   			coinratio = null;
	   		}
	   		return coinratio;
	   }
	   /**
	    方法名称：*登录赠送道具
	    参数1：
	    Result 如果失败的话 返回空，成功的话返回解析到的 CDkeyGift 类
	    * @return
	    */
	   public static synchronized CDkeyGift GetLoginData()
	   {
	    	
	   		
	   		sign = "";
	   		// Sends no account, so the hashed text is bossId + gameId + key.
	   		String url = serverUrl + "HttpService/GetLoginData.ashx";
	   		
	   		url = put(url,"BossID",bossId,false);
	   		url = put(url,"GameID",gameId,false);
	   		sign = sign + game_PrivateKey;
	   		sign = md5s(sign);
	   		url = url + "&sign=" + sign;
	   		
	   		String response = doSend(url);
	   		
	   		
	   		CDkeyGift cdkeyGift = null;
	   		
	   		try	{
	   			
	   			JSONObject jo  = new JSONObject(response);
	   			int Result = jo.getInt("Result");
	   			if (Result == 0){//成功
	   				// The reply shape matches GetDataByCDKey: parallel PropID, PropName and Count
	   				// arrays nested inside Description.
	   				JSONObject jobj  = new JSONObject(jo.getString("Description"));
	   				JSONArray array = new JSONArray(jobj.getString("PropID"));
	   				if (array.length() > 0){
	   					cdkeyGift = new CDkeyGift();			   				
		   				JSONArray propname = new JSONArray(jobj.getString("PropName"));
		   				JSONArray count = new JSONArray(jobj.getString("Count"));
		   					   				
		   				cdkeyGift.listPropID = new String[array.length()];		   				
		   				cdkeyGift.listPropName = new String[array.length()];
		   				cdkeyGift.listCount = new String[array.length()];
						for (int i = 0;i < array.length(); i++){
							cdkeyGift.listPropID[i] = array.getString(i);							
							cdkeyGift.listPropName[i] = propname.getString(i);
							cdkeyGift.listCount[i] = count.getString(i);
						}
						g_bServerReturnResult = true;
	   				}
	   			}
	   			else {
	   				Log.d(LOGTAG, "GetLoginData Description:" +  jo.getString("Description"));
	   				g_bServerReturnResult = false;
	   				g_szServerReturnDes = jo.getString("Description");
	   			}
	   		}
	   		catch (JSONException e){
	   			e.printStackTrace();
	   			cdkeyGift = null;
	   		}
	   		return cdkeyGift;
	   }
	   /**
	   方法名称：* 读取服务端赠送道具的额度
	   参数一：PropID （道具编号）
	   Result 失败返回 -999，成功则返回整型数
	   * @return
	   */
	   public static synchronized int GetAwardProp(String propId)
	    {
	    	
	   		
	   		sign = "";
	   		String url = serverUrl + "CommonService/GetAwardProp.ashx";
	   		
	   		url = put(url,"Account",account,false);
	   		url = put(url,"BossID",bossId,false);
	   		url = put(url,"GameID",gameId,false);
	   		url = put(url,"PropID",propId,false);
	   		
	   		sign = sign + game_PrivateKey;
	   		sign = md5s(sign);
	   		url = url + "&sign=" + sign;
	   		
	   		String response = doSend(url);
	   		
	   		
	   		// Returned unchanged for a server error or a parse failure; otherwise it is replaced
	   		// by the Value field of the nested Description object.
	   		int nValue = -999;
	   		
	   		try	{
	   			
	   			JSONObject jo  = new JSONObject(response);
	   			int Result = jo.getInt("Result");
	   			if (Result == 0){//成功
	   				JSONObject jobj  = new JSONObject(jo.getString("Description"));
	   				nValue = jobj.getInt("Value");
	   				g_bServerReturnResult = true;
	   			}
	   			else {
	   				jo.getString("Description");
	   				Log.d(LOGTAG, "GetRank Description:" +  jo.getString("Description"));
	   				g_bServerReturnResult = false;
	   				g_szServerReturnDes = jo.getString("Description");
	   			}
	   		}
	   		catch (JSONException e){
	   			e.printStackTrace();
	   		}
	   		return nValue;
	    }
	   
	   // 追加参数到url（值经URL编码），同时把参数值拼接进 sign
	   private static String put(String url,String key,String v,boolean isEncode){
	   		// The first parameter opens the query with "?", and every later one joins with "&".
	   		if (url.indexOf("?") == -1)
	   		{
	   			// The sign text receives the unescaped value, while the URL receives its
	   			// percent-escaped form. For "a b", sign gains "a b" and the URL gains "Key=a%20b".
	   			sign += isEncode ? encode(v):v;
	   			url = url + "?" + key + "=" + Uri.encode(isEncode ? encode(v):v);
	   		}
	   		else
	   		{
	   			sign += isEncode ? encode(v):v;
	   			url = url + "&" + key + "=" + Uri.encode(isEncode ? encode(v):v);
	   		}
	   		return url;
	   }
	   
	   /**
	    * Maps each UTF-16 char to its decimal code wrapped in bars. For example, "ab" becomes
	    * "|97||98|" and the empty string becomes "".
	    */
	   public static String encode(String s){
	   		String ret = "";
	   		char[] ch = s.toCharArray();
	   		for (int i = 0;i < ch.length; i++){
	   			ret += "|" + (int) ch[i] + "|" ;
	   		}
	   		return ret;
	   }
	
	
	//--------------------------------------HttpReurl-------------------------------------------
		private static String doSend(final String url){
			// 每次调用有自己的应答，超时后迟到的线程不会改写下一次调用的应答
			final String[] reply = { "" };
			// Resets the attempt counter so connectserver can try up to three times within this
			// call.
			sendNum = 0;
			new Thread(){						
				public void run(){					
					// The worker writes the reply into this call's own array element, which the
					// polling loop below reads.
					reply[0] = connectserver(url);								 
				}				
			}.start();				
			// Counts polls. At 200 ms each, the cap of 50 gives about ten seconds, and the loop
			// exits as soon as reply[0] becomes non-empty.
			int num = 0;
			// 最多等待约10秒
			while (reply[0].equals("") && num < 50){			
				num++;
				try {
					Thread.sleep(200);
				} 
				catch (Exception e1) {
					e1.printStackTrace();
				}				
			}
			// Whatever the worker has written by the time polling stops is returned, including an
			// empty string on timeout.
			receiveString = reply[0];
			if (receiveString == null || receiveString.equals("")){
				Log.d(LOGTAG,"无法连接到服务器，稍后再试!");				
			}
			
			return receiveString;	
		}
		/**
		 * Performs one GET and reads a length-prefixed body. It recurses while the result is empty
		 * and attempts remain.
		 */
		private static String connectserver(String url){	
			sendNum++;
			String content = "";
			InputStream data_In = null;
			ByteArrayOutputStream bytearrayoutputstream = null;
			HttpURLConnection httpConn = null;
			try {
				URL qurl = new URL(url);			
				httpConn = (HttpURLConnection) qurl.openConnection(); 
				// Any status other than 200 leaves content empty, which triggers the retry check
				// below.
				if (200 == httpConn.getResponseCode()){
					content = "no null";
					data_In = httpConn.getInputStream();
					byte lengthBytes[];
		        	byte body[];
		        	bytearrayoutputstream = new ByteArrayOutputStream();
		            lengthBytes = new byte[4];
		            new DataInputStream(data_In).readFully(lengthBytes);
		            // The first four bytes give the body length in little-endian order, decoded by
		            // getInt.
		            int length = getInt(lengthBytes);			
		            for (int k = 0; k < length; k++) {//前4个字节为小端序的数据长度
		                // The body is read byte by byte, up to length bytes. Reading stops early
		                // if the stream ends, so a short body is kept as far as it goes.
		                int c = data_In.read();
		                if (c == -1) break;
		                bytearrayoutputstream.write(c);
		            }		
		            try{			            				
		            	body = bytearrayoutputstream.toByteArray();
			            // The body is decoded as GB2312, not the platform default charset.
			            content = new String(body,"GB2312");	
		            }
		            catch (Exception ex) {
		        		
		        	}          
		        }
			} 
			catch (Exception e) {
				e.printStackTrace();
				
			}
			finally{
				// Streams and the connection are released whether the request succeeded or threw.
				if (bytearrayoutputstream != null){
					try {
						bytearrayoutputstream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (data_In != null){	
					try {
						data_In.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (httpConn != null)
				{
					httpConn.disconnect();
				}
			}
			// With sendNum reset to 0 by doSend, attempts run at sendNum 1, 2 and 3. The check 3 <
			// 3 fails, so there are at most three attempts per doSend.
			if ((content == null || content.equals("")) && sendNum < 3){
				content = connectserver(url);
			}
			return content;
		}
		
		/**
		 * Hashes the platform-default bytes of the text and returns 32 lowercase hex digits. If
		 * MD5 is unavailable it returns an empty string.
		 */
		public static String md5s(String plainText){
			String str =""; 
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				md.update(plainText.getBytes());
				byte b[] = md.digest();			
				int i;
				StringBuffer buf = new StringBuffer("");
				for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Java bytes are signed, so a byte of -1 becomes 255 and is written as "ff".
				if(i<0)
				i+= 256;
				// Pads single-digit values, so 10 is written as "0a" and every byte gives exactly
				// two characters.
				if(i<16)
				buf.append("0");
				buf.append(Integer.toHexString(i));
				}
				str=buf.toString();
			} 
			catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			return str;
		}
		/**
		 * Reads the bytes as a little-endian unsigned number. For example, {0x10, 0x01, 0x00,
		 * 0x00} gives 16 + 256 = 272. A null array gives -1.
		 */
		private static int getInt(byte[] data) {
	        if (data == null) {
	            return -1;
	        }
	        int r = 0;
	        for (int i = 0; i < data.length; ++i) {
	            // The 0xff mask stops sign extension, so byte 0x80 adds 128 instead of a negative
	            // value.
	            r += ((0xff & data[i]) << (i * 8));
	        }
	        return r;
	    }
		/**
		 * Produces the same 32-character lowercase MD5 hex string as md5s, using the same loop.
		 */
		public static String md5S(String plainText) {
			String str =""; 
	    	try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				md.update(plainText.getBytes());
				byte b[] = md.digest();			
				int i;
				StringBuffer buf = new StringBuffer("");
				for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if(i<0)
				i+= 256;
				if(i<16)
				buf.append("0");
				buf.append(Integer.toHexString(i));
				}
				str=buf.toString();
			} 
	    	catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
	    	return str;
	    }
}
