package com.bellatia.libjee.utils;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Wraps a Calendar and mirrors its fields into the public Year to Second fields, with Month
 * 1-based. Those fields are refreshed only by setDateComponent, so changing the Calendar from
 * getDate leaves them stale until a setter or a format call runs.
 */
public class BDDate {
	private static final String TAG = "BDDate";

	private Calendar mCal;
	@SuppressWarnings("unused")
	public int Year;
	public int Month;
	public int Day;
	public int DayOfYear;
	public int WeekDay;
	public int Hour;
	public int Minute;
	public int Second;

	public final int BD_MILLISEC = 0;
	public final int BD_DATETIME = 1;
	/**
	 * Set only by the long constructor given 0. The string and long getters then return "" or 0,
	 * and the public fields stay 0.
	 */
	private boolean bNull = false;

	public BDDate() {
		mCal = Calendar.getInstance();
		setDateComponent();
	}

	/**
	 * month is 1-based. Calendar.set leaves the time of day at the value from Calendar.getInstance;
	 * milliseconds are 0, as in the other constructors that set date fields.
	 */
	public BDDate(int year, int month, int day) {
		mCal = Calendar.getInstance();
		mCal.set(year, month - 1, day);
		mCal.set(Calendar.MILLISECOND, 0);
		setDateComponent();
	}

	/**
	 * [!!! ATTENTION] [!!!] month is 1-based.
	 */
	public BDDate(int year, int month, int day, int hour, int min, int sec) {
		mCal = Calendar.getInstance();
		mCal.set(year, month - 1, day, hour, min, sec);
		mCal.set(Calendar.MILLISECOND, 0);
		setDateComponent();
	}

	/**
	 * Creates a BDDate object from "yyyyMMddHHmmss" long value.
	 * @param ldate ("yyyyMMdd" or "yyyyMMddHHmmss" but can omit end)
	 */
	public BDDate(long ldate) {
		String year, month, day, hour, min, sec;

		bNull = false;
		mCal = Calendar.getInstance();
		// 0 marks an empty date. setDateComponent is skipped, so every public field keeps its
		// default 0.
		if (ldate == 0) {
			bNull = true;
			return;
		}

		String szDate;

		// Values below 10^8 have at most 8 digits and are read as yyyyMMdd with a 000000 time,
		// e.g. 12345678 becomes "12345678000000". Larger values are padded to 14 digits.
		if (ldate / 100000000 == 0) { // yyyyMMdd
			szDate = String.format("%08d", ldate);
			szDate += "000000";
		} else { // yyyyMMddHHmmss
			szDate = String.format("%014d", ldate);
		}

		year = BDString.mid(szDate, 0, 4);
		month = BDString.mid(szDate, 4, 2);
		day = BDString.mid(szDate, 6, 2);
		hour = BDString.mid(szDate, 8, 2);
		min = BDString.mid(szDate, 10, 2);
		sec = BDString.mid(szDate, 12, 2);

		// Milliseconds are 0, so differences between dates come out whole.
		mCal.set(Calendar.MILLISECOND, 0);
		mCal.set(Calendar.YEAR, BDString.toInt(year));
		mCal.set(Calendar.MONTH, BDString.toInt(month) - 1);
		mCal.set(Calendar.DAY_OF_MONTH, BDString.toInt(day));
		mCal.set(Calendar.HOUR_OF_DAY, BDString.toInt(hour));
		mCal.set(Calendar.MINUTE, BDString.toInt(min));
		mCal.set(Calendar.SECOND, BDString.toInt(sec));

		setDateComponent();
	}

	/**
	 * Creates a BDDate object from date time string.
	 * @param sz_datetime ("yyyy-MM-dd HH:mm:ss" format)
	 */
	public BDDate(String sz_datetime) {
		String sz_date, sz_time;

		mCal = Calendar.getInstance();

		sz_date = BDString.token(sz_datetime, " ", 0);
		sz_time = BDString.token(sz_datetime, " ", 1);

		mCal.set(Calendar.YEAR, BDString.toInt(BDString.token(sz_date, "-", 0)));
		mCal.set(Calendar.MONTH, BDString.toInt(BDString.token(sz_date, "-", 1)) - 1);
		mCal.set(Calendar.DAY_OF_MONTH, BDString.toInt(BDString.token(sz_date, "-", 2)));

		mCal.set(Calendar.HOUR_OF_DAY, BDString.toInt(BDString.token(sz_time, ":", 0)));
		mCal.set(Calendar.MINUTE, BDString.toInt(BDString.token(sz_time, ":", 1)));
		mCal.set(Calendar.SECOND, BDString.toInt(BDString.token(sz_time, ":", 2)));
		mCal.set(Calendar.MILLISECOND, 0);

		setDateComponent();
	}

