/*
 * Reads typed values from a form map whose key is the concatenation val + suffix. Each method does
 * one lookup and converts independently of the others. A missing or unconvertible value gives
 * null, except traitementString, which gives an empty string, and traitementBoolean, which gives
 * false.
 */
package com.ixtevo.agenda.util;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper de gestion des InfoBeans
 */
public class MapInfoBeanUtil {

    public static Long traitementLong(Map<String, Object> infoBean, String val, String suffix) {
        Long retour = null;
        Object test = infoBean.get(val + suffix);
        // isNumeric accepts only digits, so "-5", "12.0" and "" give null. A digit string beyond
        // the Long range passes this check but makes valueOf throw.
        if (test != null && StringUtils.isNumeric(test.toString())) {
            retour = Long.valueOf(test.toString());
        }
        return retour;
    }

    public static Integer traitementInteger(Map<String, Object> infoBean, String val, String suffix) {
        Integer retour = null;
        Object test = infoBean.get(val + suffix);
        if (test != null && StringUtils.isNumeric(test.toString())) {
            retour = Integer.valueOf(test.toString());
        }
        return retour;
    }

    public static String traitementString(Map<String, Object> infoBean, String val, String suffix) {
        String retour = null;
        Object test = infoBean.get(val + suffix);
        if (test != null) {
            retour = test.toString();
        }
        // defaultString turns a missing value into "", so callers never receive null.
        return StringUtils.defaultString(retour);
    }

    public static Date traitementDate(Map<String, Object> infoBean, String val, String suffix) {
        Date retour = null;
        Object test = infoBean.get(val + suffix);
        // A Date equal to epoch 0 counts as not entered and yields null. Non-Date values such as
        // strings also yield null.
        if (test != null && test instanceof Date && !test.equals(new Date(0l))) {
            retour = (Date) test;
        }
        return retour;
    }

    public static Time traitementTime(Map<String, Object> infoBean, String val, String suffix) {
        Time retour = null;
        Object test = infoBean.get(val + suffix);
        if (test != null) {
            if (test instanceof Time) {
                retour = (Time) test;
            } else if (StringUtils.isNotEmpty(test.toString())) {
                DateFormat heureMinute = new SimpleDateFormat("HH:mm");
                try {
                    // A string such as "14:30" is parsed as that hour on the epoch day in the
                    // default time zone. A string that fails to parse gives null rather than an
                    // exception.
                    retour = new Time((heureMinute.parse(test.toString())).getTime());
                } catch (ParseException e) {
                    retour = null;
                }
            }
        }
        return retour;
    }

    public static boolean traitementBoolean(Map<String, Object> infoBean, String val, String suffix) {
        boolean retour = Boolean.FALSE;
        Object test = infoBean.get(val + suffix);
        if (test != null) {
            if (test instanceof Boolean) {
                retour = (Boolean) test;
            } else {
                // Only the exact String "true" gives true. "TRUE", "on" and any other non-Boolean
                // value give false.
                retour = "true".equals(test);
            }
        }
        return retour;
    }
}
