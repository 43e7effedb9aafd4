/*
 * Date helpers built on Calendar, SimpleDateFormat and TimeZone. They format and parse with
 * fallback values, shift epoch millis to and from a zone's wall-clock time, and compare a time's
 * calendar day with the device's current date. Formatters use the default locale and are created
 * on each call.
 */
package ru.allazo;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MyDateUtils {
	/**
	 * Возвращает отформатированную дату
	 *
	 * @param cal              {@link Calendar}
	 * @param formatDate       формат даты
	 * @param defaultValueDate дата по умолчанию
	 * @return {@link String}
	 */
	public static String formatCalendar(Calendar cal, String formatDate,
	                                     String defaultValueDate) {
		String date;
		// A null calendar returns the default before any formatting. Only format() sits inside the
		// try, so a malformed pattern throws from the SimpleDateFormat constructor instead of
		// yielding the default.
		if (cal == null) {
			return defaultValueDate;
		}
		DateFormat df = new SimpleDateFormat(formatDate, Locale.getDefault());
		// Formats in the calendar's own zone, so a calendar set to UTC prints UTC wall-clock time
		// whatever the device zone.
		df.setTimeZone(cal.getTimeZone());
		try {
			date = df.format(cal.getTime());
		} catch (Exception e) {
			date = defaultValueDate;
		}
		return date;
	}

	public static long parseTime(String s, TimeZone timeZone, String pattern, long def){
		// A null or empty string returns def without parsing, and a ParseException also falls
		// through to def.
		if(!TextUtils.isEmpty(s)){
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
			sdf.setTimeZone(timeZone);
			try {
				return sdf.parse(s).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return def;
	}

	/**
	 * Adds the zone's offset at that instant, DST included only while it is in effect. For example,
	 * with a raw offset of +3h and no DST, 0 becomes 10,800,000.
	 */
	public static long toLocalTime(long time, TimeZone timeZone) {
		return time + timeZone.getOffset(time);
	}

	/**
	 * Inverse of toLocalTime for the same zone, except for local times that a DST change skips or
	 * repeats.
	 */
	public static long fromLocalTime(long time, TimeZone timeZone) {
		// Subtracting the raw offset first estimates the UTC instant, so getOffset is asked about
		// roughly the right moment. With a raw offset of +1h and DST in effect at that moment,
		// getOffset returns 7,200,000 and the result is time minus 7,200,000.
		return time - timeZone.getOffset(time - timeZone.getRawOffset());
	}

	public static boolean isSameDay(long time, boolean isGMT) {
		// Today's date uses the device zone, while the time's date uses UTC when isGMT is set.
		// With the device at +3h, 22:00 UTC on day D compares D against the device's date, which
		// is already D+1.
		Calendar today = Calendar.getInstance();
		Calendar timeCalendar;
		if (isGMT) {
			timeCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		} else {
			timeCalendar = Calendar.getInstance();
		}
		timeCalendar.setTimeInMillis(time);

		return today.get(Calendar.YEAR) == timeCalendar.get(Calendar.YEAR) &&
				today.get(Calendar.MONTH) == timeCalendar.get(Calendar.MONTH) &&
				today.get(Calendar.DATE) == timeCalendar.get(Calendar.DATE);
	}

	public static boolean isYesterday(long time, boolean isGMT){
		Calendar yesterday = Calendar.getInstance();
		Calendar timeCalendar;
		if (isGMT) {
			timeCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		} else {
			timeCalendar = Calendar.getInstance();
		}
		timeCalendar.setTimeInMillis(time);
		// Calendar.add rolls month and year over, so on 1 January yesterday becomes 31 December of
		// the previous year and the three-field check still matches.
		yesterday.add(Calendar.DATE, -1);
		return yesterday.get(Calendar.YEAR) == timeCalendar.get(Calendar.YEAR) &&
				yesterday.get(Calendar.MONTH) == timeCalendar.get(Calendar.MONTH) &&
				yesterday.get(Calendar.DATE) == timeCalendar.get(Calendar.DATE);
	}

	public static boolean isTomorrow(long time, boolean isGMT) {
		Calendar today = Calendar.getInstance();
		Calendar timeCalendar;
		if (isGMT) {
			timeCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		} else {
			timeCalendar = Calendar.getInstance();
		}
		timeCalendar.setTimeInMillis(time);

		// Rolls over like isYesterday: on 31 December tomorrow becomes 1 January of the next year.
		today.add(Calendar.DATE, 1);
		return today.get(Calendar.YEAR) == timeCalendar.get(Calendar.YEAR) &&
				today.get(Calendar.MONTH) == timeCalendar.get(Calendar.MONTH) &&
				today.get(Calendar.DATE) == timeCalendar.get(Calendar.DATE);
	}

	public static boolean isWeekend(long time, boolean isGMT){
		Calendar timeCalendar;
		if (isGMT) {
			timeCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		} else {
			timeCalendar = Calendar.getInstance();
		}
		timeCalendar.setTimeInMillis(time);

		// Saturday and Sunday count as weekend in the chosen zone, regardless of which day the
		// locale treats as the first of the week.
		return timeCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
				|| timeCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
	}

	/**
	 * Both ends are truncated to midnight in the device zone, so only calendar days count. The
	 * result is negative when endDate falls on an earlier day than startDate. For example, 23:00
	 * on day 1 to 01:00 on day 2 gives 1.
	 */
	public static long daysBetween(long startDate, long endDate) {
		Calendar sDate = Calendar.getInstance();
		sDate.setTimeInMillis(startDate);
		sDate.set(Calendar.HOUR_OF_DAY, 0);
		sDate.set(Calendar.MINUTE, 0);
		sDate.set(Calendar.SECOND, 0);
		sDate.set(Calendar.MILLISECOND, 0);

		Calendar eDate = Calendar.getInstance();
		eDate.setTimeInMillis(endDate);
		eDate.set(Calendar.HOUR_OF_DAY, 0);
		eDate.set(Calendar.MINUTE, 0);
		eDate.set(Calendar.SECOND, 0);
		eDate.set(Calendar.MILLISECOND, 0);

		// Rounding absorbs DST days of 23 or 25 hours: 82,800,000 divided by 86,400,000 is about
		// 0.96, which rounds to 1. The 86,400,000 divisor fits in an int.
		return Math.round((eDate.getTimeInMillis() - sDate.getTimeInMillis()) / (double) (1000 * 60 * 60 * 24));
	}
}
