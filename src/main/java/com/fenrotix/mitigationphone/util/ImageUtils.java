/*
 * Draws date labels onto copies of bitmaps, downscales photos into a JPEG while carrying EXIF data
 * over, and builds dry-level and album download lookups from stored records. Each date label gets
 * its own paint from getPaintDetails, whose size comes from getFontSizeForImposedTimeStamp, and is
 * placed by writeDetailsOnImage at a height that depends on the kind of date. compressImage first
 * reads only the image bounds, works out target dimensions and a sample size with
 * calculateInSampleSize, then decodes, redraws and writes the result. Before writing, it passes
 * the scaled bitmap to setDateInImage, which may stamp a timestamp on it.
 */
package com.fenrotix.mitigationphone.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.util.Pair;

import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.DateIdentifier;
import com.fenrotix.mitigationphone.beans.DatesInfo;
import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.DryLevel;
import com.fenrotix.mitigationphone.beans.ExternalLossPictures;
import com.fenrotix.mitigationphone.beans.LossPictures;
import com.fenrotix.mitigationphone.beans.S3DownloadInfo;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.data.PhotosDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ImageUtils {
	/**
	 * Gives a fixed 35-pixel yellow paint; the canvas and the float argument do not affect the
	 * result.
	 */
	private static Paint getPaintDetails(Context context, Canvas c, float e) {
		Paint paint = new Paint();
		paint.setColor(Color.YELLOW);
		
		// Fixed text size for the embedded date
		float textSizeForEmbeddedDate = 35;
		paint.setTextSize(textSizeForEmbeddedDate);

		return paint;
	}
	
	/**
	 * Sizes the text from the canvas area first and uses the small or medium dimension resource
	 * only when that computed size is 0 or anything throws.
	 */
	private static Paint getPaintDetails(Context context, Canvas c) {
		Paint paint = new Paint();
		
		paint.setColor(Color.YELLOW);
		{
			// Fallback text size from resources: small for narrow images, medium otherwise
			int appropriateTextSizeForEmbeddedText = R.dimen.embedded_date_medium_font_size;
			if (c.getWidth() < 1000) {
				appropriateTextSizeForEmbeddedText = R.dimen.embedded_date_small_font_size;
			}

			{
				try {
					int suggestedFontSize = getFontSizeForImposedTimeStamp(c);
					// A result of 0 means a very small image, for example 40x40: sqrt(1600)=40,
					// 40/250*6=0.96, which truncates to 0.
					if(suggestedFontSize == 0) {
						suggestedFontSize = context.getResources().getDimensionPixelSize(appropriateTextSizeForEmbeddedText);
					}
					paint.setTextSize(suggestedFontSize);
				} catch(Throwable thr) {
					// fall back to the dimension resource if the computed size cannot be used
					paint.setTextSize(context.getResources().getDimensionPixelSize(appropriateTextSizeForEmbeddedText));
				}
			}
 		}
		return paint;
	}

	private static int getFontSizeForImposedTimeStamp(Canvas c) {
		// This is the square root of width times height, not the diagonal; for 4000x3000 it is
		// about 3464, giving 3464/250*6 ≈ 83 pixels.
		double diagnal = Math.sqrt(c.getWidth() * c.getHeight());
		return (int) ((diagnal / 250) * 6);
	}

	public static Bitmap embedDateDetailsOnImage(Context context, String downloadedImagePath, List<DatesInfo> dateDetails, Bitmap bitmapImage) {
		Bitmap decoratedBitmap = null;
		try {
			// Copying to a mutable ARGB_8888 bitmap lets the canvas draw on it and leaves the
			// caller's bitmap unchanged; a null input throws here, and the method returns null.
			decoratedBitmap = bitmapImage.copy(Bitmap.Config.ARGB_8888, true);

			// Write each date, one above another, on the copy of the image

			Canvas canvas = new Canvas(decoratedBitmap);
			for(DatesInfo dateInfo: dateDetails) {
				writeDetailsOnImage(context, canvas, dateInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return decoratedBitmap;
	}

	public static Bitmap embedDateDetailsOnImage(Context context, String downloadedImagePath,
												 List<DatesInfo> dateDetails) {
		Bitmap decoratedBitmap = null;
		try {
			// decodeFile returns null for an unreadable file, so the copy call throws and the
			// method returns null.
			Bitmap bitmap = BitmapFactory.decodeFile(downloadedImagePath);
			decoratedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

			// Write each date, one above another, on the copy of the image

			Canvas canvas = new Canvas(decoratedBitmap);
			for(DatesInfo dateInfo: dateDetails) {
				writeDetailsOnImage(context, canvas, dateInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return decoratedBitmap;
	}

	private static void writeDetailsOnImage(Context context, Canvas canvas, DatesInfo dateDetails) {
		Paint paint = getPaintDetails(context, canvas);
		Rect bounds = new Rect();

		int fontSizeForImposedTimeStamp = getFontSizeForImposedTimeStamp(canvas);
		String textToDisplay = extractTextToDisplay(context, dateDetails);
		paint.getTextBounds(textToDisplay, 0, textToDisplay.length(), bounds);
		// The added date sits 10 pixels above the bottom edge; any other date is lifted by one
		// more computed font size so that it is drawn above the added date.
		int y = 10;
		if (dateDetails.getTypeOfDate() != DateIdentifier.AddedDate){
			y += fontSizeForImposedTimeStamp;
		}
		// Right-aligns the text 60 pixels in from the edge; the y value is the text baseline.
		canvas.drawText(textToDisplay, (canvas.getWidth() - bounds.width()) - 60,
				(canvas.getHeight() - (bounds.height() + y)), paint);
	}

	public String compressImage(String imagePath, float newHeight, float newWidth, String parentName, String uniqueID) {

		Bitmap scaledBitmap = null;
		int exifOrientation = Utils.getCurrentExifOrientation(imagePath);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills outWidth and outHeight without decoding any pixels.
		options.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);

		int actualHeight = options.outHeight;
		int actualWidth = options.outWidth;
		float imgRatio = (float) actualWidth / (float) actualHeight;
		float maxRatio = newWidth / newHeight;

		// Fits the image inside newWidth x newHeight and keeps its aspect ratio; for example,
		// 3000x4000 into 816x612 has a ratio of 0.75, which is below 1.333, so the scale is
		// 612/4000 and the target becomes 459x612.
		if (actualHeight > newHeight || actualWidth > newWidth) {
			if (imgRatio < maxRatio) {
				imgRatio = newHeight / actualHeight;
				actualWidth = (int) (imgRatio * actualWidth);
				actualHeight = (int) newHeight;
			} else if (imgRatio > maxRatio) {
				imgRatio = newWidth / actualWidth;
				actualHeight = (int) (imgRatio * actualHeight);
				actualWidth = (int) newWidth;
			} else {
				actualHeight = (int) newHeight;
				actualWidth = (int) newWidth;

			}
		}
    	// For the 3000x4000 example this gives 7, so the decoder reads roughly one pixel in seven
    	// along each side.
    	options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[16 * 1024];

		try {
			bmp = BitmapFactory.decodeFile(imagePath, options);
		} catch (OutOfMemoryError exception) {
			exception.printStackTrace();
		}
		try {
			scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError exception) {
			exception.printStackTrace();
		}

		// After the real decode, outWidth and outHeight hold the sampled size, so these ratios
		// stretch the decoded bitmap to exactly the target size.
		float ratioX = actualWidth / (float) options.outWidth;
		float ratioY = actualHeight / (float) options.outHeight;
		float middleX = actualWidth / 2.0f;
		float middleY = actualHeight / 2.0f;

	       Matrix scaleMatrix = new Matrix();
	       scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

	       Canvas canvas = new Canvas(scaledBitmap);
	       canvas.setMatrix(scaleMatrix);

		// The decoded bitmap is drawn centred on the middle point, and the matrix scales around
		// that same point, so the picture fills the target bitmap.
		canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
		try {
			ExifInterface exif = new ExifInterface(imagePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

			Log.d("EXIF", "Exif: " + orientation);
			Matrix matrix = new Matrix();

			scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(),
					scaledBitmap.getHeight(), matrix, true);
		} catch (IOException e) {

			e.printStackTrace();
		}

		FileOutputStream out = null;
		// Every call writes to the same temp.jpg at the root of external storage, so each result
		// replaces the file from the call before it.
		String tempFilePath = Environment.getExternalStorageDirectory() +"/"+ "temp.jpg";
		String origFilePath = imagePath;

		try {
			out = new FileOutputStream(tempFilePath);
			setDateInImage(parentName, scaledBitmap);
			// write the compressed bitmap at the destination specified by filename.
			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			
			// The JPEG is written first; then GPS, description and orientation tags are copied
			// from the original file onto the temp file.
			float[] latLng = Utils.getLatLon(origFilePath);
			if(latLng != null && latLng.length > 0) {
				Utils.setGeoTagInfo(tempFilePath, latLng[0], latLng[1]);
			}
			
			HashMap<String, String> desc = Utils.getImageDescriptionExifInfo(origFilePath);
			Utils.setImageDescriptionExifInfo(tempFilePath, desc, uniqueID, uniqueID);
			
			// The orientation read from the original before decoding is written back, so viewers
			// can rotate the new file the same way.
			Utils.resetExifOrientation(tempFilePath, exifOrientation);
			
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return tempFilePath;

	}

	/**
	 * Stamps the saved picture record's creation time only when the record exists, its saved-date
	 * field is empty or "0", and its timestamp parses to a nonzero value.
	 */
	private static void setDateInImage(String filePath, Bitmap bitmap) {
		
		int fontSize = 30;
		int xAxis = 10;
		int yAxis = 60;

		if (bitmap.getWidth() >= 800 && bitmap.getHeight() >= 600) {
			// Integer division scales only in whole steps: a width of 1600 doubles the font size
			// and x offset, but a width of 1200 keeps a factor of 1.
			fontSize = fontSize * (bitmap.getWidth() / 800);
			xAxis = xAxis * (bitmap.getWidth() / 800);
			yAxis = yAxis * (bitmap.getHeight() / 600);
		}
		
		LossPictures pics = GenericDAO.getPictureInfo(filePath);
		if (pics == null)
			return;
		if (!"0".equalsIgnoreCase(pics.get_dateSaved()) &&
				!StringUtil.isEmpty(pics.get_dateSaved()))
			return;
		long dateCreated = 0;
		try {
			dateCreated = Long.parseLong(pics.get_timeStamp());
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (dateCreated == 0)
			return;

		// Format the date time stamp and ready it to be engraved on the bitmap
		String localTime = Utils.getUtcInLocal(DateUtil.formatTo24Hours(new Date(dateCreated)));

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();

		paint = new Paint();

		paint.setColor(Color.YELLOW);
		paint.setTextSize(fontSize);

		int checkOrientation = Utils.getExifOrientation(pics.get_picPath());

		// For orientation values 6 and 3, the text follows a path up the left edge, so it is drawn
		// vertically instead of along the top.
		if(checkOrientation == 6 || checkOrientation == 3) {
			Path path1 = new Path();
			Rect r = canvas.getClipBounds();
			path1.moveTo(r.left, r.bottom);
			path1.lineTo(r.left, r.top);
			canvas.drawTextOnPath(localTime, path1, xAxis, yAxis, paint);
		} else {

			canvas.drawText(localTime, xAxis, yAxis, paint);
		}

	}

	public String getFilename() {
		// Creates the folder if needed and names the file with the current milliseconds, so calls
		// within the same millisecond get the same name.
		File file = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
	}

	private String getRealPathFromURI(Activity context, String contentURI) {
		Uri contentUri = Uri.parse(contentURI);
		Cursor cursor = context.getContentResolver().query(contentUri, null, null,
				null, null);
		// With no cursor, the URI's own path is returned; otherwise the file path is read from the
		// first row's data column.
		if (cursor == null) {
			return contentUri.getPath();
		} else {
			cursor.moveToFirst();
			int index = cursor.getColumnIndex(Images.ImageColumns.DATA);
			return cursor.getString(index);
		}
	}
	
	/**
	 * Begins with the rounded ratio between the actual and requested size on the side that needs
	 * less reduction, then raises the value until the decoded pixel count is at most twice the
	 * requested area.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = Math.round((float) height / (float) reqHeight);
			final int halfWidth = Math.round((float) width / (float) reqWidth);

			// Use the smaller of the rounded height and width ratios.
			inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
		}
		
		float totalPixels = width * height;

		// Keep increasing the sample size until the decoded pixel count is at
		// most twice the requested one.
		float totalReqPixelsCap = reqWidth * reqHeight * 2;

		// For example, a 4000x3000 image requested at 816x612 starts at 5, and 12,000,000/25 =
		// 480,000, which is already below the 998,784 cap.
		while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
			inSampleSize++;
		}

		return inSampleSize;
	}
	private static String extractTextToDisplay(Context context, DatesInfo dateDetails) {
		// Uses the "attached" label for the added date and the "captured" label for every other
		// kind of date.
		int stringResourceId = dateDetails.getTypeOfDate() == DateIdentifier.AddedDate ? R.string.date_attached : R.string.date_captured;
		String suffix = context.getResources().getString(stringResourceId);
		return suffix + ": " + dateDetails.getDateValue();
	}

	/**
	 * The intent extras must carry "ID" and "TYPE"; the ID is compared with level GUIDs when TYPE
	 * is DRYLEVEL and with area GUIDs when it is DRYAREA.
	 */
	private static DryLevel identifyDryLevel(Activity callingActivity) {
		int levelNumber = getLevelNumber(callingActivity);
		Bundle bundle = callingActivity.getIntent().getExtras();
		String identifier = bundle.getString("ID");
		String lossId = Utils.getKeyValue("LOSS_ID_KEY");
		ArrayList<DryLevel> allDryLevelsForLoss = GenericDAO.getDryLevels(lossId,"1");
		DryLevel matchedDryLevel = null;

		if(levelNumber == 1) {
			for(DryLevel dryLevel: allDryLevelsForLoss) {
				if(dryLevel.get_guid_tx().equalsIgnoreCase(identifier)) {
					return dryLevel;
				}
			}
		} else if (levelNumber == 2) {
			for(DryLevel dryLevel: allDryLevelsForLoss) {
				ArrayList<DryArea> dryAreas = GenericDAO.getDryAreasForMM(dryLevel.get_guid_tx());
				for(DryArea dryArea: dryAreas) {
					if(dryArea.get_guid_tx().equalsIgnoreCase(identifier)) {
						matchedDryLevel = dryLevel;
						// The break leaves only the inner loop, so later levels are still scanned
						// and the last matching level is the one returned.
						break;
					}
				}
			}
		}
		return matchedDryLevel;
	}

	private static int getLevelNumber(Activity callingActivity) {
		int levelNumber = 0;
		Bundle bundle = callingActivity.getIntent().getExtras();
		String type = bundle.getString("TYPE");
		// Any TYPE other than these two gives 0, and identifyDryLevel then returns null.
		switch (type) {
			case "DRYLEVEL": {
				levelNumber = 1;
				break;
			}
			case "DRYAREA": {
				levelNumber = 2;
				break;
			}
		}

		return levelNumber;
	}

	public static Pair<ArrayList<S3DownloadInfo>, Boolean> extractExternalAlbumContentDownloadInfo(String downloadType, String downloadCategory){
		String lossId = Utils.getKeyValue("LOSS_ID_KEY");
		ArrayList<ExternalLossPictures> albumContents = PhotosDAO.getExternalAlbumContents(lossId, downloadType, downloadCategory);
		// The Boolean tells the caller whether the loss has any matching album items; the list is
		// empty when it is false.
		if(albumContents.isEmpty()) {
			return new Pair<>(new ArrayList<>(), false);
		}
		ArrayList<S3DownloadInfo> albumContentDownloadInfoList = new ArrayList<>();
		albumContents.forEach(externalAlbumPhoto -> {
			S3DownloadInfo albumContentDownloadInfo = new S3DownloadInfo();
			// The thumbnail URL is used as the download source, and the record's GUID becomes the
			// download ID.
			albumContentDownloadInfo.setDownloadUrl(externalAlbumPhoto.getThumbnailUrl());
			albumContentDownloadInfo.setId(externalAlbumPhoto.get_guid());
			albumContentDownloadInfo.setMediaType(externalAlbumPhoto.getType());
			albumContentDownloadInfoList.add(albumContentDownloadInfo);
		});
		return new Pair<>(albumContentDownloadInfoList, true);
	}
}
