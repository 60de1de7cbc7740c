package com.fenrotix.mitigationphone.util;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Environment;

import com.fenrotix.mitigationphone.beans.DateIdentifier;
import com.fenrotix.mitigationphone.beans.DatesInfo;
import com.fenrotix.mitigationphone.beans.DevicePictureInfo;
import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.DryLevel;
import com.fenrotix.mitigationphone.beans.FloorObject;
import com.fenrotix.mitigationphone.beans.MoistureMappingPoints;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds media file paths under MICACAM on external storage, copies and overwrites images, and
 * collects the dates that get drawn onto them.
 */
public class ImageFileUtils {

	public static final String IMG_FILE_START_NAME = "IMG_";
	public static final String VDO_FILE_START_NAME = "VID_";

	public static final String VIDEO_CONTENT_URI = "content://media/external/video/media";
	public static ContentValues videoContentValues = null;
	
	/**
	 * 
	 * @param parentType - Parent module
	 * @param fileSaveParam - location
	 * @param type - Image/Video
	 * @param ext - file extension
	 * @param parentId - Foreign key identifier
	 * @return - String (Absolute path of the file)
	 */
	public static String createvFilePath(String parentType, String fileSaveParam, final String type, String ext, String parentId) {
		// Names differ by a millisecond timestamp that is kept increasing, so calls in the same
		// millisecond for the same parent still produce distinct paths.
		String timeStamp = String.valueOf(nextTimeStamp());
		return generateFilePath(timeStamp, true, null, parentType, fileSaveParam, type, ext, parentId);
	}

	private static long lastTimeStamp = 0;

	private static synchronized long nextTimeStamp() {
		long now = System.currentTimeMillis();
		if (now <= lastTimeStamp) {
			now = lastTimeStamp + 1;
		}
		lastTimeStamp = now;
		return now;
	}

	/**
	 * 
	 * @param timeStamp - timestamp text used in the file name
	 * @param isDirectImagePathNeeded - boolean
	 * @param file - inputFile
	 * @param parentType - Parent Module
	 * @param fileSaveParam - location
	 * @param type - Image/Video
	 * @param ext - file extension
	 * @param parentId - Foreign key identifier
	 * @return - String (Absolute path of the file)
	 */

	private static String generateFilePath(String timeStamp, boolean isDirectImagePathNeeded, File file, String parentType, String fileSaveParam, final String type,
			String ext, String parentId) {
		String fileLocation = null;
		String fileStartName = IMG_FILE_START_NAME;

		if ("VIDEO".equalsIgnoreCase(type)) {
			fileStartName = VDO_FILE_START_NAME;
			fileLocation = "video";
		} else {
			fileLocation = "images";
		}

		// The name is prefix + timestamp + "_" + formatted parent name + "." + fileSaveParam +
		// ext, so fileSaveParam sits directly before the extension, not in front of the timestamp.
		String fileName = fileStartName + timeStamp + "_" + getFormattedName(parentType, parentId)
				+ "." + fileSaveParam + ext;
		fileName = Utils.validateFileName(fileName);

		// An unmatched parentType leaves the file in the bare "images" or "video" folder. "EQP"
		// and "MMPOINT" match only in upper case here, though getFormattedName accepts them in any
		// case.
		if("LOSS".equalsIgnoreCase(parentType)){
			fileLocation = fileLocation.concat("/External");
		}else if("DRY_LEVEL".equalsIgnoreCase(parentType) || "DRYLEVEL".equalsIgnoreCase(parentType)){
			fileLocation = fileLocation.concat("/DryLevel");
		}else if("DRY_AREA".equalsIgnoreCase(parentType) || "DRYAREA".equalsIgnoreCase(parentType)){
            fileLocation = fileLocation.concat("/DryArea");
        }else if("EQP".equals(parentType)  || "Equipment".equalsIgnoreCase(parentType)){
			fileLocation = fileLocation.concat("/Equipment");
		}else if("MMPOINT".equals(parentType)){
			fileLocation = fileLocation.concat("/MMPoint");
		}else if("EXTERNALALBUM".equalsIgnoreCase(parentType)){
			fileLocation = fileLocation.concat("/ExternalAlbum");
		}

		// With isDirectImagePathNeeded false, the file must be non-null, and no folder is created.
		if (!isDirectImagePathNeeded) {

			return file.getAbsolutePath() + "/" + fileName;
		} else {
			String folderPath = Environment.getExternalStorageDirectory() + "/MICACAM/" + fileSaveParam + "/" + fileLocation;
			File directory = new File(folderPath);
			if (!directory.exists() || !directory.isDirectory()) {
				directory.mkdirs();
			}
			return folderPath + "/" + fileName;
		}
	}

