/*
 * Declares a listener contract with two callbacks, onLoginOut and updateUnReade, both taking no
 * arguments.
 */
package com.brarenex.clt.supplier.viewinterface;

public interface INotifyMessageListener {
	
	public void onLoginOut();
	
	public void updateUnReade();
	
	
}
