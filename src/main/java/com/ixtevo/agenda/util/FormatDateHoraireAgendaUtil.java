package com.ixtevo.agenda.util;

import com.jsbsoft.jtf.core.Formateur;
import com.ixtevo.agenda.om.DateHoraireAgenda;
import com.ixtevo.agenda.om.Recurrence;
import com.ixtevo.agenda.om.Recurrence.TypeFin;
import com.ixtevo.agenda.om.Recurrence.TypeRepeterMois;
import com.ixtevo.agenda.om.Recurrence.TypeRepeterSemaine;
import com.kportal.core.config.MessageHelper;
import com.univ.utils.ContexteUtil;
import com.univ.utils.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Builds readable texts for agenda schedules and recurrences. Fixed words come from message keys;
 * formatDateHoraire formats dates with the given locale, while formatRecurrence uses the locale of
 * the current context.
 */
public class FormatDateHoraireAgendaUtil {

    /**
     * Formate une DateHoraireAgenda en le représentant dans une chaine sous la forme de : <br>
     * <ul>
     * <li>date à horaire</li>
     * <li>horaire des récurrences si il a été défini</li>
     * </ul>
     *
     * @param dateHoraire
     * @return
     */
    public static String formatDateHoraireEtRecurrence(DateHoraireAgenda dateHoraire, Locale langue) {
        String retour = formatDateHoraire(dateHoraire, langue);
        if (dateHoraire.getRecurence() != null && dateHoraire.getRecurence().isActif()) {
            retour += " - " + formatRecurrence(dateHoraire);
        }
        return retour;
    }

    /**
     * Formate une DateHoraireAgenda en le représentant dans une chaine sous la forme de : <br>
     * <ul>
     * <li>le {date} de {heureDebut} à {heureFin} </li>
     * <li>le {date} à {heureDebut} </li>
     * <li>du {date} au {date} </li>
     * <li>du {date}, {heureDebut} au {date}, {heureFin} </li>
     * </ul>
     *
     * @param dateHoraire
     * @return
     */
    public static String formatDateHoraire(DateHoraireAgenda dateHoraire, Locale langue) {
        String retour = "";
        String heureFinale = "";
        String heureStringDebut = "";
        String heureStringFin = "";
        //transforme les heures en String
        heureStringDebut = AgendaUtil.formateurHeure(dateHoraire.getHeureDebut());
        // An end time equal to the start, or whose millisecond value is exactly -3599000, leaves
        // heureStringFin empty; this also applies to the multi-day text built below.
        if (dateHoraire.getHeureFin().getTime() != -3599000L && dateHoraire.getHeureFin().compareTo(dateHoraire.getHeureDebut()) != 0) {
            heureStringFin = AgendaUtil.formateurHeure(dateHoraire.getHeureFin());
        }
        //on s'occupe des heures
        if (!dateHoraire.isJourEntier()) {
            //si l'heure de fin est définie et différente de l'heure de début
            if (dateHoraire.getHeureFin().getTime() != -3599000L && dateHoraire.getHeureFin().compareTo(dateHoraire.getHeureDebut()) != 0) {
                heureFinale = AgendaUtil.getMessage("BO_DATEHORAIRE_DE") + " " + heureStringDebut + " " + AgendaUtil.getMessage("BO_DATEHORAIRE_A") + " " + heureStringFin;
            } else {
                //pas d'heure de fin : seulement l'heure de début
                heureFinale = AgendaUtil.getMessage("BO_DATEHORAIRE_A") + " " + heureStringDebut;
            }
        }
        // Without an entered start date the result is "", whatever hours were computed above.
        if (Formateur.estSaisie(dateHoraire.getDateDebut())) {
            retour = DateFormat.getDateInstance(DateFormat.LONG, langue).format(dateHoraire.getDateDebut());

            // Si on a qu'une date (la date de début est la même que la date de fin)
            if (dateHoraire.getDateDebut().equals(dateHoraire.getDateFin())) {
                retour = AgendaUtil.getMessage("BO_DATEHORAIRE_LE") + " " + retour + " " + heureFinale;
            }
            // Si on a deux jour différents
            else {
                if (dateHoraire.isJourEntier()) {
                    //plusieurs jours → pas d'heure
                    retour = AgendaUtil.getMessage("BO_DATEHORAIRE_DU") + " " + retour
                            + " " + AgendaUtil.getMessage("BO_DATEHORAIRE_AU") + " "
                            + (DateFormat.getDateInstance(DateFormat.LONG, langue).format(dateHoraire.getDateFin()));
                } else {
                    retour = AgendaUtil.getMessage("BO_DATEHORAIRE_DU") + " " + retour
                            + ", " + heureStringDebut + " "
                            + MessageHelper.getMessage("agenda", "BO_DATEHORAIRE_AU") + " "
                            + (DateFormat.getDateInstance(DateFormat.LONG, langue)).format(dateHoraire.getDateFin())
                            + ", " + heureStringFin;
                }
            }
        }
        return retour;
    }

