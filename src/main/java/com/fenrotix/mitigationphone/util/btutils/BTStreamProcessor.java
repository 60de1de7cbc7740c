package com.fenrotix.mitigationphone.util.btutils;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;

import com.fenrotix.mitigationphone.util.CachedInfo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the connected Bluetooth scanner's stream (CachedInfo._socket) on its own thread and hands
 * each line it sends (ended by CR or LF) to the current listener on the UI thread. When the stream
 * ends or fails the processor stops and clears CachedInfo._btProcessor, so the next dialog opened
 * with a socket starts a new one.
 */
public class BTStreamProcessor implements Runnable {

	private final Activity _activity;
	private volatile BTEventListener _listener;

	public BTStreamProcessor(Activity activity) {
		this._activity = activity;
	}

	public void setEventListener(BTEventListener listener) {
		this._listener = listener;
	}

	@Override
	public void run() {
		BluetoothSocket socket = CachedInfo._socket;
		try {
			if (socket == null) {
				return;
			}
			InputStream in = socket.getInputStream();
			StringBuilder line = new StringBuilder();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) > 0) {
				String text = new String(buffer, 0, count, StandardCharsets.UTF_8);
				for (int i = 0; i < text.length(); i++) {
					char c = text.charAt(i);
					if (c == '\r' || c == '\n') {
						if (line.length() > 0) {
							deliver(line.toString());
							line.setLength(0);
						}
					} else {
						line.append(c);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (CachedInfo._btProcessor == this) {
				CachedInfo._btProcessor = null;
			}
		}
	}

	private void deliver(final String msg) {
		final BTEventListener listener = _listener;
		if (listener == null) {
			return;
		}
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.submitAction(msg);
			}
		});
	}
}
