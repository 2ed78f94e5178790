/*
 * Stand-in for the game's server (/OTTGame/...) and the TV SDK's server (/TVSDK/...), which can't
 * be had here: one HTTP server on a free port of 127.0.0.1, reached through the JVM's proxy setting
 * so that the host names in the code stay. It answers each call from its parameters and from what
 * earlier calls stored, in memory; its seed data (products, pictures, CD-keys, coin ratios, login
 * gifts, the newest version) is server-data.json beside it.
 */
package com.tordedex.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer implements HttpHandler {
	public static final String DIR = "stubs/host/com/tordedex/host/";
	private JSONObject seed;
	private HttpServer server;

	// the game's server, per Account|BossID|GameID
	public Map<String, String> gameData = new HashMap<String, String>();
	public List<String> propConsume = new ArrayList<String>();
	public Map<String, Integer> operations = new HashMap<String, Integer>();
	private Map<String, String> awards = new HashMap<String, String>();
	private Map<String, Map<String, JSONObject>> scores = new HashMap<String, Map<String, JSONObject>>();
	private Set<String> usedCDKeys = new HashSet<String>();
	// the TV SDK's server
	public Map<String, String> users = new HashMap<String, String>();
	public Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
	public Map<String, String> propNotify = new HashMap<String, String>();
	private Map<String, String> userIds = new HashMap<String, String>();

	public StubServer() throws Exception {
		seed = new JSONObject(new String(Files.readAllBytes(new File(DIR + "server-data.json").toPath()), "UTF-8"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1).replace(".ashx", "");
			Map<String, String> p = new HashMap<String, String>();
			String query = ex.getRequestURI().getRawQuery();
			if (query != null) {
				for (String pair : query.split("&")) {
					int i = pair.indexOf('=');
					p.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
			byte[] body;
			if (path.startsWith("/TVSDK/pic/")) {
				File file = new File(DIR + name);
				if (!file.exists()) {
					reply(ex, 404, new byte[0]);
					return;
				}
				body = Files.readAllBytes(file.toPath());
			} else if (path.startsWith("/TVSDK/")) {
				body = sdk(name, p, "http://" + ex.getRequestHeaders().getFirst("Host") + "/TVSDK/pic/")
						.toString().getBytes("UTF-8");
			} else {
				// 4-byte little-endian length, then the GB2312 body
				byte[] json = game(name, p).toString().getBytes("GB2312");
				body = new byte[json.length + 4];
				for (int i = 0; i < 4; i++) {
					body[i] = (byte) (json.length >> (i * 8));
				}
				System.arraycopy(json, 0, body, 4, json.length);
			}
			reply(ex, 200, body);
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	private void reply(HttpExchange ex, int code, byte[] body) throws Exception {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static JSONObject answer(int result, Object description) throws JSONException {
		return new JSONObject().put("Result", result).put("Description", description.toString());
	}

	JSONObject game(String name, Map<String, String> p) throws JSONException {
		String user = p.get("Account") + "|" + p.get("BossID") + "|" + p.get("GameID");
		if (name.equals("SaveGameData")) {
			gameData.put(user + "|" + p.get("Type"), p.get("GameData"));
		} else if (name.equals("LoadGameData")) {
			String data = gameData.get(user + "|" + p.get("Type"));
			return data == null ? answer(1, "no game data saved") : answer(0, new JSONObject().put("GameData", data));
		} else if (name.equals("SavePropConsume")) {
			propConsume.add(user + "|" + p.get("PropName"));
		} else if (name.equals("SaveScore")) {
			Map<String, JSONObject> board = board(p);
			JSONObject old = board.get(p.get("Account"));
			int score = Integer.parseInt(p.get("Score"));
			if (old == null || old.getInt("Score") < score) {
				board.put(p.get("Account"), new JSONObject().put("NickName", p.get("NickName")).put("Score", score));
			}
		} else if (name.equals("GetToplist") || name.equals("GetRank")) {
			final Map<String, JSONObject> board = board(p);
			List<String> ranked = new ArrayList<String>(board.keySet());
			Collections.sort(ranked, new Comparator<String>() {
				public int compare(String a, String b) {
					return board.get(b).optInt("Score") - board.get(a).optInt("Score");
				}
			});
			if (name.equals("GetRank")) {
				int rank = ranked.indexOf(p.get("Account")) + 1;
				return rank == 0 ? answer(1, "no score saved") : answer(0, new JSONObject().put("Rank", rank));
			}
			JSONArray accounts = new JSONArray(), nicknames = new JSONArray(), list = new JSONArray();
			for (int i = 0; i < ranked.size() && i < Integer.parseInt(p.get("Num")); i++) {
				accounts.put(ranked.get(i));
				nicknames.put(board.get(ranked.get(i)).get("NickName"));
				list.put(board.get(ranked.get(i)).get("Score"));
			}
			return answer(0, new JSONObject().put("Account", accounts).put("NickName", nicknames).put("Score", list));
		} else if (name.equals("GetServerTime")) {
			return answer(0, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		} else if (name.equals("SaveUserAward")) {
			awards.put(user + "|" + p.get("Type"), p.get("Value"));
		} else if (name.equals("GetAwardProp")) {
			String value = awards.get(user + "|" + p.get("PropID"));
			return value == null ? answer(1, "no award saved") : answer(0, new JSONObject().put("Value", value));
		} else if (name.equals("GetVersion")) {
			return answer(0, seed.getJSONObject("version"));
		} else if (name.equals("SaveOperation")) {
			Integer count = operations.get(user + "|" + p.get("Type"));
			operations.put(user + "|" + p.get("Type"), (count == null ? 0 : count) + Integer.parseInt(p.get("Count")));
		} else if (name.equals("GetDataByCDKey")) {
			JSONObject gifts = seed.getJSONObject("cdkeys").optJSONObject(p.get("CDKey"));
			if (gifts == null) {
				return answer(1, "unknown CD-key");
			}
			return usedCDKeys.add(p.get("CDKey") + "|" + p.get("UserID")) ? answer(0, gifts) : answer(1, "CD-key already used");
		} else if (name.equals("GetCoinRatio")) {
			return answer(0, seed.getJSONObject("coinRatio"));
		} else if (name.equals("GetLoginData")) {
			return answer(0, seed.getJSONObject("loginGifts"));
		} else {
			return answer(1, "unknown call " + name);
		}
		return answer(0, "success");
	}

	private Map<String, JSONObject> board(Map<String, String> p) {
		String type = p.get("BossID") + "|" + p.get("GameID") + "|" + p.get("Type");
		if (!scores.containsKey(type)) {
			scores.put(type, new HashMap<String, JSONObject>());
		}
		return scores.get(type);
	}

	JSONObject sdk(String name, Map<String, String> p, String pictures) throws JSONException {
		JSONObject ok = new JSONObject().put("Result", 0);
		JSONObject fail = new JSONObject().put("Result", 1);
		JSONArray products = seed.getJSONObject("games").optJSONArray(String.valueOf(p.get("gameId")));
		JSONObject order = orders.get(String.valueOf(p.get("threeRdOrderCode")));
		if (name.equals("getUserId")) {
			if (!userIds.containsKey(p.get("mac"))) {
				userIds.put(p.get("mac"), "tv" + (10001 + userIds.size()));
			}
			return ok.put("userId", userIds.get(p.get("mac")));
		} else if (name.equals("login") || name.equals("heartBeat") || name.equals("logOut")) {
			users.put(p.get("userId"), name);
			if (name.equals("login")) {
				JSONArray huodong = new JSONArray();
				for (int i = 0; i < seed.getJSONArray("huodong").length(); i++) {
					JSONObject event = seed.getJSONArray("huodong").getJSONObject(i);
					huodong.put(new JSONObject().put("url", pictures + event.getString("picture")).put("time", event.get("time")));
				}
				ok.put("guanggao", pictures + seed.getString("guanggao")).put("huodong", huodong);
			}
			return ok;
		} else if (name.equals("get3rdConfig") && products != null) {
			return ok.put("products", products);
		} else if (name.equals("toupOrder") && products != null) {
			for (int i = 0; i < products.length(); i++) {
				if (products.getJSONObject(i).getString("productId").equals(p.get("productId"))) {
					String code = "TV" + (100001 + orders.size());
					orders.put(code, new JSONObject().put("orderCode", code).put("productId", p.get("productId")).put("status", "pending"));
					return ok.put("orderCode", code);
				}
			}
			return fail.put("Description", "unknown product " + p.get("productId"));
		} else if (name.equals("topupResult") && order != null) {
			order.put("status", "true".equals(p.get("threeRdReturnPayResult")) ? "paid" : "failed");
			return ok;
		} else if (name.equals("getOrderStatus")) {
			JSONArray codes = new JSONArray(p.get("orders")), status = new JSONArray();
			for (int i = 0; i < codes.length(); i++) {
				JSONObject one = orders.get(codes.getString(i));
				status.put(one != null ? one : new JSONObject().put("orderCode", codes.getString(i)).put("status", "unknown"));
			}
			return ok.put("orders", status);
		} else if (name.equals("gamePropNotify") && order != null) {
			propNotify.put(order.getString("orderCode"), p.get("flag"));
			return ok;
		}
		return fail.put("Description", "can't answer " + name + " " + p);
	}
}
