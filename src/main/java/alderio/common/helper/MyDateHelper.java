/*
 * Turns timestamps in the form yyyy-MM-dd HH:mm:ss (slashes are also accepted) into short relative
 * labels for display, and offers two plain formatting helpers. Both doDateCalc variants compare
 * two instants field by field and pick the coarsest unit that differs. A different year gives a
 * full locale date and a different month gives MM-dd. A different day gives 昨天, 前天 or N天前, and the
 * same day gives seconds, minutes or hours from string resources. Any parse failure is caught and
 * yields an empty string.
 */
package alderio.common.helper;

import android.content.Context;
import android.text.TextUtils;

import alderio.common.ui.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyDateHelper {
	public static String doDateCalc(Context context, String lastPostDate, String currentDate) {
		try {
			if (TextUtils.isEmpty(lastPostDate) || TextUtils.isEmpty(currentDate))
				return "";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			// lastPostDate becomes the reference instant held in cal1, and currentDate is the time
			// being labelled and formatted in the output.
			Date current = sdf.parse(lastPostDate.replace("/", "-"));
			Date last = sdf.parse(currentDate.replace("/", "-"));
			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			cal1.setTime(current);
			cal2.setTime(last);
			// The checks cascade from year down, so two instants one day apart across a year
			// boundary still get a full date, not 昨天.
			if (cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR)) {
				return DateFormat.getDateInstance().format(last);
			} else {
				if (cal1.get(Calendar.MONTH) != cal2.get(Calendar.MONTH)) {
					return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(last);
				} else {
					if (cal1.get(Calendar.DATE) != cal2.get(Calendar.DATE)) {
						// The difference compares day-of-month numbers within the same month; for
						// example, reference day 15 against day 14 gives 1 and the label 昨天 plus
						// the HH:mm time.
						if (cal1.get(Calendar.DATE) - cal2.get(Calendar.DATE) == 1) {
							return "昨天"
									+ new SimpleDateFormat("HH:mm", Locale.getDefault()).format(last);
						} else if (cal1.get(Calendar.DATE) - cal2.get(Calendar.DATE) == 2) {
							return "前天"
									+ new SimpleDateFormat("HH:mm", Locale.getDefault()).format(last);
						} else {
							return (cal1.get(Calendar.DATE) - cal2.get(Calendar.DATE)) + "天前";
						}
					} else {
						// On the same calendar day the millisecond gap is truncated to whole
						// seconds and then bucketed: 59 s stays in seconds, 3599 s gives 59
						// minutes and 7300 s gives 2 hours.
						long diff = current.getTime() - last.getTime();
						long diffSecond = diff / 1000;
						if (diffSecond < 60) {
							return String.format(
									context.getString(R.string.format_second),
									diffSecond);
						} else if (diffSecond < 60 * 60) {
							return String.format(
									context.getString(R.string.format_minute),
									diffSecond / 60);
						} else {
							return String.format(
									context.getString(R.string.format_hour),
									diffSecond / 3600);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String doDateCalc(Context context, String currentDate) {
		try {
			if (TextUtils.isEmpty(currentDate))
				return "";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			// The reference instant is the device's current time.
			Date current = new Date();
			Date last = sdf.parse(currentDate.replace("/", "-"));
			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			cal1.setTime(current);
			cal2.setTime(last);

			if (cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR)) {
				return DateFormat.getDateInstance().format(last);
			} else {
				if (cal1.get(Calendar.MONTH) != cal2.get(Calendar.MONTH)) {
					return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(last);
				} else {
					if (cal1.get(Calendar.DATE) != cal2.get(Calendar.DATE)) {
						if (cal1.get(Calendar.DATE) - cal2.get(Calendar.DATE) == 1) {
							return "昨天"
									+ new SimpleDateFormat("HH:mm", Locale.getDefault())
											.format(last);
						} else if (cal1.get(Calendar.DATE) - cal2.get(Calendar.DATE) == 2) {
							return "前天"
									+ new SimpleDateFormat("HH:mm", Locale.getDefault())
											.format(last);
						} else {
							return (cal1.get(Calendar.DATE) - cal2.get(Calendar.DATE)) + "天前";
						}
					} else {
						long diff = current.getTime() - last.getTime();
						long diffSecond = diff / 1000;
						if (diffSecond < 60) {
							return String.format(context.getString(R.string.format_second),
									diffSecond);
						} else if (diffSecond < 60 * 60) {
							return String.format(context.getString(R.string.format_minute),
									diffSecond / 60);
						} else {
							return String.format(context.getString(R.string.format_hour),
									diffSecond / 3600);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getUpdateTo(Context context, String updateTime) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			// The time is reformatted to MM-dd HH:mm and placed into the format_update_to resource
			// string; a null updateTime throws inside the try and yields an empty string.
			Date date = sdf.parse(updateTime.replace("/", "-"));
			String time = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
					.format(date);
			return String.format(context.getString(R.string.format_update_to), time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static String getFormattedDate(Date date,String formateString){
		if (date == null||formateString==null) {
			return null;
		}
		// Uses the default locale, and returns null on null input instead of throwing.
		SimpleDateFormat sdf = new SimpleDateFormat(formateString);
		String dateString = sdf.format(date);
		return dateString;
	}
}
