/*
 * Checks the game activity after launch: it registers itself with MonthlyCall, enables the
 * controller service, and turns gamepad keys and left-stick motion into key events. The game view
 * logs each event under the tag "Cocos2dxGLSurfaceView", and keysToGame reads those logs and
 * clears them. Without the controller service, hasDeviceConnected throws.
 */
package com.tordedex.platform.MonthlyGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nibiru.lib.controller.ControllerServiceException;
import com.tordedex.callJava.MonthlyCall;
import com.tordedex.host.GameStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityCocosTest {

	/**
	 * Joins the messages in log order with spaces, then clears the log so that the next call sees
	 * only new events.
	 */
	private static String keysToGame() {
		String keys = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxGLSurfaceView")) {
			keys += item.msg + " ";
		}
		ShadowLog.clear();
		return keys.trim();
	}

	@Test
	public void startsAndRegistersTheControllerService() throws Exception {
		GameActivityCocos activity = GameStart.launch();
		assertSame(activity, MonthlyCall.activity);
		assertTrue(activity.isControllerServiceEnable());
	}

	@Test
	public void gamepadKeysAndStickReachTheGame() throws Exception {
		GameStart.launch();
		// Drops the events logged during launch.
		keysToGame();
		GameStart.key(99);
		// Key 99 is reported as 23 and then 99, with both downs before both ups.
		assertEquals("onKeyDown:23 onKeyDown:99 onKeyUp:23 onKeyUp:99", keysToGame());
		GameStart.key(97);
		assertEquals("onKeyDown:4 onKeyUp:4", keysToGame());
		GameStart.key(21);
		assertEquals("onKeyDown:21 onKeyUp:21", keysToGame());
		GameStart.stick(-0.5f, 0.7f);
		// A stick at (-0.5, 0.7) presses nothing.
		assertEquals("", keysToGame());
		GameStart.stick(-1, 0);
		GameStart.stick(-1, 0);
		// The same stick position twice gives a single key down; returning to (0, 0) releases it.
		assertEquals("onKeyDown:21", keysToGame());
		GameStart.stick(0, 0);
		assertEquals("onKeyUp:21", keysToGame());
		// from up-left straight to down-right, then back: each key that went down comes up
		GameStart.stick(-1, -1);
		GameStart.stick(1, 1);
		GameStart.stick(0, 0);
		// Both up-left keys stay down when the stick jumps to down-right, and all four come up at
		// centre.
		assertEquals("onKeyDown:19 onKeyDown:21 onKeyDown:20 onKeyDown:22 onKeyUp:19 onKeyUp:20 onKeyUp:21 onKeyUp:22", keysToGame());
	}

	@Test(expected = ControllerServiceException.class)
	public void hasDeviceConnectedThrowsWithoutControllerService() throws Exception {
		GameActivityCocos activity = GameStart.launch();
		activity.mControllerService = null;
		activity.hasDeviceConnected();
	}
}
