package app.base.core.util;

import app.util.DateUtils2;

/**
 * The date parsing of app.util.DateUtils2 under the name the related-posts worker uses.
 */
public class DateUtils {

    public static long toMillis(String date, boolean isGmt) {
        return DateUtils2.parseDateToMillis(date, isGmt);
    }
}
