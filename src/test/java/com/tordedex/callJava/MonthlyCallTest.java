/*
 * Drives MonthlyCall with JSON that names a function, through GameStart.call, which runs it on a
 * game thread the way the native game would, against StubServer. Before each test, the activity is
 * relaunched and MonthlyCall.account is cleared, so each init has to fetch or load the account
 * again. The tests cover init's answer and its stored account, saved data coming back, the version
 * and memory calls, prop consumption and logout reaching the server, and empty, unknown or
 * malformed calls.
 */
package com.tordedex.callJava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tordedex.host.GameStart;
import com.tordedex.tv.sdk.utils.RmsAdapter;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonthlyCallTest {
	/**
	 * ServerLoadParamNums 4 makes init answer 5 entries: the account, then four loaded values.
	 */
	static final String INIT = "{\"JavaInterfaceFunc\":\"init\",\"cpId\":\"3001\",\"gameId\":\"2001\",\"key\":\"k3y\",\"ServerLoadParamNums\":4}";

	static JSONArray init() throws Exception {
		return new JSONObject(GameStart.call(INIT)).getJSONArray("ReturnData");
	}

	@Before
	public void launch() throws Exception {
		GameStart.launch();
		MonthlyCall.account = "";
	}

	@Test
	public void initAnswersAccountAndLoadedValuesAndKeepsTheAccount() throws Exception {
		JSONArray data = init();
		String account = data.getString(0);
		assertFalse(account.equals(""));
		assertEquals("10000", data.getString(1));
		assertEquals("1001", data.getString(2));
		assertEquals(5, data.length());
		// The account is stored under "tvsdk" + cpId + gameId, here "tvsdk30012001".
		assertEquals(account, RmsAdapter.getInstance().getString("tvsdk30012001", 0));
		// The in-memory account is cleared, so the second init has to read the account back from
		// the store; getting the same one shows that it persisted.
		MonthlyCall.account = "";
		assertEquals(account, init().getString(0));
	}

	@Test
	public void savedGameDataComesBackAtTheNextInit() throws Exception {
		init();
		GameStart.call("{\"JavaInterfaceFunc\":\"SaveGameData\",\"SaveDateType\":1,\"SaveDate\":\"gold-77\"}");
		// The save reaches the server asynchronously; polls up to 200 × 50 ms = 10 s.
		for (int i = 0; i < 200 && GameStart.server.gameData.isEmpty(); i++) {
			GameStart.runFor(50);
		}
		// Index 4 is the last of the four loaded values.
		assertEquals("gold-77", init().getString(4));
	}

	@Test
	public void versionAndMemorySize() throws Exception {
		assertEquals("35", GameStart.call("{\"JavaInterfaceFunc\":\"GetAndVersion\"}"));
		long kB = 0;
		// The expected size comes from MemTotal in /proc/meminfo on the machine running the test,
		// in kB, times 1024: 16000000 kB gives 16384000000.
		for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
			if (line.startsWith("MemTotal:")) {
				kB = Long.parseLong(line.split("\\s+")[1]);
			}
		}
		assertEquals(String.valueOf(kB * 1024), GameStart.call("{\"JavaInterfaceFunc\":\"getSystemMemorySize\"}"));
	}

	@Test
	public void consumedPropAndExitReachTheServer() throws Exception {
		String account = init().getString(0);
		GameStart.call("{\"JavaInterfaceFunc\":\"SaveConsumeProp\",\"Data\":\"potion-3\"}");
		GameStart.call("{\"JavaInterfaceFunc\":\"Exit\"}");
		for (int i = 0; i < 200 && GameStart.server.propConsume.isEmpty(); i++) {
			GameStart.runFor(50);
		}
		// The server records the account, 1001, the gameId 2001 and the data, joined by "|".
		assertEquals("[" + account + "|1001|2001|potion-3]", GameStart.server.propConsume.toString());
		// The server keeps the last call made for each account, and Exit made it logOut.
		assertEquals("logOut", GameStart.server.users.get(account));
	}

	@Test
	public void emptyFunctionAnswersAtOnce() {
		assertEquals("No Func To Call", GameStart.call("{\"JavaInterfaceFunc\":\"\"}"));
	}

	@Test
	public void unknownOrMalformedCallAnswersEmpty() throws Exception {
		// The second string is cut short and is not valid JSON. Each call runs on its own daemon
		// thread, joined with a 5 s limit, so a call that blocks fails the test instead of hanging
		// it.
		for (final String json : new String[] { "{\"JavaInterfaceFunc\":\"Fly\"}", "{\"JavaInterfaceFunc\":" }) {
			Thread game = new Thread() {
				public void run() {
					MonthlyCall.callJava(json);
				}
			};
			game.setDaemon(true);
			game.start();
			game.join(5000);
			assertFalse(game.isAlive());
			assertEquals("", MonthlyCall.returnCString);
		}
	}
}
