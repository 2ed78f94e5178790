/*
 * Runs the splash screen's LogoScreen on a thread started when the surface is created, drawing
 * each frame through a Graphics wrapper. Key and touch input arrive on the UI thread in static
 * fields and are readable through the static getters; they are cleared after each update, so a
 * press belongs to one frame. When isExit is set, the loop ends, and clearing the screen and
 * closing the activity run on the UI thread.
 */
package com.tordedex.tv.sdk.utils;

import android.graphics.Canvas;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The splash screen's view: once its surface exists, a thread of its own runs a LogoScreen every
 * 50 ms, drawn from 1280x720 scaled to the real display, until isExit; then it closes the activity.
 */
public class TVSDKView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	/**
	 * A bit in keyState; iskeyPressed tests a mask against it.
	 */
	public static final int KEY_OK = 131072;
	public static int factSW = Screen.SW;
	public static int factSH = Screen.SH;
	/**
	 * The constructor resets this, so a new splash screen runs even after an earlier one set it.
	 */
	public static volatile boolean isExit = false;
	private static volatile int keyState = 0;
	private static volatile boolean touched = false;
	private TVSDKShowActivity activity;

	public TVSDKView(TVSDKShowActivity activity) {
		super(activity);
		this.activity = activity;
		isExit = false;
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public static void keyReset() {
		keyState = 0;
		touched = false;
	}

	public static boolean iskeyPressed(int key) {
		return (keyState & key) != 0;
	}

	public static boolean isTouched() {
		return touched;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BUTTON_A counts as OK only while the game is played with a gamepad
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
				|| (keyCode == KeyEvent.KEYCODE_BUTTON_A && NetHander.isHandle)) {
			// ORed in, so presses add up until keyReset.
			keyState |= KEY_OK;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touched = true;
		}
		return true;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		new Thread(this).start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public void run() {
		final LogoScreen screen = new LogoScreen(0);
		screen.init();
		String shown = "";
		while (!isExit) {
			screen.update();
			String now = LogoScreen.stage + "/" + LogoScreen.showIndex;
			if (!shown.equals(now)) {
				shown = now;
				Log.d("TVSDKView", "stage/showIndex " + shown);
			}
			// Cleared after update, so each press is seen by one update.
			keyReset();
			Canvas canvas = getHolder().lockCanvas();
			// lockCanvas gives null when no surface is available; that frame is not drawn, but
			// update has already run.
			if (canvas != null) {
				// Scales the 1280-by-720 drawing to the real size; with factSW 1920 and Screen.SW
				// 1280, x is multiplied by 1.5.
				canvas.scale(factSW / (float) Screen.SW, factSH / (float) Screen.SH);
				screen.draw(new Graphics(canvas));
				getHolder().unlockCanvasAndPost(canvas);
			}
			// Each round takes 50 ms plus the time of update and drawing.
			NetHander.sleep(50);
		}
		// Runs clear and close on the UI thread, not on this drawing thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				screen.clear();
				activity.close();
			}
		});
	}
}
