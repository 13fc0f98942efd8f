// Stand-in of the host: workflow states of a fiche (META_ETAT_OBJET codes).
package com.univ.objetspartages.om;

public enum EtatFiche {
    BROUILLON("0001"),
    A_VALIDER("0002"),
    EN_LIGNE("0003");

    private final String etat;

    EtatFiche(String etat) {
        this.etat = etat;
    }

    public String getEtat() {
        return etat;
    }
}
