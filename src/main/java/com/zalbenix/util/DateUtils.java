package com.zalbenix.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and day arithmetic. Times in seconds are Unix seconds.
 */
public class DateUtils {

	private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	public static String intToTime(int seconds, String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(seconds * 1000L));
	}

	public static String nowToTimeString(String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
	}

	/** "星期一" and so on. */
	public static String getWeekOfDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public static String getWeekOfInt(int seconds) {
		return getWeekOfDate(new Date(seconds * 1000L));
	}

	/** Day of the week with Monday = 1 ... Sunday = 7. */
	public static int getIntWeekOfDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return day == 0 ? 7 : day;
	}

	/** Now plus the given number of days. */
	public static Date add(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/**
	 * Time left from now until target, as "N天N小时N分" without the zero parts: "0" when target is
	 * not after now, "" when less than a minute is left.
	 */
	public static String add(Date target, Date now) {
		long diff = target.getTime() - now.getTime();
		if (diff <= 0) {
			return "0";
		}
		long minutes = diff / 60000;
		long days = minutes / (24 * 60);
		long hours = minutes / 60 % 24;
		StringBuilder sb = new StringBuilder();
		if (days > 0) {
			sb.append(days).append("天");
		}
		if (hours > 0) {
			sb.append(hours).append("小时");
		}
		if (minutes % 60 > 0) {
			sb.append(minutes % 60).append("分");
		}
		return sb.toString();
	}

	/** 00:00:00.000 of the date's day. */
	public static Date patchDateToAM(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/** 24:00 of the date's day, that is 00:00 of the next day. */
	public static Date patchDateToMidnight(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(patchDateToAM(date));
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

	/** 00:00 of the first day of the date's month. */
	public static Date patchDateToMonthStart(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(patchDateToAM(date));
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

	/** 00:00 of the last day of the date's month. */
	public static Date patchDateToMonthEnd(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(patchDateToAM(date));
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return calendar.getTime();
	}
}