	/**
	 * Returns parentType unchanged for types it does not resolve, including "DRY_LEVEL" with an
	 * underscore. Any failed lookup, such as a missing record giving a NullPointerException,
	 * yields "" rather than an error. The name then reads "IMG_<ts>_." followed by the extension
	 * part.
	 */
	public static String getFormattedName(String parentType, String parentId) {
		String catName = parentType;
		try {
		if("DRYLEVEL".equalsIgnoreCase(parentType)) {
			catName = StringUtil.toString(GenericDAO.getDryLevel(parentId).get_level_nm());
			// "/" would otherwise open a subfolder inside the file name.
			catName = catName.replace("/", "_");
		}
		else if("DRYAREA".equalsIgnoreCase(parentType)) {
			DryArea da = GenericDAO.getDryArea(parentId, "1");
			DryLevel dl = GenericDAO.getDryLevel(da.get_parent_id_tx());
			catName = da.get_area_nm()+"."+dl.get_level_nm();
			catName = catName.replace("/", "_");
		}
		
		else if("MMPOINT".equalsIgnoreCase(parentType)) {
			MoistureMappingPoints mmp = GenericDAO.getMoisturePoint(parentId, "1");
			String mmArea = mmp.get_parentId();
			String pointName = mmp.get_point_tx();
			FloorObject mmarea = GenericDAO.getFloorObject(mmArea, "1");
			FloorObject lauraObj = GenericDAO.getFloorObject(mmarea.get_parentId());
			DryLevel dl = GenericDAO.getDryLevel(lauraObj.get_parentId());
			// For example, "Room.Level 1.Area.MMPoint(P1)": the floor object's name, its level
			// name, the area's name, then the point text.
			catName = lauraObj.get_name()+"."+dl.get_level_nm()+"."+mmarea.get_name()+".MMPoint("+pointName+")";
			catName = catName.replace("/", "_");
		}
		else if("EQP".equalsIgnoreCase(parentType) || "Equipment".equalsIgnoreCase(parentType)) {
			catName = GenericDAO.getCameraNoteMessageForEquipment(parentId);
			// "->" separators from the equipment note become dots.
			catName = catName.replaceAll("->", ".").replace("/", "_");
		}
		}catch(Exception ex) {
			ex.printStackTrace();
			catName="";
		}
		return catName;
	}

	/**
	 * Overwrite the existing(original) image given to this function
	 * 
	 * @param originalImageFile
	 *            - the existing File whose path is same as the original path of
	 *            the image which may be the path of the image on which some
	 *            decoration like adding date/note is desired.
	 *            It is obtained by create a file with the corresponding file path
	 *            from the file path of the source image.
	 * @param decoratedImage - The in memory image data on which the decoration has been done
	 * @return True - if image file has been overwritten successfully
	 *         False - if any error has occurred while writing to the original image file
	 */
	public static boolean overwriteImage(File originalImageFile, Bitmap decoratedImage) {
		FileOutputStream fileOutputStream = null;
		try {
			// Truncates the original file; the image is rewritten as JPEG at quality 100 whatever
			// its former format.
			fileOutputStream = new FileOutputStream(originalImageFile);
			// The finally block still runs after this return. A failure while closing is only
			// logged, and the compress result is still returned.
			return decoratedImage.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
		}
		catch(Exception exceptionObj){
			exceptionObj.printStackTrace();
		}
		finally{
			if(fileOutputStream != null){
				try{
					fileOutputStream.close();
				}
				catch(IOException ioe){
					ioe.printStackTrace();
					}
					}
					}

		return false;
	}

