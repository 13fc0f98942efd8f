// Stand-in of the host: string utilities.
package com.univ.utils;

import java.util.Vector;

public class Chaine {

    /** The non-empty items of "a;b;c", trimmed. */
    public static Vector<String> getVecteurPointsVirgules(String s) {
        Vector<String> items = new Vector<>();
        if (s != null) {
            for (String item : s.split(";")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }
}
