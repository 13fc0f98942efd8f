// Stand-in of the host: escaping of texts.
package com.univ.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class EscapeString {

    /** The text URL-encoded in UTF-8, "" for null. */
    public static String escapeURL(String s) {
        return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
