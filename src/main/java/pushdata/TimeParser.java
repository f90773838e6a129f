package pushdata;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reads the server's message times: a day as yyyyMMdd (its start, or as an end its last
 * millisecond), or a time as yyyyMMddHHmmss.
 */
public class TimeParser {

    /** The time in milliseconds, or -1 when the text is not one of the two forms. */
    public static long toMillis(String time) {
        if (time == null) {
            return -1;
        }
        String pattern = time.length() == 8 ? "yyyyMMdd" : "yyyyMMddHHmmss";
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** As toMillis, but a day (yyyyMMdd) ends a period: its last millisecond, so the whole day counts. */
    public static long toEndMillis(String time) {
        if (time == null || time.length() != 8) {
            return toMillis(time);
        }
        long end = toMillis(time + "235959");
        return end < 0 ? end : end + 999;
    }
}
