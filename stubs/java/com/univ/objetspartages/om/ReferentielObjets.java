// Stand-in of the host: registry of the fiche types (object code -> class).
package com.univ.objetspartages.om;

import java.util.Collection;
import java.util.Map;

public class ReferentielObjets {

    private static final Map<String, Class<? extends FicheUniv>> OBJETS = Map.of("0015", Article.class);

    public static Collection<String> getListeCodesObjet() {
        return OBJETS.keySet();
    }

    /** A new fiche of that type, or null for an unknown code. */
    public static FicheUniv instancierFiche(String codeObjet) {
        Class<? extends FicheUniv> classe = codeObjet == null ? null : OBJETS.get(codeObjet);
        if (classe == null) {
            return null;
        }
        try {
            return classe.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The object code of the fiche's type, or null. */
    public static String getCodeObjet(FicheUniv fiche) {
        for (Map.Entry<String, Class<? extends FicheUniv>> entry : OBJETS.entrySet()) {
            if (entry.getValue().isInstance(fiche)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
