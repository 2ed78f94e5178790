/*
 * Stand-in for the Nibiru gamepad SDK (com.nibiru.lib.controller): a plain gamepad driver with no
 * device connected. See ControllerService.
 */
package com.nibiru.lib.controller;

public interface OnStateListener {

	void onControllerStateChanged(int playerOrder, int stateCode, ControllerDevice controllerDevice);

	void onBluetoothStateChanged(int bluetoothState);
}
