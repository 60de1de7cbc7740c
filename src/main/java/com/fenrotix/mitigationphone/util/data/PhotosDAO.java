/*
 * Reads albums and media items of external photo sources from the local tables
 * ExternalAlbumHierarchy and ExternalPhotoCollection and maps their rows to ExternalAlbum and
 * ExternalLossPictures beans. Each method runs a parameterized raw query through DBInitializer's
 * helper, walks the cursor row by row, and then hands the cursor to closeCursor. Errors are caught
 * as Throwable and printed or ignored, so callers get an empty or partial list, an unfilled bean,
 * null or zero instead of an exception. The two public item lists share getContentsByType, which
 * differs only by an optional media-type filter.
 */
package com.fenrotix.mitigationphone.util.data;

import android.database.Cursor;

import com.fenrotix.mitigationphone.beans.ExternalAlbum;
import com.fenrotix.mitigationphone.beans.ExternalLossPictures;
import com.fenrotix.mitigationphone.util.DateUtil;

import java.util.ArrayList;

public class PhotosDAO extends BaseDAO {

	/**
	 * Chooses the extra filter that getContentsByType appends: ALL adds none, Photos requires
	 * MediaType 0 and Videos requires MediaType 1.
	 */
	private static enum MediaType {
		ALL, Photos, Videos
	}

