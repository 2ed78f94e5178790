/*
 * The start, standing in for the device and the native game, which can't run here: launches
 * GameActivityCocos under Robolectric with the server stand-in behind the JVM's proxy setting, and
 * plays the native game's calls from a text file (-Dcalls=FILE, default calls.txt beside it): a
 * JSON line goes to MonthlyCall.callJava from a game thread, "key N" presses key N on the top
 * activity, "stick X Y" moves the left stick, "wait MS" waits. Meanwhile the main thread does
 * Android's part. It is no test: run it with mvn -B test -Dtest=GameStart.
 */
package com.tordedex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.tordedex.callJava.MonthlyCall;
import com.tordedex.platform.MonthlyGame.GameActivityCocos;
import com.tordedex.tv.sdk.utils.TVSDKShowActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameStart {
	public static StubServer server;
	/** the running activities, the top last, with the request code each was started for */
	static List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	static List<Integer> requestCodes = new ArrayList<Integer>();

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		launch();
		int pays = 0;
		BufferedReader in = new BufferedReader(new FileReader(System.getProperty("calls", StubServer.DIR + "calls.txt")));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			String[] word = line.split(" ");
			if (line.startsWith("{")) {
				pays += line.contains("\"Pay\"") ? 1 : 0;
				System.out.println("returned: " + call(line));
			} else if (word[0].equals("key")) {
				key(Integer.parseInt(word[1]));
			} else if (word[0].equals("stick")) {
				stick(Float.parseFloat(word[1]), Float.parseFloat(word[2]));
			} else if (word[0].equals("wait")) {
				runFor(Long.parseLong(word[1]));
			}
		}
		in.close();
		while (ShadowMonthlyCall.payResults.size() < pays) {
			runFor(50);
		}
	}

	/** starts the server stand-in once, then launches GameActivityCocos through its whole start */
	public static GameActivityCocos launch() throws Exception {
		if (server == null) {
			server = new StubServer();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		activities.clear();
		requestCodes.clear();
		activities.add(Robolectric.buildActivity(GameActivityCocos.class).setup());
		requestCodes.add(-1);
		return (GameActivityCocos) top();
	}

	/** a call of the native game, from a game thread; Android's part runs meanwhile */
	public static String call(final String json) {
		final String[] ret = new String[1];
		Thread game = new Thread() {
			public void run() {
				ret[0] = MonthlyCall.callJava(json);
			}
		};
		game.start();
		while (game.isAlive()) {
			android();
		}
		return ret[0];
	}

	public static void runFor(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			android();
		}
	}

	public static Activity top() {
		return activities.get(activities.size() - 1).get();
	}

	public static void key(int keyCode) {
		System.out.println("key " + keyCode + " to " + top().getClass().getSimpleName());
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		android();
	}

	public static void stick(float x, float y) {
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0);
		event.setSource(InputDevice.SOURCE_JOYSTICK);
		top().dispatchGenericMotionEvent(event);
		android();
	}

	/** one round of Android's part: the main looper, started activities and finished ones */
	static void android() {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
		if (started != null) {
			try {
				Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
				activities.add(Robolectric.buildActivity(type, started.intent).setup());
				requestCodes.add(started.requestCode);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
			if (top() instanceof TVSDKShowActivity) {
				SurfaceHolder holder = ((TVSDKShowActivity) top()).hbv.getHolder();
				for (SurfaceHolder.Callback callback : shadowOf(((TVSDKShowActivity) top()).hbv).getFakeSurfaceHolder().getCallbacks()) {
					// Robolectric's fake holder never calls surfaceCreated itself, unlike a
					// device; this call is what starts TVSDKView's frame thread.
					callback.surfaceCreated(holder);
				}
			}
		}
		for (int i = activities.size() - 1; i > 0; i--) {
			Activity activity = activities.get(i).get();
			if (activity.isFinishing()) {
				activities.remove(i).pause().stop().destroy();
				int requestCode = requestCodes.remove(i);
				if (requestCode >= 0) {
					shadowOf(activities.get(i - 1).get()).callOnActivityResult(requestCode,
							shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
				}
			}
		}
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
