package ideal.foogy.api;

import android.content.Context;

import com.selmeria.foogyc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The backend's times ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-ddTHH:mm:ss.000Z", both UTC) as
 * milliseconds and as short display text in the device's time zone.
 */
public class TimeFormat {

	/**
	 * Returns 0 when the text is not a "yyyy-MM-dd HH:mm:ss" time.
	 */
	public static long parse(String time) {
		// A new format is made per call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			// Parsing reads from the start of the text, so trailing characters are ignored.
			return format.parse(time).getTime();
		} catch (ParseException e) {
			// Callers treat 0 as "not a time", so an exact epoch time is handled the same way.
			return 0;
		}
	}

	private static long parseCreatedAt(String createdAt) {
		// "T" becomes a space and only the first 19 characters are kept, the length of "yyyy-MM-dd
		// HH:mm:ss", which drops ".000Z".
		String time = createdAt.replace("T", " ");
		return parse(time.length() > 19 ? time.substring(0, 19) : time);
	}

	/**
	 * "HH:mm" today, "MM-dd HH:mm" this year, else "yyyy-MM-dd"; text that is not a time is shown
	 * as it is.
	 */
	public static String format(Context context, String createdAt) {
		if (createdAt == null)
			return "";
		long millis = parseCreatedAt(createdAt);
		if (millis == 0)
			return createdAt;
		// Both calendars use the device's time zone, so "today" and "this year" are local.
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		String pattern;
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR))
			pattern = "yyyy-MM-dd";
		else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR))
			pattern = "MM-dd HH:mm";
		else
			pattern = "HH:mm";
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(then.getTime());
	}

	/**
	 * Within the last hour "just now" or "N min ago", within a day "N h ago", else as format.
	 */
	public static String formatTime(Context context, String createdAt) {
		if (createdAt == null)
			return "";
		long millis = parseCreatedAt(createdAt);
		// Integer division: 59 seconds give 0 minutes and 90 minutes give "1 h".
		long minutes = (System.currentTimeMillis() - millis) / 60000;
		// Times in the future and times 24 hours old or more fall back to format.
		if (millis == 0 || minutes < 0 || minutes >= 24 * 60)
			return format(context, createdAt);
		if (minutes < 1)
			return context.getString(R.string.time_just_now);
		if (minutes < 60)
			return context.getString(R.string.time_minutes_ago, minutes);
		return context.getString(R.string.time_hours_ago, minutes / 60);
	}
}
