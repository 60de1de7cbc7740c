package com.fenrotix.mitigationphone.beans;

import android.bluetooth.BluetoothDevice;

/**
 * A bluetooth device listed in the settings, with the status shown beside it (Paired, UnPaired).
 */
public class BluetoothDevHolder {
	private BluetoothDevice _device;
	private String _devStatus;

	public BluetoothDevHolder(BluetoothDevice device, String devStatus) {
		_device = device;
		_devStatus = devStatus;
	}

	public BluetoothDevice getDevice() {
		return _device;
	}

	/**
	 * The device's friendly name, or its hardware address when it has none.
	 */
	public String getDevName() {
		String name = _device.getName();
		return name != null ? name : _device.getAddress();
	}

	public String getDevStatus() {
		return _devStatus;
	}
}
