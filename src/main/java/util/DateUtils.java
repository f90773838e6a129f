package util;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar-day arithmetic in the device's time zone.
 */
public class DateUtils {

    /** Whole calendar days from the day of start to the day of end (0 on the same day). */
    public static int daysBetween(Date start, Date end) {
        return (int) Math.round((noonOf(end) - noonOf(start))
                / (double) android.text.format.DateUtils.DAY_IN_MILLIS);
    }

    private static long noonOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
