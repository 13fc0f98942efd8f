/*
 * Carries an agenda event's categorie, thematique, lieu and complement, plus its list of
 * DatehoraireBean time slots, as a serializable value with plain getters and setters. The
 * categorie, thematique and lieu fields bear Label annotations from the CMS annotation package.
 * Thematique and lieu also bear Aggregation names equal to their field names, while complement and
 * the slot list carry neither annotation.
 */
package com.ixtevo.agenda.bean;

import com.kportal.cms.objetspartages.annotation.Aggregation;
import com.kportal.cms.objetspartages.annotation.Label;

import java.io.Serializable;
import java.util.List;

public class AgendaIndexableDTO implements Serializable {

    /**
     * Fixed serialization id: changing it makes instances serialized before the change unreadable.
     */
    private static final long serialVersionUID = -6468604190316991569L;
    
    /** The categorie. */
    @Label(type = "0200", contexte = "agenda")
    private String categorie = null;

    /** The thematique. */
    @Aggregation(name = "thematique")
    @Label(type = "04")
    private String thematique = null;
    
    /** The lieu. */
    @Label(type = "08", contexte = "actualite")
    @Aggregation(name = "lieu")
    private String lieu = null;

    /** The complement. */
    private String complement = null;
    
    /** The dates, horaires. */
    private List<DatehoraireBean> datehoraireBean;

    public String getCategorie() {
        return categorie;
    }

    public void setCategorie(String categorie) {
        this.categorie = categorie;
    }

    public String getThematique() {
        return thematique;
    }

    public void setThematique(String thematique) {
        this.thematique = thematique;
    }

    public String getLieu() {
        return lieu;
    }

    public void setLieu(String lieu) {
        this.lieu = lieu;
    }

    public String getComplement() {
        return complement;
    }

    public void setComplement(String complement) {
        this.complement = complement;
    }

    /**
     * Gets the datehoraire bean.
     *
     * @return the datehoraire bean
     */
    public List<DatehoraireBean> getDatehoraireBean() {
        return datehoraireBean;
    }

    /**
     * Sets the datehoraire bean.
     *
     * @param datehoraireBean the new datehoraire bean
     */
    public void setDatehoraireBean(List<DatehoraireBean> datehoraireBean) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show
        // through this DTO; null is stored as is.
        this.datehoraireBean = datehoraireBean;
    }    

}
