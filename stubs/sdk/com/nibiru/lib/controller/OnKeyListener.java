/*
 * Stand-in for the Nibiru gamepad SDK (com.nibiru.lib.controller): a plain gamepad driver with no
 * device connected. See ControllerService.
 */
package com.nibiru.lib.controller;

public interface OnKeyListener {

	void onControllerKeyDown(int playerOrder, int keyCode, ControllerKeyEvent event);

	void onControllerKeyUp(int playerOrder, int keyCode, ControllerKeyEvent event);
}
