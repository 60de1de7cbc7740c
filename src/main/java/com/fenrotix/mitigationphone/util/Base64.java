package com.fenrotix.mitigationphone.util;

/**
 * Base64 for the classes of this package, which name it without an import (CryptoUtils and
 * others). Same calls and flags as android.util.Base64, which does the work.
 */
public class Base64 {

	/** Line-wrapped output, padded. */
	public static final int DEFAULT = android.util.Base64.DEFAULT;

	/** Output on one line. */
	public static final int NO_WRAP = android.util.Base64.NO_WRAP;

	private Base64() {
	}

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}

	/** Throws IllegalArgumentException when the text is not Base64. */
	public static byte[] decode(String str, int flags) {
		return android.util.Base64.decode(str, flags);
	}
}
