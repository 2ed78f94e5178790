/*
 * Plays the splash screen that login opens and follows LogoScreen's static stage and showIndex.
 * runUntil polls them for up to 300 rounds of 50 ms, which is 15 s. The tests check that logos,
 * the ad and the events play in turn, that the ad and the last event wait for an OK key before
 * moving on, and that a logo asset that cannot load is passed over.
 */
package com.tordedex.tv.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tordedex.host.GameStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	static void runUntil(int stage, int showIndex) {
		for (int i = 0; i < 300 && (LogoScreen.stage != stage || LogoScreen.showIndex != showIndex); i++) {
			GameStart.runFor(50);
		}
		assertEquals(stage + "/" + showIndex, LogoScreen.stage + "/" + LogoScreen.showIndex);
	}

	@Test
	public void playsLogosAdAndEventsThenCloses() throws Exception {
		GameStart.launch();
		GameStart.call("{\"JavaInterfaceFunc\":\"init\",\"cpId\":\"3001\",\"gameId\":\"2001\",\"key\":\"k3y\",\"ServerLoadParamNums\":2}");
		long start = System.currentTimeMillis();
		GameStart.call("{\"JavaInterfaceFunc\":\"login\"}");
		TVSDKShowActivity splash = (TVSDKShowActivity) GameStart.top();
		runUntil(LogoScreen.STAGE_LOGO, 2);
		runUntil(LogoScreen.STAGE_GUANGGAO, 0);
		// Each logo holds 2.5 s, so the ad starts at least 4500 ms after login.
		assertTrue(System.currentTimeMillis() - start >= 4500);
		GameStart.runFor(500);
		// Without a key, the ad is still shown after another 500 ms; key 23 moves on to the
		// events.
		assertEquals(LogoScreen.STAGE_GUANGGAO, LogoScreen.stage);
		GameStart.key(23);
		runUntil(LogoScreen.STAGE_HUODONG, 1);
		runUntil(LogoScreen.STAGE_HUODONG, 2);
		GameStart.runFor(500);
		// The last event also waits for a key before the splash screen exits.
		assertFalse(TVSDKView.isExit);
		GameStart.key(23);
		// Waits up to 5 s for the splash activity to be destroyed.
		for (int i = 0; i < 100 && !splash.isDestroyed(); i++) {
			GameStart.runFor(50);
		}
		assertTrue(TVSDKView.isExit);
		assertTrue(splash.isDestroyed());
	}

	@Test
	public void aLogoThatFailsToLoadIsSkipped() throws Exception {
		NetHander.activity = GameStart.launch();
		NetHander.pngs = new String[] { "missing.png", "logo1.png" };
		NetHander.logoTime = new float[] { 2.5f, 2.5f };
		LogoScreen logo = new LogoScreen(0);
		logo.init();
		logo.update();
		// The missing logo is passed over in the first update, so showIndex reaches 2 with the
		// second logo's image loaded.
		assertEquals(2, LogoScreen.showIndex);
		assertNotNull(logo.imgLogo);
	}
}
