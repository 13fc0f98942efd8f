// Stand-in of the host: the metadata row (METATAG) of a content item.
package com.univ.objetspartages.bean;

public class MetatagBean extends AbstractPersistenceBean {

    private static final long serialVersionUID = 1L;

    private Long metaIdFiche;

    private String metaCodeObjet;

    private String metaCode;

    private String metaLibelleFiche;

    private String metaLibelleObjet;

    private String metaCodeRubrique;

    private String metaCodeRattachement;

    private String metaCodeRedacteur;

    private String metaLangue;

    private String metaEtatObjet;

    /** The meta id, the same as getId(). */
    public Long getIdMetatag() {
        return getId();
    }

    public Long getMetaIdFiche() {
        return metaIdFiche;
    }

    public void setMetaIdFiche(Long metaIdFiche) {
        this.metaIdFiche = metaIdFiche;
    }

    public String getMetaCodeObjet() {
        return metaCodeObjet;
    }

    public void setMetaCodeObjet(String metaCodeObjet) {
        this.metaCodeObjet = metaCodeObjet;
    }

    public String getMetaCode() {
        return metaCode;
    }

    public void setMetaCode(String metaCode) {
        this.metaCode = metaCode;
    }

    public String getMetaLibelleFiche() {
        return metaLibelleFiche;
    }

    public void setMetaLibelleFiche(String metaLibelleFiche) {
        this.metaLibelleFiche = metaLibelleFiche;
    }

    public String getMetaLibelleObjet() {
        return metaLibelleObjet;
    }

    public void setMetaLibelleObjet(String metaLibelleObjet) {
        this.metaLibelleObjet = metaLibelleObjet;
    }

    public String getMetaCodeRubrique() {
        return metaCodeRubrique;
    }

    public void setMetaCodeRubrique(String metaCodeRubrique) {
        this.metaCodeRubrique = metaCodeRubrique;
    }

    public String getMetaCodeRattachement() {
        return metaCodeRattachement;
    }

    public void setMetaCodeRattachement(String metaCodeRattachement) {
        this.metaCodeRattachement = metaCodeRattachement;
    }

    public String getMetaCodeRedacteur() {
        return metaCodeRedacteur;
    }

    public void setMetaCodeRedacteur(String metaCodeRedacteur) {
        this.metaCodeRedacteur = metaCodeRedacteur;
    }

    public String getMetaLangue() {
        return metaLangue;
    }

    public void setMetaLangue(String metaLangue) {
        this.metaLangue = metaLangue;
    }

    public String getMetaEtatObjet() {
        return metaEtatObjet;
    }

    public void setMetaEtatObjet(String metaEtatObjet) {
        this.metaEtatObjet = metaEtatObjet;
    }
}