    /**
     * Formate une Recurrence pour l'afficher et la renvoyer sous la forme d'une chaine : <br>
     * <p/>
     * {repetition} {type de récurrence} {le ...}, {jusqu'au XX/YY/ZZ || XX fois}
     *
     * @param dateHoraire
     * @return
     */
    public static String formatRecurrence(DateHoraireAgenda dateHoraire) {

        String retour = "";
        String tmp = "";
        Recurrence recurrence = dateHoraire.getRecurence();
        List<Integer> lst = null;

        // The recurrence must be non-null; formatDateHoraireEtRecurrence checks this before
        // calling. An inactive recurrence gives "".
        if (!recurrence.isActif()) return retour;

        //insère le nombre de répétitions avant le dernier mot du libellé
        int x = recurrence.getRepetition();
        // The count goes before the last word of the type label: a label "A B C" with 3 gives "A B
        // 3 C".
        if (x > 1) {
            //on récupère le libellé de la bonne répétition
            retour += ajouterValAvantDernierMot(recurrence.getTypeRecurence().getValeur(), String.valueOf(x), null, null);
        } else {
            retour += recurrence.getTypeRecurence().getValeur();
        }

        switch (recurrence.getTypeRecurence()) {
            case _1JOUR:
                //si quotidien on ne fait rien en plus

                break;
            case _2SEMAINE:
                //on prend les jours cochés, en commençant par le premier jour de la semaine
                lst = getRepetitionSemaineActif(recurrence);
                // Each day name is prefixed with ", "; at least one day must be checked, otherwise
                // tmp stays empty and substring(1) throws.
                for (Integer t : lst) {
                    tmp += ", " + toStringDay(TypeRepeterSemaine.get(t));
                }
                // Removes only the leading comma; the following space stays.
                tmp = tmp.substring(1);
                // With days X, Y and Z, the comma before the last one is replaced by the "et"
                // message, giving roughly "X, Y et Z".
                if (lst.size() > 1) {
                    //si plusieur mettre "et" avant dernier mot et séparation ses autres à virgule
                    tmp = ajouterValAvantDernierMot(tmp, AgendaUtil.getMessage("RECURRENCE_RESUME_ET"), ",", false);
                }

                retour += " " + AgendaUtil.getMessage("RECURRENCE_RESUME_LE") + " " + tmp;

                break;
            case _3MOIS:
                // "dd" always gives two digits, e.g. "05" for the 5th.
                if (recurrence.getTypeRepeterMois().equals(TypeRepeterMois._1JOUR_DU_MOIS)) {
                    retour += " " + AgendaUtil.getMessage("RECURRENCE_RESUME_LE") + " "
                            + new SimpleDateFormat("dd", ContexteUtil.getContexteUniv().getLocale()).format(dateHoraire.getDateDebut());
                } else {
                    retour += " " + AgendaUtil.getMessage("RECURRENCE_RESUME_LE") + " ";
                    // Pattern "F" is the weekday's occurrence within the month: days 1 to 7 give
                    // 1, days 8 to 14 give 2, so the 15th gives 3.
                    retour += transformerDayOfWeekInMonth(new SimpleDateFormat("F", ContexteUtil.getContexteUniv().getLocale()).format(dateHoraire.getDateDebut()));
                    retour += " " + new SimpleDateFormat("EEEE", ContexteUtil.getContexteUniv().getLocale()).format(dateHoraire.getDateDebut());
                }
                break;
            case _4ANNUEL:
                retour += " " + AgendaUtil.getMessage("RECURRENCE_RESUME_LE") + " " + new SimpleDateFormat("dd MMMM", ContexteUtil.getContexteUniv().getLocale()).format(dateHoraire.getDateDebut());
                break;
            default:
                break;
        }

        retour += ", ";
        //mise en place fin
        if (recurrence.getTypeFin().equals(TypeFin.XOCCURRENCES)) {
            retour += recurrence.getFinXOccurence() + " " + AgendaUtil.getMessage("RECURRENCE_RESUME_FOIS");
        } else {
            retour += AgendaUtil.getMessage("RECURRENCE_RESUME_JUSQUE") + " " + DateUtil.getSimpleDateFormat().format(recurrence.getFinDate());
        }

        return retour;
    }

