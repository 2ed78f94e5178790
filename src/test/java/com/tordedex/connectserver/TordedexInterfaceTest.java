/*
 * Calls TordedexInterface's static methods directly against StubServer. initSDK switches the
 * current account, so every call after it is made as that account. One test goes through scores,
 * the top list and rank, CD keys, awards, version, coin ratio, login data, server time, operation
 * counts and game data; the other recomputes the request sign.
 */
package com.tordedex.connectserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tordedex.host.GameStart;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TordedexInterfaceTest {

	@Before
	public void server() throws Exception {
		GameStart.launch();
	}

	@Test
	public void otherCallsAnswerFromTheServer() {
		TordedexInterface.initSDK("1001", "2001", "ann");
		assertTrue(TordedexInterface.SaveScore("Ann", 50, "", "week"));
		TordedexInterface.initSDK("1001", "2001", "bob");
		TordedexInterface.SaveScore("Bob", 80, "", "week");
		TordedexInterface.initSDK("1001", "2001", "cat");
		TordedexInterface.SaveScore("Cat", 70, "", "week");
		// Three accounts each save one weekly score; the top 2 are bob with 80 and cat with 70,
		// and the current account, cat, ranks 2.
		Toplist top = TordedexInterface.GetToplist(2, "week");
		assertArrayEquals(new String[] { "bob", "cat" }, top.listAccount);
		assertArrayEquals(new int[] { 80, 70 }, top.listScore);
		assertEquals(2, TordedexInterface.GetRank("week"));

		assertEquals("gem", TordedexInterface.GetDataByCDKey("WELCOME2026").listPropName[1]);
		// A CD key works once; the second use gives null and leaves the server's reason in
		// g_szServerReturnDes.
		assertNull(TordedexInterface.GetDataByCDKey("WELCOME2026"));
		assertEquals("CD-key already used", TordedexInterface.g_szServerReturnDes);

		assertTrue(TordedexInterface.SaveUserAward("", "p9", "30", ""));
		assertEquals(30, TordedexInterface.GetAwardProp("p9"));
		// -999 comes back for a prop with no award.
		assertEquals(-999, TordedexInterface.GetAwardProp("p10"));

		assertEquals("1.1", TordedexInterface.GetVersion()[0]);
		assertEquals("10", TordedexInterface.GetCoinRatio().listRatio[1]);
		assertEquals("energy", TordedexInterface.GetLoginData().listPropName[0]);
		assertTrue(TordedexInterface.GetServerTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		TordedexInterface.SaveOperation(3, 2);
		// Operation counts add up: 2 then 5 gives 7, kept under account|1001|2001|type.
		assertTrue(TordedexInterface.SaveOperation(3, 5));
		assertEquals(Integer.valueOf(7), GameStart.server.operations.get("cat|1001|2001|3"));

		// Spaces, "&", "=" and non-ASCII text have to survive the trip, which checks the encoding
		// of values.
		assertTrue(TordedexInterface.SaveGameData("Cat Lee", 4, "gold 5&gem=2 金", ""));
		assertEquals("gold 5&gem=2 金", TordedexInterface.LoadGameData(4));
	}

	@Test
	public void signIsTheMd5OfTheValuesInOrderAndThePrivateKey() throws Exception {
		TordedexInterface.initSDK("1001", "2001", "ann");
		TordedexInterface.SaveOperation(3, 2);
		// Account, BossID, Count, GameID, Type, then the key
		byte[] md5 = MessageDigest.getInstance("MD5").digest(("ann" + "1001" + "2" + "2001" + "3" + "YOUR_PRIVATE_KEY").getBytes("UTF-8"));
		// The sign is the lowercase hex MD5, zero-padded to 32 digits.
		assertEquals(String.format("%032x", new BigInteger(1, md5)), TordedexInterface.sign);
	}
}
