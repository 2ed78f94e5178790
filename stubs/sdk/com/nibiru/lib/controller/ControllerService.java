/*
 * Stand-in for the Nibiru gamepad SDK's service (com.nibiru.lib.controller), a plain gamepad
 * driver: register() enables it and reports ready; no device is ever connected; external key and
 * motion events are handed to the key and stick listeners as player 1. The rest do nothing.
 */
package com.nibiru.lib.controller;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class ControllerService {
	private OnKeyListener keyListener;
	private OnSimpleStickListener stickListener;
	private OnControllerSeviceListener serviceListener;
	private boolean enable = false;

	public interface OnControllerSeviceListener {
		void onControllerServiceReady(boolean serviceEnable);
	}

	public void setKeyListener(OnKeyListener listener) {
		keyListener = listener;
	}

	public void setSimpleStickListener(OnSimpleStickListener listener) {
		stickListener = listener;
	}

	public void setStateListener(OnStateListener listener) {
	}

	public void setControllerServiceListener(OnControllerSeviceListener listener) {
		serviceListener = listener;
	}

	public void setHandler(Handler handler) {
	}

	public boolean isServiceEnable() {
		return enable;
	}

	public void register() throws ControllerServiceException {
		enable = true;
		if (serviceListener != null) {
			serviceListener.onControllerServiceReady(true);
		}
	}

	public void unregister() {
		enable = false;
	}

	/**
	 * Always false here, even with a gamepad attached, unlike the Nibiru SDK, which reports
	 * connected devices.
	 */
	public boolean hasDeviceConnected() {
		return false;
	}

	public CursorService getCursorService() {
		return null;
	}

	public boolean handleExternalInput(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			keyListener.onControllerKeyDown(1, event.getKeyCode(), null);
		} else {
			keyListener.onControllerKeyUp(1, event.getKeyCode(), null);
		}
		return true;
	}

	public boolean handleExternalInput(MotionEvent event) {
		stickListener.onLeftStickChanged(1, event.getAxisValue(MotionEvent.AXIS_X),
				event.getAxisValue(MotionEvent.AXIS_Y));
		return true;
	}

	public void showGameGuide(boolean isShow) {
	}

	public void handleFullScreenMode() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStart() {
	}

	public void onStop() {
	}
}
