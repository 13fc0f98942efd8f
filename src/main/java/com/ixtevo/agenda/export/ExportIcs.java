package com.ixtevo.agenda.export;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Content lines of an iCalendar (RFC 5545) event.
 */
public class ExportIcs {

    private ExportIcs() {
    }

    /**
     * A DATE value, e.g. "DTSTART;VALUE=DATE:20261207".
     */
    public static String formatDate(String property, Date date) {
        return property + ";VALUE=DATE:" + new SimpleDateFormat("yyyyMMdd").format(date);
    }

    /**
     * A DATE-TIME value in local time: the day of date with the time of day of time, e.g.
     * "DTSTART:20261207T143000".
     */
    public static String formatDateTime(String property, Date date, Date time) {
        return property + ":" + new SimpleDateFormat("yyyyMMdd").format(date) + "T" + new SimpleDateFormat("HHmmss").format(time);
    }

    /**
     * A TEXT value, with backslash, semicolon, comma and line breaks escaped.
     */
    public static String formatText(String property, String text) {
        String escaped = StringUtils.replaceEach(StringUtils.remove(text, '\r'), new String[] {"\\", ";", ",", "\n"}, new String[] {"\\\\", "\\;", "\\,", "\\n"});
        return property + ":" + escaped;
    }
}
