package com.ixtevo.agenda.bean;

import com.univ.objetspartages.bean.AbstractPersistenceBean;

import java.io.Serializable;
import java.sql.Time;
import java.util.Date;

/**
 * One date slot of an event, stored in DATEHORAIRE and joined to AGENDAEVENEMENT on
 * ID_AGENDAEVENEMENT.
 */
public class DatehoraireBean extends AbstractPersistenceBean implements Serializable {

    /**
     * Bump only when the serialized form changes.
     */
    private static final long serialVersionUID = -8995373553845015920L;
    
    /** Id agenda evenement.*/
    public Long idAgendaevenement = null;

    /** Date debut.*/
    public Date dateDebut = null;

    /** Date fin.*/
    public Date dateFin = null;

    /** Heure debut.*/
    public Time heureDebut = null;

    /** Heure fin.*/
    public Time heureFin = null;

    /** jour entier.*/
    public boolean jourEntier;

    public void setIdAgendaevenement(Long idAgendaEvenement) {
        this.idAgendaevenement = idAgendaEvenement;
    }

    /**
     * Sets the date debut.
     * 
     * @param dateDebut the dateDebut to set.
     */
    public void setDateDebut(Date dateDebut) {
        this.dateDebut = dateDebut;
    }

    /**
     * Sets the date fin.
     * 
     * @param dateFin the date to set.
     */
    public void setDateFin(Date dateFin) {
        this.dateFin = dateFin;
    }

    /**
     * Sets the heure debut.
     * 
     * @param date the heure debut to set.
     */
    public void setHeureDebut(Time date) {
        this.heureDebut = date;
    }

    /**
     * Sets the heure fin.
     * 
     * @param date the heure fin to set.
     */
    public void setHeureFin(Time date) {
        this.heureFin = date;
    }

    
    /**
     * Sets jour entier.
     * 
     * @param jourEntier true if the event lasts the whole day
     */
    public void setJourEntier(boolean jourEntier) {
        this.jourEntier = jourEntier;
    }

    /**
     * Gets the date debut.
     * 
     * @return the dateDebut.  @see #dateDebut
     */
    public Date getDateDebut() {
        return this.dateDebut;
    }

    /**
     * Gets the dateFin.
     * 
     * @return the dateFin.  @see #dateFin
     */
    public Date getDateFin() {
        return this.dateFin;
    }

    /**
     * Gets the Heure debut.
     * 
     * @return the Heure debut.  @see #heureDebut
     */
    public Time getHeureDebut() {
        return this.heureDebut;
    }

    /**
     * Gets the Heure fin.
     * 
     * @return the Heure Fin.  @see #heureFin
     */
    public Time getHeureFin() {
        return this.heureFin;
    }

    public Long getIdAgendaevenement() {
        return this.idAgendaevenement;
    }

    public boolean isJourEntier() {
        return jourEntier;
    }

}