	/**
	 * Extract all date details associated with the selected image
	 * @param selectedImagePath - path of the selected image
	 * @return - the captured date (if found in EXIF) and the added date
	 */
	public static List<DatesInfo> extractDateDetailsFromSelectedImage(String selectedImagePath){
		// Any failure to open or parse the EXIF date leaves dateTakenOn null, so only the added
		// date is returned.
		Date dateTakenOn = null;
		try {
			ExifInterface exifInterface = new ExifInterface(selectedImagePath);
			String exifDateStringUTC = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
			if(exifDateStringUTC != null) {
				dateTakenOn = DateUtil.convertToDate(exifDateStringUTC);
			}
		} catch (IOException e) {
				e.printStackTrace();
			} catch (Throwable thr) {
				// a date that cannot be read is treated as missing
			}
		return extractDateDetails(dateTakenOn);
	}

	/**
	 * Extract all date details associated with the photo just captured
	 * @param imageCreatedOn - capture date of the photo
	 * @return - the captured date (if given) and the added date
	 */
	
	public static List<DatesInfo> extractDateDetailsFromCapturedPhoto(Date imageCreatedOn){
		return extractDateDetails(imageCreatedOn);
	}

	/**
	 * The list always ends with the added date, which is "now". It holds one entry, or two with
	 * the captured date first.
	 */
	private static List<DatesInfo> extractDateDetails(Date dateTakenOn) {
		String dateTakenOnStr = null;
		String attachedOnStr = null;

		List<DatesInfo> imposableDatesOnDownloadedImage = new ArrayList<>();

		// If the image has EXIF data contained then extract date taken on from it
		if (dateTakenOn != null) {
			dateTakenOnStr = DateUtil.formatTo12HoursHideSeconds2(dateTakenOn);

			DatesInfo capturedDateInfo = getDateDetails(DateIdentifier.CapturedDate, dateTakenOnStr);

			imposableDatesOnDownloadedImage.add(capturedDateInfo);

		}
		Date imageDownloadedOn = new Date();
		attachedOnStr = DateUtil.formatTo12HoursHideSeconds2(imageDownloadedOn);
		DatesInfo attachedDateInfo = getDateDetails(DateIdentifier.AddedDate, attachedOnStr);
		imposableDatesOnDownloadedImage.add(attachedDateInfo);
		return imposableDatesOnDownloadedImage;
	}

	private static DatesInfo getDateDetails(DateIdentifier dateIdentifier, String dateString) {
		DatesInfo capturedDateInfo = new DatesInfo();
		capturedDateInfo.setTypeOfDate(dateIdentifier);
		capturedDateInfo.setDateValue(dateString);
		return capturedDateInfo;
	}

	/**
	 * Copies the picture to a new path under MICACAM and returns that path, or null when building
	 * the path or the copy failed.
	 */
	public static String copyFile(final DevicePictureInfo pictureInfo, final String locationParam) {
		RandomAccessFile fromFile = null;

		FileChannel fromChannel = null;
		RandomAccessFile toFile = null;
		FileChannel toChannel = null;
		String newFilePath = null;

		try {
			newFilePath = ImageFileUtils.createvFilePath(pictureInfo.get_parentType(), locationParam,
					"Image", pictureInfo.get_fileExtension(), pictureInfo.get_parentId());
			fromFile = new RandomAccessFile(pictureInfo.get_picPath(), "r");
			toFile = new RandomAccessFile(newFilePath, "rw");

			fromChannel = fromFile.getChannel();
			toChannel = toFile.getChannel();

			long size = fromChannel.size();
			// Copies in a single transferFrom call, starting at position 0 of the target.
			toChannel.transferFrom(fromChannel, 0, size);
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
			newFilePath = null;
		}
		catch (Throwable thr) {
			// other failures are not logged; the resources are still closed below
			newFilePath = null;
		}
		finally {
			// Channels are closed before their files. An IOException here skips the remaining
			// closes.
			try {
				if (fromChannel != null) {
					fromChannel.close();
				}
				if (toChannel != null) {
					toChannel.close();
				}
				if (fromFile != null) {
					fromFile.close();
				}
				if (toFile != null) {
					toFile.close();
				}
			}
			catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

		return newFilePath;
	}
}
