/*
 * Static helpers for the agenda extension: locale-based day labels, compact hour text, titles for
 * day, week and month views, and URLs to the RECHERCHE_AGENDA process for exports and calendar
 * navigation. The URL builders that take an InfoBean start from getParametresDepuisInfoBean, which
 * copies the non-blank search filters into a map. They then add or overwrite AFFICHAGE, DTSTART,
 * DTEND or RH, and convertMapToArray turns the map into the name/value rows that
 * ProcessusHelper.getUrlProcessAction takes. The RH value comes from the ContexteUniv returned by
 * ContexteUtil.getContexteUniv(), so these builders need that context to be available when called.
 */
package com.ixtevo.agenda.util;

import com.jsbsoft.jtf.core.InfoBean;
import com.jsbsoft.jtf.core.ProcessusHelper;
import com.jsbsoft.jtf.database.OMContext;
import com.kportal.core.config.MessageHelper;
import com.kportal.core.config.PropertyHelper;
import com.univ.utils.ContexteUniv;
import com.univ.utils.ContexteUtil;
import com.univ.utils.DateUtil;

import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AgendaUtil {
    /**
     * Extension identifier used both as the namespace for property and message lookups and as the
     * extension argument of every process URL built here.
     */
    public static final String ID_EXTENSION = "agenda";


    public static String getProperty(String key) {
        return PropertyHelper.getProperty(ID_EXTENSION, key);
    }

    public static String getMessage(String key) {
        return MessageHelper.getMessage(ID_EXTENSION, key);
    }

    /**
     * Uppercases the first character by rebuilding it from charAt(0) and replacing the first regex
     * match of "."; an empty string throws StringIndexOutOfBoundsException at charAt(0) before any
     * replacement.
     */
    public static String premiereLettreMajuscule(String chaine) {
        return chaine.replaceFirst(".", String.valueOf(chaine.charAt(0)).toUpperCase());
    }

    /**
     * Formats the date with the locale's FULL date and time style and keeps only the text before
     * the first space, which is the weekday name only when the locale's full pattern starts with
     * it; the result is then capitalised.
     */
    public static String getJourDuneDate(Date date, OMContext ctx) {
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, ctx.getLocale());
        return premiereLettreMajuscule(dateFormat.format(date).split(" ")[0]);
    }

    public static String getJour(Date date, OMContext ctx) {
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, ctx.getLocale());
        // Joins the first four space-separated tokens of the FULL format, each followed by a
        // space, so the result keeps a trailing space; a locale whose full text has fewer than
        // four tokens makes datTableau[i] throw ArrayIndexOutOfBoundsException.
        String datTableau[] = dateFormat.format(date).split(" ");
        String dateString = "";
        for (int i = 0; i < 4; i++) {
            dateString += datTableau[i] + " ";
        }
        return premiereLettreMajuscule(dateString);
    }

    public static String formateurHeure(Time time) {
        // The kk pattern gives hours 1 to 24, so midnight formats as 24 and is rewritten to 00
        // below.
        SimpleDateFormat heureFormat = new SimpleDateFormat("kk:mm");
        String heure = heureFormat.format(time).replaceFirst(":", "h");
        if (heure.substring(0, 2).equals("24"))
            heure = "00" + heure.substring(2);

        // Whole hours drop the minutes and a leading zero: 14:00 gives 14h, 09:00 gives 9h, and
        // midnight, after the 24 to 00 rewrite, gives 0h.
        if (heure.substring(3).equals("00")) {
            return (heure.substring(0, 1).equals("0")) ? heure.substring(1, 3) : heure.substring(0, 3);
        }

        // Other times keep the hours, h and minutes minus a leading zero, so 09:30 gives 9h30 and
        // 14:05 stays 14h05.
        return (heure.substring(0, 1).equals("0")) ? heure.substring(1, 5) : heure.substring(0, 5);
    }

    /* exports */

    public static String getUrlExportAvancee (InfoBean infoBean){
        Map<String, String> paramsUrl = getParametresDepuisInfoBeanPourExport(infoBean);
        return ProcessusHelper.getUrlProcessAction(infoBean, ID_EXTENSION, "RECHERCHE_AGENDA", "EXPORT", convertMapToArray(paramsUrl));
    }

    public static String getUrlExportDirect (InfoBean infoBean){
        Map<String, String> paramsUrl = getParametresDepuisInfoBeanPourExport(infoBean);
        return ProcessusHelper.getUrlProcessAction(infoBean, ID_EXTENSION, "RECHERCHE_AGENDA", "EXPORT_DIRECT", convertMapToArray(paramsUrl));
    }

    /**
     * Adds DTSTART and DTEND, formatted with DateUtil.getSimpleDateFormat, to the search filters
     * only when DATE_DEBUT or DATE_FIN is set, so an export without dates carries no date
     * parameters.
     */
    private static Map<String, String> getParametresDepuisInfoBeanPourExport(InfoBean infoBean){
        Map<String, String> paramsUrl = getParametresDepuisInfoBean(infoBean);
        DateFormat sdf = DateUtil.getSimpleDateFormat();
        Date dateDebut = (Date)infoBean.get("DATE_DEBUT");
        if (dateDebut != null) {
            paramsUrl.put("DTSTART", sdf.format(dateDebut));
        }
        Date dateFin = (Date)infoBean.get("DATE_FIN");
        if (dateFin != null) {
            paramsUrl.put("DTEND", sdf.format(dateFin));
        }
        return paramsUrl;
    }

    /**
     * Copies each search filter only when it is non-blank, so an absent filter adds no URL
     * parameter; each call returns a fresh HashMap that the caller may overwrite. RH here is the
     * getCodeRubriqueHistorique value only, while the calendar URLs replace it with getRh().
     */
    private static Map<String, String> getParametresDepuisInfoBean (InfoBean infoBean){
        Map<String, String> paramsUrl = new HashMap<>();
        String affichage = infoBean.getString("AFFICHAGE");
        if (StringUtils.isNotBlank(affichage)) {
            paramsUrl.put("AFFICHAGE", affichage);
        }
        String thematique = infoBean.getString("THEMATIQUE");
        if (StringUtils.isNotBlank(thematique)) {
            paramsUrl.put("THEMATIQUE", thematique);
        }
        String categorie = infoBean.getString("CATEGORIE");
        if (StringUtils.isNotBlank(categorie)) {
            paramsUrl.put("CATEGORIE", categorie);
        }
        String lieu = infoBean.getString("LIEU");
        if (StringUtils.isNotBlank(lieu)) {
            paramsUrl.put("LIEU", lieu);
        }
        String codeRubrique = StringUtils.defaultString(infoBean.getString("CODE_RUBRIQUE"));
        if (StringUtils.isNotBlank(codeRubrique)) {
            paramsUrl.put("CODE_RUBRIQUE", codeRubrique);
        }
        String codeRattachement = StringUtils.defaultString(infoBean.getString("CODE_RATTACHEMENT"));
        if (StringUtils.isNotBlank(codeRattachement)) {
            paramsUrl.put("CODE_RATTACHEMENT", codeRattachement);
        }

        String rubriqueHistorique = StringUtils.defaultString(ContexteUtil.getContexteUniv().getCodeRubriqueHistorique());
        if (StringUtils.isNotBlank(rubriqueHistorique)) {
            paramsUrl.put("RH", rubriqueHistorique);
        }

        return paramsUrl;
    }

    /* calendrier */
    public static String getUrlCalendrierSuivant (InfoBean infoBean) {
        // Advances DATE_DEBUT by one unit of the current AFFICHAGE and picks the matching screen;
        // a blank or unknown AFFICHAGE falls back to a one-month step on LISTE_MOIS, and annuel
        // and douzemois both step a whole year but stay on LISTE_MOIS.
        Map<String, String> paramsUrl = getParametresDepuisInfoBean(infoBean);
        DateFormat sdf = DateUtil.getSimpleDateFormat();
        Date dateDebut = (Date)infoBean.get("DATE_DEBUT");
        String ecran = "LISTE_MOIS";
        String affichage = StringUtils.defaultString(infoBean.getString("AFFICHAGE"));
        if ("journalier".equals(affichage)) {
            dateDebut = DateAgendaUtil.getJourSuivant(dateDebut);
            ecran = "LISTE_JOUR";
        }
        else if ("hebdomadaire".equals(affichage)) {
            dateDebut = DateAgendaUtil.getSemaineSuivante(dateDebut);
            ecran = "LISTE_SEMAINE";
        }
        else if ("mensuel".equals(affichage)) {
            // The date first goes through getFinSemaine, and the month step is applied to that
            // result rather than to DATE_DEBUT itself.
            dateDebut = DateAgendaUtil.getFinSemaine(dateDebut);
            dateDebut = DateAgendaUtil.getMoisSuivant(dateDebut);
            ecran = "LISTE_MOIS";
        }
        else if ("annuel".equals(affichage) || "douzemois".equals(affichage)) {
            dateDebut = DateAgendaUtil.getAnneeSuivante(dateDebut);
            ecran = "LISTE_MOIS";
        }
        else {
            dateDebut = DateAgendaUtil.getMoisSuivant(dateDebut);
            ecran = "LISTE_MOIS";
        }
        // Both puts overwrite any DTSTART or RH already copied from the InfoBean, so RH always
        // ends up as the getRh() value here.
        paramsUrl.put("DTSTART", sdf.format(dateDebut));
        paramsUrl.put("RH", getRh());
        return ProcessusHelper.getUrlProcessAction(infoBean, ID_EXTENSION, "RECHERCHE_AGENDA", ecran, convertMapToArray(paramsUrl));
    }

    /**
     * Mirror of getUrlCalendrierSuivant, stepping backwards with the same AFFICHAGE-to-screen
     * mapping and the same monthly default.
     */
    public static String getUrlCalendrierPrecedent (InfoBean infoBean) {
        Map<String, String> paramsUrl = getParametresDepuisInfoBean(infoBean);
        DateFormat sdf = DateUtil.getSimpleDateFormat();
        Date dateDebut = (Date)infoBean.get("DATE_DEBUT");
        String ecran = "LISTE_MOIS";
        String affichage = StringUtils.defaultString(infoBean.getString("AFFICHAGE"));
        if ("journalier".equals(affichage)) {
            dateDebut = DateAgendaUtil.getJourPrecedent(dateDebut);
            ecran = "LISTE_JOUR";
        }
        else if ("hebdomadaire".equals(affichage)) {
            dateDebut = DateAgendaUtil.getSemainePrecedente(dateDebut);
            ecran = "LISTE_SEMAINE";
        }
        else if ("mensuel".equals(affichage)) {
            dateDebut = DateAgendaUtil.getFinSemaine(dateDebut);
            dateDebut = DateAgendaUtil.getMoisPrecedent(dateDebut);
            ecran = "LISTE_MOIS";
        }
        else if ("annuel".equals(affichage) || "douzemois".equals(affichage)) {
            dateDebut = DateAgendaUtil.getAnneePrecedente(dateDebut);
            ecran = "LISTE_MOIS";
        }
        else {
            dateDebut = DateAgendaUtil.getMoisPrecedent(dateDebut);
            ecran = "LISTE_MOIS";
        }
        paramsUrl.put("RH", getRh());
        paramsUrl.put("DTSTART", sdf.format(dateDebut));
        return ProcessusHelper.getUrlProcessAction(infoBean, ID_EXTENSION, "RECHERCHE_AGENDA", ecran, convertMapToArray(paramsUrl));
    }

    /**
     * Filters are read from infoBean, but the URL itself is built against a new empty InfoBean;
     * AFFICHAGE, RH and DTSTART are put after the copy so they win over the InfoBean values.
     */
    public static String getUrlCalendrierJour(Date dateDuJour, InfoBean infoBean) {
        DateFormat sdf = DateUtil.getSimpleDateFormat();
        Map<String, String> paramsUrl = getParametresDepuisInfoBean(infoBean);
        paramsUrl.put("AFFICHAGE", "journalier");
        paramsUrl.put("RH", getRh());
        paramsUrl.put("DTSTART", sdf.format(dateDuJour));
        return ProcessusHelper.getUrlProcessAction(new InfoBean(), ID_EXTENSION, "RECHERCHE_AGENDA", "LISTE_JOUR", convertMapToArray(paramsUrl));
    }

    /**
     * Unlike the InfoBean overload, sends only AFFICHAGE, RH and DTSTART, so no search filter is
     * kept.
     */
    @Deprecated
    public static String getUrlCalendrierJour(Date dateDuJour) {
        DateFormat sdf = DateUtil.getSimpleDateFormat();
        Collection<String[]> paramsUrl = new ArrayList<String[]>();
        paramsUrl.add(new String[] { "AFFICHAGE", "journalier" });
        paramsUrl.add(new String[] { "RH", getRh() });
        paramsUrl.add(new String[] { "DTSTART", sdf.format(dateDuJour) });
        return ProcessusHelper.getUrlProcessAction(new InfoBean(), ID_EXTENSION, "RECHERCHE_AGENDA", "LISTE_JOUR", paramsUrl.toArray(new String[0][]));
    }

    public static String getUrlCalendrierSemaine(Date dateDuJour, InfoBean infoBean) {
        DateFormat sdf = DateUtil.getSimpleDateFormat();
        Map<String, String> paramsUrl = getParametresDepuisInfoBean(infoBean);
        paramsUrl.put("AFFICHAGE", "hebdomadaire");
        paramsUrl.put("RH", getRh());
        paramsUrl.put("DTSTART", sdf.format(dateDuJour));
        return ProcessusHelper.getUrlProcessAction(new InfoBean(), ID_EXTENSION, "RECHERCHE_AGENDA", "LISTE_SEMAINE", convertMapToArray(paramsUrl));
    }

    /**
     * Unlike the InfoBean overload, sends only AFFICHAGE, RH and DTSTART, so no search filter is
     * kept.
     */
    @Deprecated
    public static String getUrlCalendrierSemaine(Date dateDuJour) {
        DateFormat sdf = DateUtil.getSimpleDateFormat();
        Collection<String[]> paramsUrl = new ArrayList<String[]>();
        paramsUrl.add(new String[] { "AFFICHAGE", "hebdomadaire" });
        paramsUrl.add(new String[] { "RH", getRh() });
        paramsUrl.add(new String[] { "DTSTART", sdf.format(dateDuJour) });
        return ProcessusHelper.getUrlProcessAction(new InfoBean(), ID_EXTENSION, "RECHERCHE_AGENDA", "LISTE_SEMAINE", paramsUrl.toArray(new String[0][]));
    }

    public static String getUrlCalendrierMois(Date dateDuJour, InfoBean infoBean) {
        DateFormat sdf = DateUtil.getSimpleDateFormat();
        Map<String, String> paramsUrl = getParametresDepuisInfoBean(infoBean);
        paramsUrl.put("AFFICHAGE", "mensuel");
        paramsUrl.put("RH", getRh());
        paramsUrl.put("DTSTART", sdf.format(dateDuJour));
        return ProcessusHelper.getUrlProcessAction(new InfoBean(), ID_EXTENSION, "RECHERCHE_AGENDA", "LISTE_MOIS", convertMapToArray(paramsUrl));
    }

    /**
     * Sends the same three parameters as the deprecated day and week overloads, with no search
     * filters.
     */
    public static String getUrlCalendrierMois(Date dateDuJour) {
        DateFormat sdf = DateUtil.getSimpleDateFormat();
        Collection<String[]> paramsUrl = new ArrayList<String[]>();
        paramsUrl.add(new String[] { "AFFICHAGE", "mensuel" });
        paramsUrl.add(new String[] { "RH", getRh() });
        paramsUrl.add(new String[] { "DTSTART", sdf.format(dateDuJour) });
        return ProcessusHelper.getUrlProcessAction(new InfoBean(), ID_EXTENSION, "RECHERCHE_AGENDA", "LISTE_MOIS", paramsUrl.toArray(new String[0][]));
    }

    /* gestion des dates du calendrier */

    public static String getTitreDateAgendaJour (Date dateDebut,Locale locale){
        DateFormat formatJourComplet = new SimpleDateFormat("EEEE dd MMMM yyyy",locale);
        return formatJourComplet.format(dateDebut);
    }

    /**
     * Builds a phrase from the AGENDA_DU and AGENDA_AU messages, the start as weekday and day
     * number only and the end with month and year; the trailing space in the short pattern plus
     * the added space leaves two spaces before the AGENDA_AU text.
     */
    public static String getTitreDateAgendaSemaine (Date dateDebut,Date dateFin,Locale locale){
        DateFormat formatJourComplet = new SimpleDateFormat("EEEE dd MMMM yyyy",locale);
        DateFormat formatJourCourt = new SimpleDateFormat("EEEE dd ",locale);
        return getMessage("AGENDA_DU") + " " + formatJourCourt.format(dateDebut) + " "
                + getMessage("AGENDA_AU") + " " + formatJourComplet.format(dateFin);
    }

    public static String getTitreDateAgendaMois (Date dateDebut,Locale locale){
        DateFormat formatMois = new SimpleDateFormat("MMMM yyyy",locale);
        return formatMois.format(dateDebut);
    }

    /* utilitaires privés */
    private static String getRh() {
        // Returns the getCodeRubriqueHistorique value when non-empty; otherwise an empty string
        // when the current page URL contains the core SGcontroller.mapping property, and else the
        // current page's getCodeRubriquePageCourante value, or an empty string when that is null.
        ContexteUniv ctx = ContexteUtil.getContexteUniv();
        if (StringUtils.isNotEmpty(ctx.getCodeRubriqueHistorique())) {
            return ctx.getCodeRubriqueHistorique();
        }
        String sgUrl = PropertyHelper.getCoreProperty("SGcontroller.mapping");

        if (ctx.getUrlPageCourante().contains(sgUrl)) {
            return "";
        }

        return StringUtils.defaultString(ctx.getCodeRubriquePageCourante());
    }

    private static String[][] convertMapToArray (Map<String, String> currentMap){
        // Turns each entry into a two-element name/value row; the maps passed here are HashMaps,
        // so the row order, and with it the parameter order in the URL, is not fixed, and an empty
        // map gives a zero-length array.
        String[][] currentArray = new String[currentMap.size()][2];
        int i = 0;
        for (Map.Entry<String, String> entry : currentMap.entrySet()) {
            currentArray[i][0] = entry.getKey();
            currentArray[i][1] = entry.getValue();
            i++;
        }
        return currentArray;
    }
}
