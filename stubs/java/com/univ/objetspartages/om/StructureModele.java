// Stand-in of the host: an organisational structure (row of STRUCTURE).
package com.univ.objetspartages.om;

public class StructureModele {

    private String code;

    private String libelle;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    /** The label shown for the structure. */
    public String getLibelleAffichable() {
        return libelle;
    }
}
