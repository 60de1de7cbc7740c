/*
 * Downloads one media file over HTTPS to a local path on a worker thread, checks its first two
 * bytes to tell image from video, and renames it to .jpg or .mp4 when Utils does not already
 * accept its name. It then reports the file to PictureListsActivity through updateCameraImage,
 * with 0 for an image and 1 for a video. run does the download first and then posts the outcome to
 * the Handler, using threadNo as the message code so the receiver can tell concurrent downloads
 * apart.
 */
package com.fenrotix.mitigationphone;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.fenrotix.mitigationphone.util.MyByte;
import com.fenrotix.mitigationphone.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

class LongThread implements Runnable {
    String imageUrl;
    int threadNo;
    int mediaType;
    Handler handler;
    String imageId;
    String outputFilePath;
    PictureListsActivity activity;
    final static String TAG = "LongThread";

    public LongThread(int threadNo, String outputFilePath, String imageUrl, String imageId, int mediatype, PictureListsActivity activity, Handler handler) {
        this.threadNo = threadNo;
        this.handler = handler;
        this.imageUrl = imageUrl;
        this.outputFilePath = outputFilePath;
        this.imageId = imageId;
        this.mediaType = mediatype;
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.i(TAG, "Starting Thread : " + threadNo);
        boolean isStored = saveBitmap();
        // The message is posted even on failure; its Boolean is false when saveBitmap threw.
        sendMessage(threadNo, isStored);
        Log.i(TAG, "Thread Completed " + threadNo);
    }

    public void sendMessage(int what, boolean value) {
        // obtainMessage puts threadNo in what and the boxed result in obj, and sendToTarget
        // delivers it on the Handler's looper thread.
        Message msg = handler.obtainMessage(what, value);
        msg.sendToTarget();
    }

    private boolean saveBitmap() {

        try {
            HttpsURLConnection connection = (HttpsURLConnection) Utils.getUrlConnection(new URL(imageUrl));
            try (BufferedInputStream bi = new BufferedInputStream(connection.getInputStream());
                 FileOutputStream fo = new FileOutputStream(outputFilePath);) {

                byte[] array = new byte[1024];
                int leftOver;
                // read may fill fewer than 1024 bytes, so only the returned count is written; -1
                // marks the end of the stream.
                while ((leftOver = bi.read(array, 0, 1024)) != -1)
                    fo.write(array, 0, leftOver);

                File f = new File(outputFilePath);
                // The saved file is read back whole only so its first two bytes can be checked; an
                // empty download makes getFileType index past the array, which lands in the catch
                // and returns false.
                byte[] b = new byte[(int) f.length()];
                FileInputStream fileInputStream = new FileInputStream(f);
                fileInputStream.read(b);
                fileInputStream.close();
                // Detect the file type from its leading magic bytes
                String fileType = getFileType(b);

                Log.d("filetype", fileType);
                // jpg and png take the image path (flag 0); every other result, pdf included,
                // takes the video path (flag 1).
                if ("jpg".equalsIgnoreCase(fileType) || "png".equalsIgnoreCase(fileType)) {
                    if (Utils.isImageFile(outputFilePath)) {
                        activity.updateCameraImage(imageId, outputFilePath, 0);
                    } else {
                        // Only the last extension is swapped, so /x/a.bin becomes /x/a.jpg; the
                        // activity hears about the file only if the renamed file decodes to a
                        // Bitmap.
                        String newFileName = outputFilePath.substring(0, outputFilePath.lastIndexOf(".")) + ".jpg";
                        File oldFile = new File(outputFilePath);
                        File newFile = new File(newFileName);
                        oldFile.renameTo(newFile);
                        Bitmap bmp = BitmapFactory.decodeFile(newFileName);
                        if (bmp != null) {
                            activity.updateCameraImage(imageId, newFileName, 0);
                        }
                    }
                } else {

                    if (Utils.isVideoFile(outputFilePath)) {
                        activity.updateCameraImage(imageId, outputFilePath, 1);
                    } else {
                        String newFileName = outputFilePath.substring(0, outputFilePath.lastIndexOf(".")) + ".mp4";
                        File oldFile = new File(outputFilePath);
                        File newFile = new File(newFileName);
                        oldFile.renameTo(newFile);
                        // The thumbnail is made only to confirm that the renamed file reads as
                        // video; a null result skips the activity update.
                        Bitmap bmp = getVideoImage(newFileName);
                        if (bmp != null) {
                            activity.updateCameraImage(imageId, newFileName, 1);
                        }
                    }
                }
                Log.d("processed file", outputFilePath);
                // true means the file was saved and typed, even when a renamed file failed its
                // decode check and the activity was not told.
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private String getFileType(byte[] value) {
        if (toUnsignedInt(value[0]) == 0x89 && toUnsignedInt(value[1]) == 0x50) {
            return "png";
        }

        if (toUnsignedInt(value[0]) == 0xff && toUnsignedInt(value[1]) == 0xd8) {
            return "jpg";
        }

        if (toUnsignedInt(value[0]) == 0x25 && toUnsignedInt(value[1]) == 0x50) {
            return "pdf";
        }

        return "mp4";
    }

    /**
     * Maps the signed byte to 0..255 so tests against 0xff and 0x89 can match; as a signed byte
     * those values are negative.
     */
    public static final int toUnsignedInt(byte x) {
        return MyByte.toUnsignedInt(x);
    }

    public static Bitmap getVideoImage(String fileName) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(new File(fileName).getAbsolutePath(),
                MediaStore.Images.Thumbnails.MICRO_KIND);
        return bitmap;
    }
}
