// Stand-in of the host: the host's date format, dd/MM/yyyy.
package com.univ.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /** A new dd/MM/yyyy format (SimpleDateFormat is not thread-safe). */
    public static SimpleDateFormat getSimpleDateFormat() {
        return new SimpleDateFormat("dd/MM/yyyy");
    }

    /** The dd/MM/yyyy date, null when the text is null or not a valid date. */
    public static Date parseDate(String s) {
        if (s == null) {
            return null;
        }
        SimpleDateFormat format = getSimpleDateFormat();
        format.setLenient(false);
        try {
            return format.parse(s.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
