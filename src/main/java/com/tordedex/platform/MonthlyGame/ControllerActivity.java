/*
 * Base activity for the game that binds the controller service. onCreate registers the activity as
 * the key, stick, state and service listener and registers the service if it is not enabled yet.
 * The lifecycle callbacks then forward start, resume, pause and stop to the service, and onDestroy
 * unregisters it. The left stick's full deflections are turned into D-pad presses through two
 * four-slot arrays, and those presses go to onControllerKeyDown and onControllerKeyUp. Those two
 * methods are empty here, so a subclass such as GameActivityCocos overrides them to act on both
 * real buttons and stick presses.
 */
package com.tordedex.platform.MonthlyGame;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.nibiru.lib.controller.Controller;
import com.nibiru.lib.controller.ControllerDevice;
import com.nibiru.lib.controller.ControllerKeyEvent;
import com.nibiru.lib.controller.ControllerService;
import com.nibiru.lib.controller.ControllerServiceException;
import com.nibiru.lib.controller.OnKeyListener;
import com.nibiru.lib.controller.OnSimpleStickListener;
import com.nibiru.lib.controller.OnStateListener;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Description:<p>
 * ControllerActivity is used to connect the controller service<br>
 * and forwards controller keys and stick input to the game.<br>
 */
public class ControllerActivity extends Cocos2dxActivity
        implements ControllerService.OnControllerSeviceListener,OnKeyListener,
        OnSimpleStickListener,OnStateListener {

	/**
	 * Becomes null after onDestroy, so every method checks it before use.
	 */
	public ControllerService mControllerService;

	 /**
	  * Slots 0 to 3 stand for up, down, left and right. currentPressed is the state after the
	  * latest stick event, and currentPressedOld is the state before it, used to detect changes.
	  */
	 int[] currentPressedOld = new int[4];
	 int[] currentPressed = new int[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		for(int i = 0;i<currentPressed.length;i++)
		{
			currentPressed[i] = 0;
		}

		for(int i = 0;i<currentPressedOld.length;i++)
		{
			currentPressedOld[i] = 0;
		}
		buildTordedexService();
		Log.d("ControllerActivity", " ControllerActivity  onCreate ok ");
	}

	void buildTordedexService() {
		mControllerService = Controller.getControllerService(this);
		mControllerService.setKeyListener(this);
		mControllerService.setSimpleStickListener(this);
		mControllerService.setStateListener(this);
		mControllerService.setControllerServiceListener(this);
		mControllerService.setHandler(new Handler());
		if (mControllerService != null
				&& !mControllerService.isServiceEnable()) {
			try {
				// Registers only when the service is not yet enabled, and a failure is only
				// printed, leaving the listeners set but unregistered.
				mControllerService.register();
			} catch (ControllerServiceException e) {
				e.printStackTrace();

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mControllerService != null) {
			// Unregisters before clearing the field, so the lifecycle methods called later skip
			// the service.
			mControllerService.unregister();
			mControllerService = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mControllerService != null) {
			mControllerService.onPause();
			// Lets the screen turn off while paused; onResume turns keep-screen-on back on only if
			// a controller is connected.
			setScreenOnMode(false);
		}
	}

	/**
	 * create the cursor with the given resource
	 *
	 * @param resId
	 */
	public void startCursorMode(int resId) {
		if (mControllerService != null) {
			if (mControllerService.getCursorService() != null) {
				mControllerService.getCursorService().createCursor(resId);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mControllerService != null) {
			mControllerService.onResume();
			mControllerService.handleFullScreenMode();
			if (mControllerService.hasDeviceConnected()) {
				setScreenOnMode(true);
			}
		}
	}


	public void showGameGuide(boolean isShow) {
		if (mControllerService != null) {
			mControllerService.showGameGuide(isShow);
		}
	}

	public boolean hasDeviceConnected() throws ControllerServiceException {
		if (mControllerService != null) {
			return mControllerService.hasDeviceConnected();
		} else {
			// Thrown when the field is null, that is before buildTordedexService runs or after
			// onDestroy.
			throw new ControllerServiceException(
					"Controller Service is not connected to driver, please install your driver first and wait for connection build");
		}
	}

	/**
	 * change the cursor arrow resource
	 *
	 * @param drawableId
	 */
	public void setArrowResId(int drawableId) {
		if (mControllerService != null) {
			if (mControllerService.getCursorService() != null) {
				mControllerService.getCursorService().setCursorResource(
						drawableId);
			}
		}
	}

	protected void setScreenOnMode(boolean enable) {
		if (enable) {
			this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onControllerStateChanged(int playerOrder, int stateCode,
			ControllerDevice controllerDevice) {
	}

	@Override
	public void onBluetoothStateChanged(int bluetoothState) {
	}

	@Override
	public void onControllerKeyDown(int playerOrder, int keyCode,
			ControllerKeyEvent event) {
	}

	@Override
	public void onControllerKeyUp(int playerOrder, int keyCode, ControllerKeyEvent event) {

	}


	public boolean isControllerServiceEnable() {
		return mControllerService != null && mControllerService.isServiceEnable();
	}

	public ControllerService getControllerService() {
		return mControllerService;
	}

	@Override
	public void onControllerServiceReady(boolean serviceEnable) {

	}

	/* map the left stick's full deflections to d-pad key down/up events */
	@Override
	public void onLeftStickChanged(int playerOrder, float x, float y) {

		// Only exact values of -1 and 1 set a direction, so a partial tilt such as x 0.7 changes
		// nothing. A direction stays set until the stick reports exactly (0, 0), which releases
		// all four.
		if(x == -1)
		{

			currentPressed[2] = 1;
		}

		if(x == 1)
		{
			currentPressed[3] = 1;
		}

		if(y == -1)
		{

			currentPressed[0] = 1;
		}

		if(y == 1)
		{
			currentPressed[1] = 1;
		}

		if(x ==0 && y==0)
		{
			for(int i = 0;i<currentPressed.length;i++)
			{
				currentPressed[i] = 0;
			}
		}

		// The else-if sends at most one new vertical press per event. For example, (0,-1) sends UP
		// down; then (1,-1) leaves UP alone and sends RIGHT down; then (0,0) sends UP up and RIGHT
		// up.
		if(currentPressed[0] == 1 && currentPressedOld[0] != 1)
		{
			onControllerKeyDown(playerOrder,KeyEvent.KEYCODE_DPAD_UP,null);
		}else if(currentPressed[1] == 1 && currentPressedOld[1] != 1)
		{
			onControllerKeyDown(playerOrder,KeyEvent.KEYCODE_DPAD_DOWN,null);
		}
		if(currentPressed[2] == 1 && currentPressedOld[2] != 1)
		{
			onControllerKeyDown(playerOrder,KeyEvent.KEYCODE_DPAD_LEFT,null);
		}else if(currentPressed[3] == 1 && currentPressedOld[3] != 1)
		{
			onControllerKeyDown(playerOrder,KeyEvent.KEYCODE_DPAD_RIGHT,null);
		}


		// Key-up fires only on the transition from pressed to released, so a held direction
		// produces a single down and a single up; both keys of an axis may come up at once.
		if(currentPressed[0] == 0 && currentPressedOld[0] == 1)
		{
			onControllerKeyUp(playerOrder,KeyEvent.KEYCODE_DPAD_UP,null);
		}
		if(currentPressed[1] == 0 && currentPressedOld[1] == 1)
		{
			onControllerKeyUp(playerOrder,KeyEvent.KEYCODE_DPAD_DOWN,null);
		}
		if(currentPressed[2] == 0 && currentPressedOld[2] == 1)
		{
			onControllerKeyUp(playerOrder,KeyEvent.KEYCODE_DPAD_LEFT,null);
		}
		if(currentPressed[3] == 0 && currentPressedOld[3] == 1)
		{
			onControllerKeyUp(playerOrder,KeyEvent.KEYCODE_DPAD_RIGHT,null);
		}

		// Copies the current state for the next event's comparison; without this copy, every event
		// would send down again.
		for(int i = 0;i<currentPressed.length;i++)
		{
			currentPressedOld[i] = currentPressed[i];
		}

	}

	@Override
	public void onRightStickChanged(int playerOrder, float x, float y) {

	}

	/*allow external input device trigger*/
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The controller service may take the key first; only input it declines reaches the normal
		// dispatch.
		return (mControllerService != null && mControllerService.handleExternalInput(event)) ? true
				: super.dispatchKeyEvent(event);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		// Generic motion events need API 12, which is why the method targets HONEYCOMB_MR1.
		return (mControllerService != null && mControllerService
				.handleExternalInput(ev)) ? true : super
				.dispatchGenericMotionEvent(ev);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mControllerService != null) {
			mControllerService.onStart();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mControllerService != null) {
			mControllerService.onStop();
		}
	}
}
