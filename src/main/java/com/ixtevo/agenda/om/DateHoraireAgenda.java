/*
 * Flattens an agenda event and one of its date slots into a single value object.
 * setAgendaEvenement copies the event-level fields: meta id, category, theme, place, complement,
 * recurrence, display priority and views. setDateHoraire copies the slot's id, dates, times and
 * all-day flag. The two setters write disjoint fields, so they can run in either order, and
 * neither touches urlFiche or libelleFiche. init gives blank defaults for a holder filled field by
 * field instead, and static helpers turn stored codes for category, theme, place and display views
 * into labels.
 */
package com.ixtevo.agenda.om;

import com.jsbsoft.jtf.core.CodeLibelle;
import com.jsbsoft.jtf.database.OMContext;
import com.ixtevo.agenda.bean.AgendaEvenementBean;
import com.ixtevo.agenda.bean.DatehoraireBean;
import com.univ.objetspartages.util.LabelUtils;

import java.sql.Time;
import java.util.Date;

public class DateHoraireAgenda {

    /**
     * Event-level values, written together by either setAgendaEvenement overload;
     * idAgendaEvenement below belongs to the same group.
     */
    private Long idMeta=null;
    private String categorie=null;
    private String thematique=null;
    private String lieu=null;
    private String complement=null;
    private Recurrence recurrence=null;
    private Integer prioriteAffichage=null;
    private String affichageVues=null;
    /**
     * idDatehoraire through jourEntier describe one date slot and are written together by
     * setDateHoraire.
     */
    private Long idDatehoraire=null;
    private Long idAgendaEvenement=null;
    private Date dateDebut=null;
    private Date dateFin=null;
    private Time heureDebut=null;
    private Time heureFin=null;
    /**
     * Primitive, so it reads false until init or setDateHoraire sets it, while every other field
     * starts null.
     */
    private boolean jourEntier;
    /**
     * Only their own setters write urlFiche and libelleFiche; init and both copy methods leave
     * them unchanged.
     */
    private String urlFiche=null;
    private String libelleFiche=null;

    public Long getIdMeta() {
        return idMeta;
    }
    public void setIdMeta(Long idMeta) {
        this.idMeta = idMeta;
    }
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
     * The accessor names use the spelling Recurence while the field is recurrence, so callers must
     * use these exact names.
     */
    public Recurrence getRecurence() {
        return recurrence;
    }
    public void setRecurence(Recurrence recurrence) {
        this.recurrence = recurrence;
    }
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
    public Long getIdDatehoraire() {
        return idDatehoraire;
    }
    public void setIdDatehoraire(Long idDatehoraire) {
        this.idDatehoraire = idDatehoraire;
    }
    public Long getIdAgendaEvenement() {
        return idAgendaEvenement;
    }
    public void setIdAgendaEvenement(Long idAgendaEvenement) {
        this.idAgendaEvenement = idAgendaEvenement;
    }
    public Date getDateDebut() {
        return dateDebut;
    }
    public void setDateDebut(Date dateDebut) {
        this.dateDebut = dateDebut;
    }
    public Date getDateFin() {
        return dateFin;
    }
    public void setDateFin(Date dateFin) {
        this.dateFin = dateFin;
    }
    public Time getHeureDebut() {
        return heureDebut;
    }
    public void setHeureDebut(Time heureDebut) {
        this.heureDebut = heureDebut;
    }
    public Time getHeureFin() {
        return heureFin;
    }
    public void setHeureFin(Time heureFin) {
        this.heureFin = heureFin;
    }
    public boolean isJourEntier() {
        return jourEntier;
    }
    public void setJourEntier(boolean jourEntier) {
        this.jourEntier = jourEntier;
    }
    @Deprecated
    public String getUrlFiche() {
        return urlFiche;
    }
    public void setUrlFiche(String urlFiche) {
        this.urlFiche = urlFiche;
    }
    public String getLibelleFiche() {
        return libelleFiche;
    }
    public void setLibelleFiche(String libelleFiche) {
        this.libelleFiche = libelleFiche;
    }
    @Deprecated
    public static String getLibelleCategorie(String categorie, String langue, OMContext ctx) {
        return LabelUtils.getLibelle("0200",categorie,langue);
    }
    @Deprecated
    public static String getLibelleThematique(String thematique, String langue, OMContext ctx) {
        return LabelUtils.getLibelle("04",thematique,langue);
    }
    @Deprecated
    public static String getLibelleLieu(String lieu, String langue, OMContext ctx) {
        return LabelUtils.getLibelle("08",lieu,langue);
    }
    /**
     * Looks the code up in the label list "0200" for the given language; thematique and lieu use
     * the lists "04" and "08" in the same way.
     */
    public static String getLibelleCategorie(String categorie, String langue) {
        return LabelUtils.getLibelle("0200",categorie,langue);
    }
    public static String getLibelleThematique(String thematique, String langue) {
        return LabelUtils.getLibelle("04",thematique,langue);
    }
    public static String getLibelleLieu(String lieu, String langue) {
        return LabelUtils.getLibelle("08",lieu,langue);
    }
    /**
     * Reads the display-views label from the "agenda" / "affichagevues" entries via CodeLibelle;
     * unlike the other helpers, no language is passed.
     */
    public static String getLibelleAffichageVues(String affichageVue) {
        return CodeLibelle.lireLibelle("agenda","affichagevues",affichageVue);
    }

