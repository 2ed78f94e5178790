/*
 * The game's activity. onCreate stores it in MonthlyCall.activity so the TV SDK init can use it,
 * and the resume, pause and new-intent events are forwarded to the TV SDK. It also translates
 * controller buttons, and the D-pad presses made from the stick in ControllerActivity, into key
 * events on the Cocos view, so the game hears only keys it handles.
 */
package com.tordedex.platform.MonthlyGame;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.tordedex.callJava.MonthlyCall;
import com.tordedex.tv.sdk.TVSDKClient;
import com.tordedex.tv.sdk.TVSDKGlobe;
import com.nibiru.lib.controller.ControllerKeyEvent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameActivityCocos extends ControllerActivity {
    /**
     * Logs under Cocos2dxActivity's simple name, not this class's.
     */
    private static final String TAG = Cocos2dxActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must happen before the game sends "init" through MonthlyCall.callJava, which passes this
        // activity to tvsdk.init.
        MonthlyCall.activity = this;

        Log.d(TAG, " onCreate ok ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TVSDKClient.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TVSDKClient.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onControllerKeyDown(int playerOrder, int key, ControllerKeyEvent event) {


        System.out.println("keyCodeDown:"+key);
        // Buttons X and C are also sent as DPAD_CENTER; since they are not in the list below, the
        // original code is sent too.
        if(key == KeyEvent.KEYCODE_BUTTON_X||key == KeyEvent.KEYCODE_BUTTON_C)
        {
            Cocos2dxGLSurfaceView.getInstance().onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
        }

        // Buttons SELECT, B and A are sent as BACK instead of their own code; all other keys pass
        // through unchanged.
        if(key == KeyEvent.KEYCODE_BUTTON_SELECT||key == KeyEvent.KEYCODE_BUTTON_B||key == KeyEvent.KEYCODE_BUTTON_A)
        {
            Cocos2dxGLSurfaceView.getInstance().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }else
        {

            // D-pad codes from the stick mapping and all other buttons reach the view unchanged.
            Cocos2dxGLSurfaceView.getInstance().onKeyDown(key, null);
        }

    }

    @Override
    public void onControllerKeyUp(int playerOrder, int key, ControllerKeyEvent event) {
        System.out.println("keyCodeUp:"+key);
        // Uses the same mapping as onControllerKeyDown, so each remapped press gets a matching
        // release on the same code.
        if(key == KeyEvent.KEYCODE_BUTTON_X||key == KeyEvent.KEYCODE_BUTTON_C)
        {
            Cocos2dxGLSurfaceView.getInstance().onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, null);
        }

        if(key == KeyEvent.KEYCODE_BUTTON_SELECT||key == KeyEvent.KEYCODE_BUTTON_B||key == KeyEvent.KEYCODE_BUTTON_A)
        {
            Cocos2dxGLSurfaceView.getInstance().onKeyUp(KeyEvent.KEYCODE_BACK, null);
        }else
        {

            Cocos2dxGLSurfaceView.getInstance().onKeyUp(key, null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TVSDKGlobe.onNewIntent(intent);
    }
}
