package com.fenrotix.mitigationphone.util.btutils;

/**
 * Receives the messages a BTStreamProcessor reads from the Bluetooth scanner.
 */
public interface BTEventListener {

	/**
	 * Called on the UI thread with one message (one line of text) from the scanner.
	 */
	void submitAction(String msg);
}