    /**
     * Resets to blank values: ids 0, empty strings, priority 0, not all-day, and a fresh
     * initialised Recurrence. dateDebut, dateFin, urlFiche and libelleFiche stay null. Unlike
     * Datehoraire.init, jourEntier starts false here.
     */
    public void init(){
        idDatehoraire = 0L;
        idAgendaEvenement = 0L;
        idMeta=0L;
        // Both times start at 00:00:01 rather than null, so code reading them after init always
        // gets a Time value.
        heureDebut=Time.valueOf("00:00:01");
        heureFin=Time.valueOf("00:00:01");
        // Boolean.FALSE unboxes into the primitive field.
        jourEntier=Boolean.FALSE;
        complement="";
        prioriteAffichage=0;
        categorie="";
        thematique="";
        lieu="";
        affichageVues="";
        // The Recurrence is initialised before assignment so its weekday map and defaults exist; a
        // bare new Recurrence() would leave the map null and make getRepetitionSemaineActif throw.
        Recurrence rec = new Recurrence();
        rec.init();
        recurrence=rec;
    }

    /**
     * Copies the event-level fields from the bean, taking its getId() as idAgendaEvenement; date
     * fields keep their current values. A null bean throws NullPointerException at the first read.
     */
    public void setAgendaEvenement(AgendaEvenementBean agendaEvenement) {
        idMeta=agendaEvenement.getIdMeta();
        categorie=agendaEvenement.getCategorie();
        thematique=agendaEvenement.getThematique();
        lieu=agendaEvenement.getLieu();
        complement=agendaEvenement.getComplement();
        recurrence=agendaEvenement.getRecurrence();
        prioriteAffichage=agendaEvenement.getPrioriteAffichage();
        affichageVues=agendaEvenement.getAffichageVues();
        idAgendaEvenement=agendaEvenement.getId();
    }

    /**
     * Same copy from the older AgendaEvenement object, whose id accessor is getIdAgendaevenement.
     */
    @Deprecated
    public void setAgendaEvenement(AgendaEvenement agendaEvenement) {
        idMeta=agendaEvenement.getIdMeta();
        categorie=agendaEvenement.getCategorie();
        thematique=agendaEvenement.getThematique();
        lieu=agendaEvenement.getLieu();
        complement=agendaEvenement.getComplement();
        recurrence=agendaEvenement.getRecurrence();
        prioriteAffichage=agendaEvenement.getPrioriteAffichage();
        affichageVues=agendaEvenement.getAffichageVues();
        idAgendaEvenement=agendaEvenement.getIdAgendaevenement();
    }

    /**
     * Copies the slot fields only and leaves event fields untouched, so it combines with
     * setAgendaEvenement in any order to build a full entry.
     */
    public void setDateHoraire(DatehoraireBean datehoraire) {
        idDatehoraire=datehoraire.getId();
        dateDebut=datehoraire.getDateDebut();
        dateFin=datehoraire.getDateFin();
        heureDebut=datehoraire.getHeureDebut();
        heureFin =datehoraire.getHeureFin();
        jourEntier=datehoraire.isJourEntier();
    }

}
