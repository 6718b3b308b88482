package com.calsanex.jiayebaolibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
	/** The format of every date the server sends, in UTC. */
	private static final String JSON_DATE = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	public static String formatDate(String pattern, Date date) {
		// SimpleDateFormat is not thread-safe, so a new one is made on every call instead of being
		// shared.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** Parses the text; patterns ending in 'Z' are read as UTC. */
	public static Date parseDate(String pattern, String text) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		// The 'Z' is a quoted literal, not a zone letter. Without forcing UTC, the text would be
		// read in the device's time zone.
		if (pattern.endsWith("'Z'")) {
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		return format.parse(text);
	}

	public static Date parseJSONDate(String text) throws ParseException {
		return parseDate(JSON_DATE, text);
	}

	/** The date part of a list row. */
	public static String toBeautyDate(Date date) {
		return formatDate("yyyy-MM-dd", date);
	}

	/** The time part of a list row. */
	public static String toBeautyTime(Date date) {
		return formatDate("HH:mm", date);
	}

	/** The API-Timestamp header: the time in the server's date format. */
	public static String toTimestamp(Date date) {
		SimpleDateFormat format = new SimpleDateFormat(JSON_DATE, Locale.CHINA);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	/** A duration in seconds as text, such as "1小时5分钟". */
	public static String changeTime(int seconds) {
		int hours = seconds / 3600;
		// Leftover seconds round up to the next minute: 59 s gives 1分钟 and 3601 s gives 1小时1分钟.
		// 3599 s rounds to 60 minutes, which the next step carries into one hour. 0 gives 0分钟.
		int minutes = (seconds % 3600 + 59) / 60;
		if (minutes == 60) {
			hours++;
			minutes = 0;
		}
		return hours > 0 ? hours + "小时" + minutes + "分钟" : minutes + "分钟";
	}
}
