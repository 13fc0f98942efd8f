// Stand-in of the host: languages; code "0" is French (the default), "1" is English.
package com.jsbsoft.jtf.core;

import java.util.Locale;

public class LangueUtil {

    public static Locale getDefaultLocale() {
        return Locale.FRENCH;
    }

    /** "1" for English, "0" for French and any other language. */
    public static String getLangueLocale(Locale locale) {
        return locale != null && Locale.ENGLISH.getLanguage().equals(locale.getLanguage()) ? "1" : "0";
    }

    public static String getIndiceLocaleDefaut() {
        return getLangueLocale(getDefaultLocale());
    }
}
