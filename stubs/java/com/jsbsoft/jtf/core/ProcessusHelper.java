// Stand-in of the host: URLs of the processus actions, served by the SG controller.
package com.jsbsoft.jtf.core;

import com.kportal.core.config.PropertyHelper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ProcessusHelper {

    /**
     * SG mapping + "?EXT=..&amp;PROC=..&amp;ACTION=.." then each {key, value} of params, values URL-encoded.
     * Null parts (and params without a key or value) are left out.
     */
    public static String getUrlProcessAction(InfoBean infoBean, String idExtension, String processus, String action, String[][] params) {
        List<String> parts = new ArrayList<>();
        addPart(parts, "EXT", idExtension);
        addPart(parts, "PROC", processus);
        addPart(parts, "ACTION", action);
        if (params != null) {
            for (String[] param : params) {
                if (param != null && param.length == 2) {
                    addPart(parts, param[0], param[1]);
                }
            }
        }
        return PropertyHelper.getCoreProperty("SGcontroller.mapping") + "?" + String.join("&amp;", parts);
    }

    private static void addPart(List<String> parts, String key, String value) {
        if (key != null && value != null) {
            parts.add(key + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8));
        }
    }
}
