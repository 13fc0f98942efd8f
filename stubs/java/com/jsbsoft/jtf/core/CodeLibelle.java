// Stand-in of the host: labels of the code lists an extension declares in its properties.
package com.jsbsoft.jtf.core;

import com.kportal.core.config.PropertyHelper;
import com.univ.utils.Chaine;

import java.util.ArrayList;
import java.util.List;

public class CodeLibelle {

    /**
     * Property "table.code" of the extension's properties. Several ";"-separated codes give their labels joined
     * with ", "; codes without a label are left out ("" when none has one).
     */
    public static String lireLibelle(String idExtension, String table, String code) {
        List<String> libelles = new ArrayList<>();
        for (String c : Chaine.getVecteurPointsVirgules(code)) {
            String libelle = PropertyHelper.getProperty(idExtension, table + "." + c);
            if (libelle != null) {
                libelles.add(libelle);
            }
        }
        return String.join(", ", libelles);
    }
}