	/**
	 * Lists each distinct AlbumSource recorded for the project; a failure partway through prints
	 * the trace and returns the sources gathered so far, so the result is never null.
	 */
	public static ArrayList<String> getExternalAlbumsSource(String lossGuid) {
		String sql;
		Cursor cur = null;
		String[] params = { lossGuid };
		sql = "SELECT DISTINCT(AlbumSource) FROM ExternalAlbumHierarchy WHERE ProjectId = ? ";
		ArrayList<String> sources = new ArrayList<String>();
		try {
			cur = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql, params);
			while (cur.moveToNext())
				sources.add(cur.getString(0));
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(cur);
		}
		return sources;
	}

	/**
	 * Builds one ExternalAlbum per matching row; source and lossGuid come from the arguments
	 * rather than the row, and every album is flagged as external.
	 */
	public static ArrayList<ExternalAlbum> getExternalAlbums(String lossGuid, String source) {
		String sql;
		Cursor cur = null;
		String[] params = { lossGuid, source };
		sql = "SELECT AlbumId, DisplayTitle, PhotoCount, ResourceId, ResourcePath FROM ExternalAlbumHierarchy WHERE ProjectId = ? AND AlbumSource = ?";
		ArrayList<ExternalAlbum> albums = new ArrayList<ExternalAlbum>();
		ExternalAlbum externalAlbum;
		try {
			cur = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql, params);
			while (cur.moveToNext()) {
				externalAlbum = new ExternalAlbum();
				externalAlbum.setAlbumSource(source);
				externalAlbum.setIsExternal(true);
				externalAlbum.setLossGuid(lossGuid);
				externalAlbum.setId(cur.getString(0));
				externalAlbum.setName(cur.getString(1));
				externalAlbum.setPhotosCount(cur.getInt(2));
				externalAlbum.setResourceId(cur.getString(3));
				externalAlbum.setResourcePath(cur.getString(4));
				albums.add(externalAlbum);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(cur);
		}
		return albums;
	}

	/**
	 * Always returns a new ExternalAlbum: if no row matches, its fields stay unset, and if several
	 * rows match, the loop overwrites it so the last row wins.
	 */
	public static ExternalAlbum getExternalAlbum(String lossGuid, String source, String albumId) {
		String sql;
		Cursor cur = null;
		String[] params = { lossGuid, source, albumId };
		sql = "SELECT DisplayTitle, PhotoCount, ResourceId, ResourcePath FROM ExternalAlbumHierarchy WHERE ProjectId = ? AND AlbumSource = ? AND AlbumId = ?";
		ExternalAlbum externalAlbum = new ExternalAlbum();
		try {
			cur = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql, params);
			while (cur.moveToNext()) {
				externalAlbum.setAlbumSource(source);
				externalAlbum.setIsExternal(true);
				externalAlbum.setLossGuid(lossGuid);
				externalAlbum.setId(albumId);
				externalAlbum.setName(cur.getString(0));
				externalAlbum.setPhotosCount(cur.getInt(1));
				externalAlbum.setResourceId(cur.getString(2));
				externalAlbum.setResourcePath(cur.getString(3));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(cur);
		}
		return externalAlbum;
	}

	public static ArrayList<ExternalLossPictures> getExternalAlbumContents(String lossGuid, String source, String albumId) {
		return getContentsByType(lossGuid, source, albumId, MediaType.ALL);
	}

	public static ArrayList<ExternalLossPictures> getExternalAlbumPhotos(String lossGuid, String source, String albumId) {
		return getContentsByType(lossGuid, source, albumId, MediaType.Photos);
	}

	/**
	 * Looks up one item by album and photo id; the project id is read from the row because no loss
	 * guid is passed in. Returns null when nothing matches, and the last row when several do.
	 */
	public static ExternalLossPictures getExternalAlbumPhoto(String source, String albumId, String photoId) {
		String sql;
		Cursor cur = null;
		// Order must follow the placeholders: the AlbumSource one sits in the JOIN condition,
		// ahead of the two ids in WHERE.
		String[] params = { source, albumId, photoId };
		sql = "SELECT epc.ProjectId, epc.AlbumResourcePath, epc.FileUrl, epc.FileUrlExpirationTime, epc.ThumbnailUrl, "
				+ "epc.ThumbnailUrlExpirationTime, epc.DisplayFileName, epc.MediaType, epc.LocalPath, epc.Latitude, "
				+ "epc.Longitude, epc.Description, epc.DateUploaded FROM ExternalPhotoCollection epc INNER JOIN "
				+ "ExternalAlbumHierarchy album ON epc.AlbumId = album.AlbumId AND album.AlbumSource = ? "
				+ "WHERE epc.AlbumId = ? AND epc.PhotoId = ?";
		ExternalLossPictures externalPhoto = null;
		try {
			cur = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql, params);
			while (cur.moveToNext()) {
				externalPhoto = new ExternalLossPictures();
				externalPhoto.set_guid(photoId);
				externalPhoto.set_parentId(albumId);
				externalPhoto.set_parentType("EXTERNALALBUM");
				externalPhoto.set_lossGuid(cur.getString(0));
				externalPhoto.setResourcePath(cur.getString(1));
				externalPhoto.setFileUrl(cur.getString(2));
				externalPhoto.setFileExpirationTime(DateUtil.convertToDate(cur.getString(3)));
				externalPhoto.setThumbnailUrl(cur.getString(4));
				externalPhoto.setThumbnailExpirationTime(DateUtil.convertToDate(cur.getString(5)));
				externalPhoto.setName(cur.getString(6));
				externalPhoto.setType(cur.getInt(7));
				externalPhoto.set_picPath(cur.getString(8));
				externalPhoto.set_lat(cur.getString(9));
				externalPhoto.set_lon(cur.getString(10));
				externalPhoto.set_notes(cur.getString(11));
				externalPhoto.set_timeStamp(cur.getString(12));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(cur);
		}
		return externalPhoto;
	}

	/**
	 * Shared reader behind the public album-content methods; it returns one bean per joined row,
	 * with lossGuid and albumId copied from the arguments and the parent type fixed to
	 * EXTERNALALBUM.
	 */
	private static ArrayList<ExternalLossPictures> getContentsByType(String lossGuid, String source, String albumId, MediaType type) {
		String sql;
		Cursor cur = null;
		// source comes first because its placeholder is in the ON clause, ahead of ProjectId and
		// AlbumId in WHERE.
		String[] params = { source, lossGuid, albumId };
		sql = "SELECT epc.AlbumResourcePath, epc.PhotoId, epc.FileUrl, epc.FileUrlExpirationTime, epc.ThumbnailUrl, "
				+ "epc.ThumbnailUrlExpirationTime, epc.DisplayFileName, epc.MediaType, epc.LocalPath, epc.Latitude, "
				+ "epc.Longitude, epc.Description, epc.DateUploaded FROM ExternalPhotoCollection epc INNER JOIN "
				+ "ExternalAlbumHierarchy album ON epc.AlbumId = album.AlbumId AND album.AlbumSource = ? "
				+ "WHERE epc.ProjectId = ? AND epc.AlbumId = ?";
		// The media filter is appended as a literal AND term after the WHERE clause, so it only
		// narrows the parameterized query; for Photos the final text ends with AND epc.MediaType =
		// 0.
		StringBuilder builder = new StringBuilder(sql);
		switch (type) {
		case ALL:
			break;
		case Photos:
			builder.append(" AND epc.MediaType = 0");
			break;
		case Videos:
			builder.append(" AND epc.MediaType = 1");
			break;
		}
		sql = builder.toString();
		ArrayList<ExternalLossPictures> photos = new ArrayList<ExternalLossPictures>();
		ExternalLossPictures externalPhoto;
		try {
			cur = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql, params);
			while (cur.moveToNext()) {
				externalPhoto = new ExternalLossPictures();
				externalPhoto.set_lossGuid(lossGuid);
				externalPhoto.set_parentId(albumId);
				externalPhoto.set_parentType("EXTERNALALBUM");
				externalPhoto.setResourcePath(cur.getString(0));
				externalPhoto.set_guid(cur.getString(1));
				externalPhoto.setFileUrl(cur.getString(2));
				// Expiration columns are read as strings and turned into dates by
				// DateUtil.convertToDate.
				externalPhoto.setFileExpirationTime(DateUtil.convertToDate(cur.getString(3)));
				externalPhoto.setThumbnailUrl(cur.getString(4));
				externalPhoto.setThumbnailExpirationTime(DateUtil.convertToDate(cur.getString(5)));
				externalPhoto.setName(cur.getString(6));
				externalPhoto.setType(cur.getInt(7));
				externalPhoto.set_picPath(cur.getString(8));
				externalPhoto.set_lat(cur.getString(9));
				externalPhoto.set_lon(cur.getString(10));
				externalPhoto.set_notes(cur.getString(11));
				externalPhoto.set_timeStamp(cur.getString(12));
				photos.add(externalPhoto);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(cur);
		}
		return photos;
	}

	/**
	 * Counts items in the album whose localpath is non-null and non-empty; returns 0 when the
	 * query fails or yields no row. Unlike the other readers, it filters by neither source nor
	 * project.
	 */
	public static int getAvailablePictureCount(String albumId) {
		int photoCount = 0;
		String sql;
		Cursor c = null;
		String[] params = { albumId };
		sql = "select count(*) from ExternalPhotoCollection where AlbumId=? and (localpath is not null and length(localpath)>0)";
		try {
			c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql, params);
			if (c.moveToNext())
				photoCount = c.getInt(0);
		} catch (Throwable ignored) {
		}
		// Runs after the swallowed catch, so the cursor is passed here on success and failure
		// alike; c is still null if rawQuery threw.
		GenericDAO.closeCursor(c);
		return photoCount;
	}

}
