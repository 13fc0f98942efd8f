/*
 * Carries one agenda event between sites. The export service fills it from a stored event and its
 * date-times, and the import service turns it back into a new event and new date-time rows.
 * Besides the id and metatag id, set through inherited setters, it holds the event's descriptive
 * fields, recurrence, display priority and views, plus the list of date-times.
 */
package com.ixtevo.agenda.usinesite.bean;

import com.ixtevo.agenda.bean.DatehoraireBean;
import com.ixtevo.agenda.om.Recurrence;
import com.kportal.extension.module.plugin.objetspartages.om.DefaultPluginBean;

import java.util.List;

public class AgendaExportableDTO extends DefaultPluginBean {

    /**
     * Catégorie
     */
    private String categorie = null;

    /**
     * Thématique
     */
    private String thematique = null;

    /**
     * Lieu
     */
    private String lieu = null;

    /**
     * Complement
     */
    private String complement = null;

    /**
     * Liste des date horaires correspondant à l'agenda
     */
    private List<DatehoraireBean> datehoraireBean;

    /**
     * Récurrence
     */
    private Recurrence recurrence = null;

    /**
     * Niveau de priorité d'affichage
     */
    private Integer prioriteAffichage = null;

    /**
     * Vues d'affichage
     */
    private String affichageVues = null;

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
     * Returns the stored list itself, or null if it was never set. The importer iterates this list
     * and rewrites the ids of each element.
     */
    public List<DatehoraireBean> getDatehoraireBean() {
        return datehoraireBean;
    }

    /**
     * Keeps the given list reference, so later changes to that list are seen through this object.
     */
    public void setDatehoraireBean(List<DatehoraireBean> datehoraireBean) {
        this.datehoraireBean = datehoraireBean;
    }

    public Recurrence getRecurrence() {
        return recurrence;
    }

    public void setRecurrence(Recurrence recurrence) {
        this.recurrence = recurrence;
    }

    /**
     * May be null, since the field is a boxed Integer left null until it is set.
     */
    public Integer getPrioriteAffichage() {
        return prioriteAffichage;
    }

    public void setPrioriteAffichage(Integer prioriteAffichage) {
        this.prioriteAffichage = prioriteAffichage;
    }

    public String getAffichageVues() {
        return affichageVues;
    }

    public void setAffichageVues(String affichageVues) {
        this.affichageVues = affichageVues;
    }
}
