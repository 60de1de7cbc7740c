package com.fenrotix.mitigationphone.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date parsing and formatting for the date texts the app stores and shows.
 * The 24-hour form "yyyy-MM-dd HH:mm:ss" is the one kept in trip rows (MINDATE, MAXDATE,
 * TIMESTAMP), whose SQL compares them as text, so it sorts in time order.
 */
public class DateUtil {

	public static final String FORMAT_24_HOURS = "yyyy-MM-dd HH:mm:ss";

	/*
	 * Every form a date reaches convertToDate in: server and stored texts ("yyyy-MM-dd HH:mm:ss",
	 * "yyyy/MM/dd HH:mm:ss"), the date dialogs ("MM-dd-yyyy h:mm:00 PM"), PAD_DATES stamps
	 * ("MM/dd/yyyy hh:mm:ss a") and EXIF ("yyyy:MM:dd HH:mm:ss").
	 */
	private static final String[] INPUT_FORMATS = {
			"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss.SSS", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd",
			"yyyy:MM:dd HH:mm:ss",
			"MM-dd-yyyy h:mm:ss a", "MM-dd-yyyy h:mm a", "MM-dd-yyyy HH:mm:ss", "MM-dd-yyyy HH:mm", "MM-dd-yyyy",
			"MM/dd/yyyy h:mm:ss a", "MM/dd/yyyy h:mm a", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "MM/dd/yyyy"};

	private static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US);
	}

	/**
	 * Parses a date text in any of the forms the app writes. A 'T' between date and time, an
	 * encoded colon ("%3A") and the date dialog's "Today" are accepted. Null, empty or unreadable
	 * text gives null.
	 */
	public static Date convertToDate(String value) {
		if (value == null)
			return null;
		String s = value.trim().replace("%3A", ":").replace("%3a", ":");
		if (s.length() == 0)
			return null;
		// "yyyy-MM-ddTHH:mm:ss" and "MM-dd-yyyyTh:mm:ssTPM" (XaUpdateHandler's encoding)
		s = s.replaceAll("(\\d)T(\\d)", "$1 $2").replaceAll("(\\d)T([AaPp][Mm])$", "$1 $2");
		// a trailing zone designator of server texts
		s = s.replaceAll("(:\\d\\d(?:\\.\\d+)?)(Z|[+-]\\d\\d:?\\d\\d)$", "$1");
		// DateTimeDialog writes the current day as "Today 12:5:00 PM"
		if (s.regionMatches(true, 0, "Today", 0, 5))
			s = format("MM-dd-yyyy").format(new Date()) + s.substring(5);
		for (String pattern : INPUT_FORMATS) {
			SimpleDateFormat sdf = format(pattern);
			sdf.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = sdf.parse(s, pos);
			if (d != null && pos.getIndex() == s.length())
				return d;
		}
		return null;
	}

	/**
	 * A UTC date text read with the given format becomes the same moment in device-local time, in
	 * that format. Text that does not parse comes back unchanged.
	 */
	public static String convertUTCToLocalTime(String value, SimpleDateFormat sdf) {
		if (value == null || value.trim().length() == 0)
			return value;
		try {
			Date d = null;
			SimpleDateFormat utc = (SimpleDateFormat) sdf.clone();
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			ParsePosition pos = new ParsePosition(0);
			d = utc.parse(value.replace('T', ' '), pos);
			if (d == null) {
				Date local = convertToDate(value);
				if (local == null)
					return value;
				// read as UTC wall-clock time
				Calendar c = Calendar.getInstance();
				c.setTime(local);
				d = new Date(local.getTime() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET));
			}
			SimpleDateFormat out = (SimpleDateFormat) sdf.clone();
			out.setTimeZone(TimeZone.getDefault());
			return out.format(d);
		} catch (Throwable t) {
			return value;
		}
	}

	public static Date addHours(Date date, int hours) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.HOUR_OF_DAY, hours);
		return c.getTime();
	}

	/** Day of the month, 1 to 31. */
	public static int getDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.DAY_OF_MONTH);
	}

	/** Month as on a calendar, 1 to 12. */
	public static int getMonth(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.MONTH) + 1;
	}

	/** "yyyy-MM-dd HH:mm:ss". A null date throws, as formatting it would. */
	public static String formatTo24Hours(Date date) {
		return format(FORMAT_24_HOURS).format(date);
	}

	/** "MM-dd-yyyy hh:mm:ss AM", the form the date dialogs write. */
	public static String formatTo12Hours(Date date) {
		return format("MM-dd-yyyy hh:mm:ss a").format(date);
	}

	public static String formatTo12Hours(String date) {
		return formatTo12Hours(convertToDate(date));
	}

	/** "MM/dd/yyyy hh:mm AM". */
	public static String formatTo12Hrs(Date date) {
		return format("MM/dd/yyyy hh:mm a").format(date);
	}

	/** "MM/dd/yyyy h:mm AM", seconds left out. */
	public static String formatTo12HoursHideSeconds2(Date date) {
		return format("MM/dd/yyyy h:mm a").format(date);
	}

	/** Time of a trip only: "hh:mm AM". */
	public static String formatTo12HoursTimeForTrip(Date date) {
		return format("hh:mm a").format(date);
	}

	/** The date part of a date text as "MM/dd/yyyy"; text that does not parse is returned. */
	public static String formatToDate(String value) {
		Date d = convertToDate(value);
		return d == null ? value : format("MM/dd/yyyy").format(d);
	}

	/** The time part of a date text as "HH:mm"; text that does not parse is returned. */
	public static String formatToHhMm(String value) {
		Date d = convertToDate(value);
		return d == null ? value : format("HH:mm").format(d);
	}

	public static String formatTomdy(Date date) {
		return format("MM/dd/yyyy").format(date);
	}

	public static String formatToYmdDate(Date date) {
		return format("yyyy-MM-dd").format(date);
	}

	/** Now, as "MM/dd/yyyy hh:mm:ss AM": the form of the StartedAt and StoppedAt properties. */
	public static String getCurrentDate() {
		return format("MM/dd/yyyy hh:mm:ss a").format(new Date());
	}
}
