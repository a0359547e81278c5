package app.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers for feed and post dates. The sites send RFC 822 dates ("Wed, 01 May 2024 08:00:00
 * +0000"), ISO 8601 dates with an offset or Z ("2024-03-01T08:00:00+00:00", Blogger, Atom,
 * YouTube) and WordPress dates without a zone ("2024-03-01T08:00:00").
 */
public class DateUtils2 {

    /**
     * Tried in this order; the first pattern that reads the whole text wins. "XXX" reads "Z" and
     * offsets like "+00:00", "XX" offsets like "+0000".
     */
    private static final String[] PATTERNS = {
            "EEE, d MMM yyyy HH:mm:ss Z",
            "EEE, d MMM yyyy HH:mm:ss zzz",
            "EEE, d MMM yyyy HH:mm Z",
            "d MMM yyyy HH:mm:ss Z",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ssXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd",
    };

    /**
     * Returns the date as epoch milliseconds, or 0 when the text is empty or matches no pattern.
     * A date without a zone is read in UTC when isGmt is set (WordPress "date_gmt"), otherwise in
     * the device's time zone (WordPress "date").
     */
    public static long parseDateToMillis(String date, boolean isGmt) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        String text = date.trim();
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            if (isGmt) {
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            ParsePosition position = new ParsePosition(0);
            Date parsed = format.parse(text, position);
            if (parsed != null && position.getIndex() == text.length()) {
                return parsed.getTime();
            }
        }
        return 0;
    }

    public static long parseDate(String date, boolean isGmt) {
        return parseDateToMillis(date, isGmt);
    }

    public static long parseDateMillis(String date, boolean isGmt) {
        return parseDateToMillis(date, isGmt);
    }

    public static long parseToMillis(String date, boolean isGmt) {
        return parseDateToMillis(date, isGmt);
    }

    public static long parseTimestamp(String date, boolean isGmt) {
        return parseDateToMillis(date, isGmt);
    }

    public static long toMillis(String date, boolean isGmt) {
        return parseDateToMillis(date, isGmt);
    }

    public static long toTimestamp(String date, boolean isGmt) {
        return parseDateToMillis(date, isGmt);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * The date text as a time relative to now ("5 min. ago", "2 days ago"), in the same form the
     * lists use for stored timestamps. Returns "" when the text cannot be read, so callers keep
     * the raw text.
     */
    public static String formatDate(String date) {
        long millis = parseDateToMillis(date, false);
        if (millis == 0) {
            return "";
        }
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(),
                DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL).toString();
    }

    public static String formatRelative(String date) {
        return formatDate(date);
    }
}
