package com.fenrotix.mitigationphone.util;

public class MyByte {

	private MyByte() {
	}

	/** The byte read as unsigned: 0 to 255. */
	public static int toUnsignedInt(byte x) {
		return Byte.toUnsignedInt(x);
	}
}
