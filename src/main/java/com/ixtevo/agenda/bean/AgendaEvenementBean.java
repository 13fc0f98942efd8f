package com.ixtevo.agenda.bean;

import com.ixtevo.agenda.om.Recurrence;
import com.kportal.extension.module.plugin.objetspartages.om.DefaultPluginBean;

import java.io.Serializable;

/**
 * Bean métier pour la table AGENDAEVENEMENT
 * 
 */
public class AgendaEvenementBean extends DefaultPluginBean implements Serializable {

    /**
     * Bump this value only when the serialized form changes; otherwise instances serialized before
     * stay readable.
     */
    private static final long serialVersionUID = 5496533281008919588L;

    /** The id meta. */
    private Long idMeta = null;
    
    /** The categorie. */
    private String categorie = null;

    /** The thematique. */
    private String thematique = null;
    
    /** The lieu. */
    private String lieu = null;

    /** The complement. */
    private String complement = null;
    
    /** The recurrence. */
    private Recurrence recurrence = null;
    
    /** The priorité d'affichage. */
    private Integer prioriteAffichage = null;
    
    /** The vues d'affichage. */
    private String affichageVues = null;
    
    
    /**
     * Instantiates a new agenda event.
     */
    public AgendaEvenementBean() {
        // Every field starts null; the DAO row mapper fills them from one AGENDAEVENEMENT row.
        super();
    }

    /**
     * Sets the id meta.
     *
     * @param idMeta the idMeta to set
     */
    @Override
    public void setIdMeta(Long idMeta) {
        this.idMeta = idMeta;
    }

    /**
     * Sets the categorie.
     * 
     * @param categorie the categorie to set.
     */
    public void setCategorie(String categorie) {
        this.categorie = categorie;
    }

    /**
     * Sets the thematique.
     * 
     * @param thematique the thematique to set.
     */
    public void setThematique(String thematique) {
        this.thematique = thematique;
    }

    /**
     * Sets the lieu.
     * 
     * @param lieu the lieu to set.
     */
    public void setLieu(String lieu) {
        this.lieu = lieu;
    }
    
    /**
     * Sets the complement.
     * 
     * @param complement the complément to set.
     */
    public void setComplement(String complement) {
        this.complement = complement;
    }

    /**
     * Stored as JSON in the RECURENCE column; null is written as an empty string and read back as
     * null.
     */
    public void setRecurrence(Recurrence recurrence) {
        this.recurrence = recurrence;
    }

    /**
     * Gets the id_meta.
     * 
     * @return the id_meta.  @see #idMeta
     */
    @Override
    public Long getIdMeta() {
        return this.idMeta;
    }

    /**
     * Gets the categorie.
     * 
     * @return the categorie.  @see #categorie
     */
    public String getCategorie() {
        return this.categorie;
    }

    /**
     * Gets the thematique.
     * 
     * @return the thematique.  @see #thematique
     */
    public String getThematique() {
        return this.thematique;
    }

    /**
     * Gets the lieu.
     * 
     * @return the lieu.  @see #lieu
     */
    public String getLieu() {
        return this.lieu;
    }
    
    /**
     * Gets the complement.
     * 
     * @return the complement.  @see #complement
     */
    public String getComplement() {
        return this.complement;
    }

    /**
     * @return the recurrence
     */
    public Recurrence getRecurrence() {
        return recurrence;
    }

    /**
     * Null until set. A row read from the table gives 0 here when PRIORITE_AFFICHAGE is SQL NULL,
     * since the mapper uses getInt.
     */
    public Integer getPrioriteAffichage() {
        return prioriteAffichage;
    }

    public void setPrioriteAffichage(final Integer prioriteAffichage) {
        this.prioriteAffichage = prioriteAffichage;
    }

    public String getAffichageVues() {
        return affichageVues;
    }

    public void setAffichageVues(final String affichageVues) {
        this.affichageVues = affichageVues;
    }

}
