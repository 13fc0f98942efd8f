/*
 * Holds the saved settings of an agenda section home page and turns them into a search URL for the
 * agenda process. getUrlRubrique packs the filter fields into name/value pairs, takes the start
 * date from the current time or from dateDebut depending on isDateCourante, and asks
 * ProcessusHelper for the RECHERCHE_AGENDA list URL.
 */
package com.ixtevo.agenda.module.rubrique;

import com.jsbsoft.jtf.core.ProcessusHelper;
import com.ixtevo.agenda.util.AgendaUtil;
import com.kportal.extension.module.plugin.rubrique.BeanPageAccueil;
import com.univ.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Soit la date de début est indiquée, soit la sélection au jour le jour est rentrée en propriété.
 */
public class BeanPageAccueilAgenda implements BeanPageAccueil {

    private static final long serialVersionUID = 3787989277261799325L;

    private String codeRubrique;

    private String codeStructure;

    private String categorie;

    private String thematique;

    /**
     * When true, the listing starts at the moment the URL is built and dateDebut is not read.
     */
    private boolean isDateCourante;

    private String affichage;

    private String lieu;

    /**
     * Fixed start date; it is formatted directly, so it must be set whenever isDateCourante is
     * false.
     */
    private Date dateDebut;

    public String getCodeRubrique() {
        return codeRubrique;
    }

    public void setCodeRubrique(String codeRubrique) {
        this.codeRubrique = codeRubrique;
    }

    public String getCodeStructure() {
        return codeStructure;
    }

    public void setCodeStructure(String codeStructure) {
        this.codeStructure = codeStructure;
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

    public String getAffichage() {
        return affichage;
    }

    public void setAffichage(String affichage) {
        this.affichage = affichage;
    }

    public Date getDateDebut() {
        return dateDebut;
    }

    public void setDateDebut(Date dateDebut) {
        this.dateDebut = dateDebut;
    }

    public String getLieu() {
        return lieu;
    }

    public void setLieu(String lieu) {
        this.lieu = lieu;
    }

    @Override
    public String getUrlRubrique(String codeRubrique, String langue, boolean ampersands) {
        // Seven name/value rows, one per query parameter; all seven are filled below before the
        // URL is built.
        String[][] params = new String[7][2];
        params[0] = new String[] { "CATEGORIE", getCategorie() };
        params[1] = new String[] { "THEMATIQUE", getThematique() };
        params[2] = new String[] { "LIEU", getLieu() };
        params[3] = new String[] { "AFFICHAGE", getAffichage() };
        params[4] = new String[] { "CODE_RUBRIQUE", getCodeRubrique() };
        params[5] = new String[] { "CODE_RATTACHEMENT", getCodeStructure() };

        SimpleDateFormat sdf = DateUtil.getSimpleDateFormat();

        // Example: with isDateCourante true, DTSTART is the current date in the DateUtil pattern,
        // so the same saved bean yields a later start each day.
        if (isDateCourante()) {
            params[6] = new String[] { "DTSTART", sdf.format(new Date(System.currentTimeMillis())) };
        } else {
            params[6] = new String[] { "DTSTART", sdf.format(getDateDebut()) };
        }

        String urlProcessus = ProcessusHelper.getUrlProcessAction(null, "agenda", "RECHERCHE_AGENDA", "LISTE", params);
        // Any &amp; in the helper's URL becomes a plain &, whatever the ampersands argument holds.
        return StringUtils.replace(urlProcessus, "&amp;", "&");
    }

    @Override
    public String getUrlModification(String codeRubrique, String langue, boolean ampersands) {
        // Always empty: no modification URL is built for this page type.
        return "";
    }

    @Override
    public String getLibelleAffichable() {
        return AgendaUtil.getMessage("AGENDA.PAGE_ACCUEIL_AGENDA");
    }

    /**
     * The accessors use the property name dateCourante while the field is isDateCourante;
     * PageAgendaAccueilRubrique reads and writes the flag through these names.
     */
    public boolean isDateCourante() {
        return this.isDateCourante;
    }

    public void setDateCourante(boolean dateCourante) {
        this.isDateCourante = dateCourante;
    }
}
