/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib). The engine and its native game
 * cannot run here: this only makes the game's view and shows it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only shows the view; Cocos2d-x also sets a renderer and loads the native game.
		setContentView(new Cocos2dxGLSurfaceView(this));
	}
}
