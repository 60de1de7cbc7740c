package com.fenrotix.mitigationphone.camera;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Camera helpers for picture files.
 */
public class CameraUtils {

	/**
	 * The EXIF orientation tag of the image file as stored (e.g. "6" for a picture taken rotated
	 * 90 degrees clockwise), or null when the file has none.
	 */
	public static String getExistingExifOrientation(String path) throws IOException {
		ExifInterface exif = new ExifInterface(path);
		return exif.getAttribute(ExifInterface.TAG_ORIENTATION);
	}
}