	/**
	 * Keeps the given Calendar itself, so setters on this object also change the caller's
	 * Calendar.
	 */
	public BDDate(Calendar cal) {
		mCal = cal;
		setDateComponent();
	}

	public BDDate(Date date) {
		mCal = Calendar.getInstance();
		mCal.setTime(date);
		setDateComponent();
	}

	/**
	 * Must run after every change to mCal. WeekDay keeps Calendar's DAY_OF_WEEK numbering, where
	 * Calendar.SUNDAY is 1.
	 */
	private void setDateComponent() {
		Year = mCal.get(Calendar.YEAR);
		Month = mCal.get(Calendar.MONTH) + 1; // Make it 1-based.
		Day = mCal.get(Calendar.DAY_OF_MONTH);
		DayOfYear = mCal.get(Calendar.DAY_OF_YEAR);
		WeekDay = mCal.get(Calendar.DAY_OF_WEEK);
		Hour = mCal.get(Calendar.HOUR_OF_DAY);
		Minute = mCal.get(Calendar.MINUTE);
		Second = mCal.get(Calendar.SECOND);
	}

	@Override
	public String toString() {
		if (bNull)
			return "";
		return format("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * The Calendar is copied, so the clone changes independently. bNull is not carried over, so
	 * cloning an empty date gives the current time.
	 */
	@Override
	public BDDate clone() {
		return new BDDate((Calendar) mCal.clone());
	}

	/**
	 * Returns the live Calendar, not a copy.
	 */
	public Calendar getDate() {
		return mCal;
	}

	public String format(String pattern) {
		if (bNull)
			return "";

		// Refreshes the public fields as a side effect.
		setDateComponent();
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(mCal.getTime());
	}

	public String formatGmt(String pattern) {
		return formatGmt(pattern, Locale.getDefault());
	}

	public String formatGmt(String pattern, Locale locale) {
		if (bNull)
			return "";

		setDateComponent();
		SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(mCal.getTime());
	}

	/**
	 * Format using default timezone.
	 * Not GMT date but it's useful when you store it in long number.
	 */
	public String formatCurrTz(String pattern, Locale locale) {
		if (bNull)
			return "";

		setDateComponent();
		SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
		// The zone's standard offset, e.g. GMT+09:00 gives hour 9 and minute 0 and GMT-03:30 gives
		// -3 and -30. The shift is applied to a clone, so mCal is unchanged.
		int tz = TimeZone.getDefault().getRawOffset() / 60000;
		int hour = tz / 60;
		int min = tz % 60;
		Calendar cal = (Calendar) mCal.clone();
		cal.add(Calendar.HOUR_OF_DAY, hour);
		cal.add(Calendar.MINUTE, min);
		return format.format(cal.getTime());
	}

	public static int getUnixTime() {
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		long mil = cal.getTimeInMillis();
		// Seconds since the epoch, cut to int. The zone passed to getInstance does not change
		// getTimeInMillis.
		return (int) (mil / 1000);
	}

	/**
	 * @return timezone offset in seconds of current date. Depend on date because of DST.
	 */
	public static int getTimeZoneInSec() {
		return TimeZone.getDefault().getOffset(new Date().getTime()) / 1000;
	}

	/**
	 * @return Gmt time in seconds.
	 */
	public static int getGmtTimeInMils() {
		return getUnixTime() - getTimeZoneInSec();
	}

	/**
	 * @return date and time in "yyyyMMddHHmmss" long string
	 */
	public long getLong() {
		if (bNull)
			return 0;

		// A four-digit year gives 14 digits, which fit in a long and can be read back by the long
		// constructor.
		return Long.parseLong(format("yyyyMMddHHmmss"));
	}

	/**
	 * @return date in "yyyyMMdd" long string
	 */
	public long getLongDateOnly() {
		if (bNull)
			return 0;

		return Long.parseLong(format("yyyyMMdd"));
	}

	/**
	 * Get date and time in GMT. Refer getTimeZoneInSec().
	 */
	public long getGmtLong() {
		if (bNull)
			return 0;

		return Long.parseLong(formatGmt("yyyyMMddHHmmss"));
	}

	public String getTextOfDateTime() {
		return String.format("%04d-%02d-%02d %02d:%02d:%02d",
				Year, Month, Day, Hour, Minute, Second);
	}

	public String getTextOfDate() {
		return String.format("%04d-%02d-%02d", Year, Month, Day);
	}

	public String getTextOfTime() {
		return String.format("%02d:%02d:%02d",
				Hour, Minute, Second);
	}

	public boolean isToday() {
		return isSameDay(Calendar.getInstance());
	}

	public boolean isSameYear(Calendar cal) {
		BDDate bdd = new BDDate(cal);

		if (Year != bdd.Year)
			return false;

		return true;
	}

	public boolean isSameMonth(Calendar cal) {
		BDDate bdd = new BDDate(cal);

		if (Year != bdd.Year)
			return false;
		if (Month != bdd.Month)
			return false;

		return true;
	}

	public boolean isSameDay(Calendar cal) {
		BDDate bdd = new BDDate(cal);

		if (Year != bdd.Year)
			return false;
		if (Month != bdd.Month)
			return false;
		if (Day != bdd.Day)
			return false;

		return true;
	}

	public boolean isSameDay(BDDate bdd) {
		if (Year != bdd.Year)
			return false;
		if (Month != bdd.Month)
			return false;
		if (Day != bdd.Day)
			return false;

		return true;
	}

	/**
	 * Compare date and time to minute and match exactly.
	 */
	public boolean isSameDateTimeMin(BDDate bdd) {
		if (Year != bdd.Year)
			return false;
		if (Month != bdd.Month)
			return false;
		if (Day != bdd.Day)
			return false;
		if (Hour != bdd.Hour)
			return false;
		if (Minute != bdd.Minute)
			return false;
		return true;
	}

	public int getLastDayOfMonth() {
		return mCal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @param cal
	 * @return 1 if greater(later), -1 if less(earlier), 0 if same.
	 */
	public int compare(Calendar cal) {
		// Compares full instants, including milliseconds.
		return mCal.getTime().compareTo(cal.getTime());
	}

	public void transferDays(int days) {
		mCal.add(Calendar.DAY_OF_MONTH, days);
		setDateComponent();
	}

	/**
	 * Modify existing date by adding given values.
	 * @param days
	 * @param hours
	 * @param minutes
	 */
	public void transferDays(int days, int hours, int minutes) {
		mCal.add(Calendar.DAY_OF_MONTH, days);
		mCal.add(Calendar.HOUR_OF_DAY, hours);
		mCal.add(Calendar.MINUTE, minutes);
		setDateComponent();
	}

	public int differenceDays(BDDate bdd) {
		// Time of day counts and the division truncates toward zero, so 36 hours gives 1 and -36
		// hours gives -1.
		return (int) ((mCal.getTimeInMillis() - bdd.getDate().getTimeInMillis()) / (1000 * 60 * 60 * 24));
	}

	public int differenceDays(Calendar cal) {
		return (int) ((mCal.getTimeInMillis() - cal.getTimeInMillis()) / (1000 * 60 * 60 * 24));
	}

	/**
	 * Compare days only. Ignore time.
	 * @param other
	 * @return difference in days, or 500 if it cannot be computed.
	 */
	public int differenceDaysOnly(BDDate other) {
		// Both copies are moved to midnight with milliseconds 0, so only calendar days count and
		// the originals are untouched. The result is positive when this date is later than other.
		Calendar cal1 = null;
		Calendar cal2 = null;
		try {
			cal1 = (Calendar) other.getDate().clone();
			cal1.set(cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH), cal1.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			cal1.set(Calendar.HOUR_OF_DAY, 0);
			cal1.set(Calendar.MINUTE, 0);
			cal1.set(Calendar.SECOND, 0);
			cal1.set(Calendar.MILLISECOND, 0);

			cal2 = (Calendar) mCal.clone();
			cal2.set(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH), cal2.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			cal2.set(Calendar.HOUR_OF_DAY, 0);
			cal2.set(Calendar.MINUTE, 0);
			cal2.set(Calendar.SECOND, 0);
			cal2.set(Calendar.MILLISECOND, 0);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		if (cal1 != null && cal2 != null) {
			long diff = cal2.getTimeInMillis() - cal1.getTimeInMillis();
			// Rounded, since a daylight-saving change makes the span between midnights an hour
			// shorter or longer than whole days.
			return (int) Math.round(diff / 1000.0 / 60 / 60 / 24);
		} else {
			return 500;
		}
	}

	public int differenceDaysOnlyAbs(BDDate other) {
		return Math.abs(differenceDaysOnly(other));
	}

	public int differenceDaysOnlyToday() {
		BDDate bdToday = new BDDate();
		return differenceDaysOnly(bdToday);
	}

	public int differenceHours(BDDate bd) {
		return differenceHours(bd.getDate());
	}

	public int differenceHours(Calendar cal) {
		return (int) ((mCal.getTimeInMillis() - cal.getTimeInMillis()) / (1000 * 60 * 60));
	}

	public int differenceMinutes(Calendar cal) {
		return (int) ((mCal.getTimeInMillis() - cal.getTimeInMillis()) / (1000 * 60));
	}

	public int differenceMinutes(BDDate bdd) {
		return differenceMinutes(bdd.getDate());
	}

	public int differenceSeconds(Calendar cal) {
		return (int) ((mCal.getTimeInMillis() - cal.getTimeInMillis()) / 1000);
	}

	/**
	 * Get difference in seconds of time only. (Ignore date component)
	 */
	public int differenceSecondsTimeOnly(BDDate bd) {
		// Clones keep both objects unchanged. Only the date is overwritten, so hour, minute,
		// second and milliseconds still take part in the difference.
		Calendar cal1 = (Calendar) mCal.clone();
		Calendar cal2 = (Calendar) bd.getDate().clone();

		// Set arbitrary date.
		cal1.set(1900, 1, 1);
		cal2.set(1900, 1, 1);

		return (int) ((cal1.getTimeInMillis() - cal2.getTimeInMillis()) / 1000);
	}

	public int differenceSeconds(BDDate bdd) {
		return differenceSeconds(bdd.getDate());
	}

	public int differenceDaysToday() {
		return differenceDays(Calendar.getInstance());
	}

	public int differenceHoursToday() {
		return differenceHours(Calendar.getInstance());
	}

	public int differenceMinutesToday() {
		return differenceMinutes(Calendar.getInstance());
	}

	public int differenceSecondsToday() {
		return differenceSeconds(Calendar.getInstance());
	}

	/**
	 * Unlike the constructors, month here is 0-based, as in Calendar.MONTH.
	 */
	public void setDate(int year, int month, int day) {
		mCal.set(year, month, day);
		setDateComponent();
	}

	public void setDate(Calendar cal) {
		mCal = cal;
		setDateComponent();
	}

	public void setYear(int year) {
		mCal.set(Calendar.YEAR, year);
		setDateComponent();
	}

	/**
	 * Set this month as specified value [0 - 11].
	 * @param month [0 - 11]
	 */
	public void setMonth(int month) {
		mCal.set(Calendar.MONTH, month);
		setDateComponent();
	}

	public void setDay(int day) {
		mCal.set(Calendar.DAY_OF_MONTH, day);
		setDateComponent();
	}

	public void setTime(int hour, int minute) {
		mCal.set(Calendar.HOUR_OF_DAY, hour);
		mCal.set(Calendar.MINUTE, minute);
		setDateComponent();
	}

	public void setTime(int hour, int minute, int second) {
		mCal.set(Calendar.HOUR_OF_DAY, hour);
		mCal.set(Calendar.MINUTE, minute);
		mCal.set(Calendar.SECOND, second);
		// Only this overload zeroes milliseconds.
		mCal.set(Calendar.MILLISECOND, 0);
		setDateComponent();
	}

	public void setHour(int hour) {
		mCal.set(Calendar.HOUR_OF_DAY, hour);
		setDateComponent();
	}

	public void setMinute(int minute) {
		mCal.set(Calendar.MINUTE, minute);
		setDateComponent();
	}

	public void setSecond(int second) {
		mCal.set(Calendar.SECOND, second);
		setDateComponent();
	}

	public void setTimeInMillis(long mils) {
		mCal.setTimeInMillis(mils);
		setDateComponent();
	}

	public long getTimeInMillis() {
		return mCal.getTimeInMillis();
	}

	public void setTimeInSeconds(long sec) {
		// sec is converted to milliseconds, e.g. 90 becomes 90000.
		mCal.setTimeInMillis(sec * 1000);
		setDateComponent();
	}

	public boolean isAm() {
		return Hour < 12 ? true : false;
	}

	public void add(int field, int amount) {
		mCal.add(field, amount);
		setDateComponent();
	}

	/**
	 * Both dates are moved to 1970 at midnight, so only month and day count. In 1970 a 29 February
	 * rolls over to 1 March.
	 */
	public int getDaysForNextAniversary(BDDate aniversary) {
		BDDate bddAni = aniversary.clone();
		BDDate bddCur = clone();

		bddAni.setYear(1970);
		bddAni.setTime(0, 0, 0);
		bddCur.setYear(1970);
		bddCur.setTime(0, 0, 0);

		// A positive value means the anniversary is still ahead this year. Otherwise the count
		// wraps over a 365-day year, so the same day gives 365.
		int diff = bddAni.differenceDays(bddCur);
		if (diff > 0)
			return diff;
		else
			return 365 - bddCur.differenceDays(bddAni);
	}

	/**
	 * Earlier days give "D-0" and later days give "D-n". On the same day, a time already passed
	 * gives "D-0", less than an hour ahead gives "00:" with the seconds part, and anything else
	 * gives the time as HH:mm.
	 */
	public String getDDay() {
		BDDate bdd = new BDDate();
		int diff = differenceDaysOnly(bdd);

		if (diff == 0) {
			diff = differenceSeconds(bdd);
			if (diff < 0) {
				return "D-" + 0;
			} else {
				int diffHours = differenceHours(bdd);
				if (diffHours < 1) {
					int diffMin = differenceMinutes(bdd);
					if (diffMin / 60 < 1) {
						return "00:" + String.format("%02d", diff % 60);
					} else {
						return format("HH:mm");
					}
				} else
					return format("HH:mm");
			}
		} else if (diff > 0) {
			return "D-" + diff;
		} else {
			return "D-" + 0;
		}
	}

	/**
	 * Returns human readable string of date comparing to now.
	 *  - ex. Just now, 5 min ago, 10 hr(s) ago, Yesterday, 02 Jun, 2 days later
	 */
	public String getHumanReadable() {
		// Up to 24 hours away, elapsed seconds decide the text. Beyond that, calendar days decide
		// it, so a time 30 hours back can read "Yesterday" or "2 days ago". More than 7 days away
		// falls through to a "dd MMM" date, with the year added only outside the current year.
		BDDate bddNow = new BDDate();
		int diff = differenceSeconds(bddNow);

		if (diff <= 0) {
			diff = Math.abs(diff);
			// Past dates.
			if (diff < 60) {
				return "Just now";
			} else {
				int diffMin = diff / 60;
				if (diffMin < 60) {
					return diffMin + " min ago";
				} else {
					int diffHour = diffMin / 60;
					if (diffHour < 24) {
						return diffHour + " hr(s) ago";
					} else {
						// differenceDaysOnly is negative for past dates, so the absolute value is
						// taken.
						diff = Math.abs(differenceDaysOnly(bddNow));
						// Days ago
						if (diff == 1) {
							return "Yesterday";
						} else if (diff >= 2 && diff <= 7) {
							return diff + " days ago";
						}
					}
				}
			}
		} else {
			// Future dates.
			if (diff < 60) {
				return "Within a minute";
			} else {
				int diffMin = diff / 60;
				if (diffMin < 60) {
					return diffMin + " min later";
				} else {
					int diffHour = diffMin / 60;
					if (diffHour < 24) {
						return diffHour + " hr(s) later";
					} else {
						// Not made absolute, because future dates already give a positive day
						// count.
						diff = differenceDaysOnly(bddNow);
						// Days later
						if (diff == 1) {
							return "Tomorrow";
						} else if (diff >= 2 && diff <= 7) {
							return diff + " days later";
						}
					}
				}
			}
		}

		if (Year == bddNow.Year) {
			return format("dd MMM");
		} else {
			return format("dd MMM, yyyy");
		}
	}

	/**
	 * @param bdd
	 * @param format - {@link java.text.DateFormat DateFormat}.Constant like SHORT, MEDIUM, LONG, DEFAULT etc...
	 */
	public static String getSystemDate(BDDate bdd, int format) {
		return DateFormat.getDateInstance(format).format(bdd.getDate().getTime());
	}

	public static String getSystemDate(BDDate bdd, int format, Locale locale) {
		return DateFormat.getDateInstance(format, locale).format(bdd.getDate().getTime());
	}

	public static String getSystemDate(BDDate bdd) {
		return DateFormat.getDateInstance().format(bdd.getDate().getTime());
	}

	public static String getSystemDate(BDDate bdd, Locale locale) {
		return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(bdd.getDate().getTime());
	}

	/**
	 * @param bdd
	 * @param format - {@link java.text.DateFormat DateFormat}.Constant like SHORT, MEDIUM etc...
	 */
	public static String getSystemTime(BDDate bdd, int format) {
		return SimpleDateFormat.getTimeInstance(format).format(bdd.getDate().getTime());
	}

	public static String getSystemTime(BDDate bdd, int format, Locale locale) {
		return SimpleDateFormat.getTimeInstance(format, locale).format(bdd.getDate().getTime());
	}

	public static String getSystemTime(BDDate bdd) {
		return SimpleDateFormat.getTimeInstance().format(bdd.getDate().getTime());
	}

	public static String getSystemTime(BDDate bdd, Locale locale) {
		return SimpleDateFormat.getTimeInstance(DateFormat.MEDIUM, locale).format(bdd.getDate().getTime());
	}

	/**
	 * Get index array of system date format.
	 * It can be Year-Month-Day or Day-Mont-Year or Month-Day-Year.
	 *
	 *   ## !!! Months start from zero. (Like Date class, Calendar class.)
	 * Year component: 2000 (always this year)
	 * Month component: 3 (which is March, Calendar month 2)
	 * Day component: 4 (Always day is 4)
	 *
	 * @param context
	 * @return new int[] {0, 1, 2} -> if system format is y/m/d or y.m.d.
	 */
	public static int[] getSystemDateFormatOrder(Context context) {
		Calendar c = Calendar.getInstance();
		c.set(2000, 2, 4); // Year 2000, Month March, Day 4
		// Uses the device's date format from Android, not Locale defaults.
		DateFormat df = android.text.format.DateFormat.getDateFormat(context.getApplicationContext());
		String szFormat = df.format(c.getTime()).trim();
		String[] s = szFormat.split("/");
		if (s.length <= 1) {
			s = szFormat.split("\\.");
		}

		// Only the first two parts decide the order. The third is parsed just so a non-numeric
		// part falls back to the language rule.
		int a, b;
		try {
			a = Integer.parseInt(s[0]);
			b = Integer.parseInt(s[1]);
			Integer.parseInt(s[2]);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			String szLocale = BDSystem.getCurrentLang();
			// If cannot determine date format, use y/m/d for ko, ja, zh and m/d/y otherwise.
			if (szLocale.contains("ko") || szLocale.contains("ja") || szLocale.contains("zh")) {
				return new int[] {0, 1, 2};
			} else {
				return new int[] {2, 0, 1};
			}
		}

		if (a == 2000) {
			if (b == 3) {
				return new int[] {0, 1, 2};
			} else {
				return new int[] {0, 2, 1};
			}
		} else if (a == 3) {
			if (b == 2000) {
				return new int[] {1, 0, 2}; // myd
			} else {
				return new int[] {2, 0, 1}; // mdy
			}
		} else if (a == 4) {
			if (b == 2000) {
				return new int[] {1, 2, 0}; // dym
			} else {
				return new int[] {2, 1, 0}; // dmy
			}
		}

		return new int[] {0, 1, 2}; // ymd
	}
}