    public static String toStringDay(TypeRepeterSemaine typeRepeter) {
        String jourCourant = new SimpleDateFormat("EEEE", ContexteUtil.getContexteUniv().getLocale()).format(typeRepeter.getTimeDayOfWeek());

        // Capitalizes the first letter, since weekday names in some locales, such as French, are
        // lower case.
        return WordUtils.capitalize(jourCourant);
    }


    /**
     * Returns checked weekday numbers 1 to 7 as Calendar numbers them, ordered from the locale's
     * first day of week and then wrapping around: with first day 2 the order is 2, 3, 4, 5, 6, 7,
     * 1. Map values must be Boolean; a missing key counts as unchecked.
     */
    private static List<Integer> getRepetitionSemaineActif(Recurrence recurrence) {
        String cleMap;
        List<Integer> lstRetour = new ArrayList<Integer>();

        //on commence par le premier jour de la semaine selon la locale, puis on complète avec les jours précédents
        Calendar cal = Calendar.getInstance(ContexteUtil.getContexteUniv().getLocale());
        int first = cal.getFirstDayOfWeek();
        for (int i = first; i <= Calendar.SATURDAY; i++) {
            cleMap = TypeRepeterSemaine.get(i).toString();
            if (recurrence.getMapRepetitionSemaine().get(cleMap) != null && recurrence.getMapRepetitionSemaine().get(cleMap)) {
                lstRetour.add(i);
            }
        }
        // This pass adds the days before the first day of week; contains() keeps those already
        // added from being listed twice.
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            TypeRepeterSemaine t = TypeRepeterSemaine.get(i);
            cleMap = t.toString();
            if (!lstRetour.contains(i) && recurrence.getMapRepetitionSemaine().get(cleMap) != null && recurrence.getMapRepetitionSemaine().get(cleMap)) {
                lstRetour.add(i);
            }
        }

        return lstRetour;
    }

    /**
     * Inserts val before the last token of chaine and rejoins the tokens with split. With split
     * null, any whitespace run separates tokens and a single space rejoins them. A single token
     * "C" with "3" gives "3 C"; an empty chaine gives "".
     */
    private static String ajouterValAvantDernierMot(String chaine, String val, String split, Boolean remetSeparateur) {
        String tmp = "";
        String replace = split;
        if (split == null) {
            split = " \t\n\r\f";
            replace = " ";
        }
        StringTokenizer tokenizer = new StringTokenizer(chaine, split);
        String tok = null;
        while (tokenizer.hasMoreTokens()) {
            tok = tokenizer.nextToken();
            if (tokenizer.hasMoreElements()) {
                tmp += replace + tok;
            } else {
                // When true, the separator is kept before val, giving "X, Y, et Z" rather than "X,
                // Y et Z".
                if (remetSeparateur != null && remetSeparateur) {
                    //on remet le séparateur (virgule par exemple)
                    tmp += replace;
                }

                tmp += " " + val + " " + tok;
            }
        }
        // Drops the separator added before the first token.
        if (tmp.length() > replace.length()) {
            tmp = tmp.substring(replace.length());
        }

        return tmp;
    }

    /**
     * Maps "1" to "6" to ordinal messages; any other value gives "".
     */
    private static String transformerDayOfWeekInMonth(String num) {
        String retour = "";
        if (num.equals("1")) {
            retour = AgendaUtil.getMessage("RECURRENCE_PREMIER");
        } else if (num.equals("2")) {
            retour = AgendaUtil.getMessage("RECURRENCE_DEUXIEME");
        } else if (num.equals("3")) {
            retour = AgendaUtil.getMessage("RECURRENCE_TROISIEME");
        } else if (num.equals("4")) {
            retour = AgendaUtil.getMessage("RECURRENCE_QUATRIEME");
        } else if (num.equals("5")) {
            retour = AgendaUtil.getMessage("RECURRENCE_CINQUIEME");
        } else if (num.equals("6")) {
            retour = AgendaUtil.getMessage("RECURRENCE_SIXEME");
        }
        return retour;
    }
}
