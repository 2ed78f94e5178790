/*
 * Stand-in for the Nibiru gamepad SDK (com.nibiru.lib.controller): a plain gamepad driver with no
 * device connected. See ControllerService.
 */
package com.nibiru.lib.controller;

public class ControllerServiceException extends Exception {

	public ControllerServiceException(String message) {
		super(message);
	}
}
