package com.fenrotix.mitigationphone.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Decodes and scales bitmaps to fit a target size, keeping the aspect ratio, without decoding
 * more pixels than the target needs.
 */
public class ScalingUtilities {

	/** How the source is fitted into the target size. */
	public enum ScalingLogic {
		/** The whole source is shown; the result is at most the target size on both sides. */
		FIT
	}

	private ScalingUtilities() {
	}

	/**
	 * Decodes the file at a sample size that keeps it at least as large as the target, so a
	 * later createScaledBitmap loses nothing. Null when the file cannot be decoded.
	 */
	public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic logic) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight, logic);
		return BitmapFactory.decodeFile(path, options);
	}

	/** A new bitmap with the source scaled to fit dstWidth x dstHeight, aspect ratio kept. */
	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic logic) {
		Rect srcRect = new Rect(0, 0, unscaledBitmap.getWidth(), unscaledBitmap.getHeight());
		Rect dstRect = calculateDstRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight, logic);
		Bitmap scaledBitmap = Bitmap.createBitmap(Math.max(1, dstRect.width()), Math.max(1, dstRect.height()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaledBitmap);
		canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaledBitmap;
	}

	private static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic logic) {
		if (srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0)
			return 1;
		final float srcAspect = (float) srcWidth / (float) srcHeight;
		final float dstAspect = (float) dstWidth / (float) dstHeight;
		// FIT: the side that limits the fit decides the sample size.
		if (srcAspect > dstAspect)
			return Math.max(1, srcWidth / dstWidth);
		return Math.max(1, srcHeight / dstHeight);
	}

	private static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic logic) {
		final float srcAspect = (float) srcWidth / (float) srcHeight;
		final float dstAspect = (float) dstWidth / (float) dstHeight;
		if (srcAspect > dstAspect)
			return new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
		return new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
	}
}
