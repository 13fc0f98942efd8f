// Stand-in of the host: the extensions' messages (<id>/messages.properties, UTF-8).
package com.kportal.core.config;

public class MessageHelper {

    /** The extension's message, or the key itself when there is none. */
    public static String getMessage(String idExtension, String key) {
        return PropertyHelper.load(idExtension + "/messages.properties").getProperty(key, key);
    }
}
