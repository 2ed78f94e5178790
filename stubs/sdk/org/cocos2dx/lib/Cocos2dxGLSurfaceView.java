/*
 * Stand-in for the Cocos2d-x engine's GL view (org.cocos2dx.lib). Nothing is rendered: the keys
 * that the activity sends to the game are logged under the tag Cocos2dxGLSurfaceView.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static Cocos2dxGLSurfaceView instance;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only logs and consumes every key; Cocos2d-x hands keys to native code.
		Log.d("Cocos2dxGLSurfaceView", "onKeyDown:" + keyCode);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.d("Cocos2dxGLSurfaceView", "onKeyUp:" + keyCode);
		return true;
	}
}
