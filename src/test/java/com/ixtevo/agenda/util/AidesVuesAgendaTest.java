/*
 * Checks the agenda view helpers on fixed dates around December 2026, with the French locale. The
 * AgendaUtil URLs are parsed back into sorted maps by parametres, so the assertions compare query
 * parameters and not raw strings. The tests also cover page titles, hour text, DateAgendaUtil
 * week, month and year intervals and shifts, and the date and recurrence text from
 * FormatDateHoraireAgendaUtil. Form rows are built into a DateHoraireAgenda the same way the save
 * does.
 */
package com.ixtevo.agenda.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixtevo.agenda.AgendaTestSupport;
import com.ixtevo.agenda.om.DateHoraireAgenda;
import com.ixtevo.agenda.processus.ControleurAgenda;
import com.jsbsoft.jtf.core.InfoBean;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Time;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

/** The view helpers: calendar URLs and titles, date intervals, date and recurrence texts. */
class AidesVuesAgendaTest extends AgendaTestSupport {

    @Test
    void agendaUtilUrlsTitresEtHeures() throws Exception {
        // The current page's section is what appears as RH in the calendar URLs.
        ctx.setCodeRubriquePageCourante("ACCUEIL");
        InfoBean recherche = new InfoBean();
        recherche.put("AFFICHAGE", "hebdomadaire");
        recherche.put("DATE_DEBUT", date("07/12/2026"));
        recherche.put("DATE_FIN", date("13/12/2026"));
        recherche.put("THEMATIQUE", "THE");
        // A blank LIEU is not in the expected map, so blank values are dropped. DATE_FIN is not
        // carried either.
        recherche.put("LIEU", " ");
        recherche.put("CODE_RUBRIQUE", "RUB");
        // Next week starts on 14/12/2026, seven days after 07/12.
        Map<String, String> attendu = new TreeMap<>(Map.of("EXT", "agenda", "PROC", "RECHERCHE_AGENDA", "ACTION", "LISTE_SEMAINE",
            "AFFICHAGE", "hebdomadaire", "THEMATIQUE", "THE", "CODE_RUBRIQUE", "RUB", "RH", "ACCUEIL", "DTSTART", "14/12/2026"));
        assertEquals(attendu, parametres(AgendaUtil.getUrlCalendrierSuivant(recherche)));
        // The previous week starts on 30/11/2026, seven days before 07/12.
        attendu.put("DTSTART", "30/11/2026");
        assertEquals(attendu, parametres(AgendaUtil.getUrlCalendrierPrecedent(recherche)));
        // The monthly view steps from the week's Sunday; the day view by one day; no view by one month.
        recherche.put("AFFICHAGE", "mensuel");
        // One month back from Sunday 13/12/2026 gives 13/11/2026.
        assertEquals(List.of("LISTE_MOIS", "13/11/2026"), actionEtDebut(AgendaUtil.getUrlCalendrierPrecedent(recherche)));
        recherche.put("AFFICHAGE", "journalier");
        // One day back from 07/12 gives 06/12.
        assertEquals(List.of("LISTE_JOUR", "06/12/2026"), actionEtDebut(AgendaUtil.getUrlCalendrierPrecedent(recherche)));
        recherche.remove("AFFICHAGE");
        // With no view set, 07/12 plus one month gives 07/01/2027, with the LISTE_MOIS action.
        assertEquals(List.of("LISTE_MOIS", "07/01/2027"), actionEtDebut(AgendaUtil.getUrlCalendrierSuivant(recherche)));

        // The given day becomes DTSTART, while the thematique and RH filters are kept.
        Map<String, String> jour = parametres(AgendaUtil.getUrlCalendrierJour(date("09/12/2026"), recherche));
        assertEquals(List.of("LISTE_JOUR", "journalier", "09/12/2026", "THE", "ACCUEIL"),
            List.of(jour.get("ACTION"), jour.get("AFFICHAGE"), jour.get("DTSTART"), jour.get("THEMATIQUE"), jour.get("RH")));
        assertEquals("hebdomadaire", parametres(AgendaUtil.getUrlCalendrierSemaine(date("09/12/2026"), recherche)).get("AFFICHAGE"));
        assertEquals("mensuel", parametres(AgendaUtil.getUrlCalendrierMois(date("09/12/2026"), recherche)).get("AFFICHAGE"));

        // Exports carry both dates, and RH only from the historical section.
        ctx.setCodeRubriqueHistorique("HIST");
        // The export takes DTSTART and DTEND from the search dates and RH from the historical
        // section, HIST, not from ACCUEIL.
        Map<String, String> export = parametres(AgendaUtil.getUrlExportAvancee(recherche));
        assertEquals(List.of("EXPORT", "07/12/2026", "13/12/2026", "HIST"), List.of(export.get("ACTION"), export.get("DTSTART"), export.get("DTEND"), export.get("RH")));
        assertEquals("EXPORT_DIRECT", parametres(AgendaUtil.getUrlExportDirect(recherche)).get("ACTION"));

        assertEquals("lundi 07 décembre 2026", AgendaUtil.getTitreDateAgendaJour(date("07/12/2026"), Locale.FRENCH));
        // The expected text holds two spaces before "au" and names the month only once, at the
        // end.
        assertEquals("Du lundi 07  au dimanche 13 décembre 2026", AgendaUtil.getTitreDateAgendaSemaine(date("07/12/2026"), date("13/12/2026"), Locale.FRENCH));
        assertEquals("décembre 2026", AgendaUtil.getTitreDateAgendaMois(date("07/12/2026"), Locale.FRENCH));
        assertEquals("Lundi", AgendaUtil.getJourDuneDate(date("07/12/2026"), ctx));
        // The expected day text ends with a space.
        assertEquals("Lundi 7 décembre 2026 ", AgendaUtil.getJour(date("07/12/2026"), ctx));
        // Hours lose their leading zero and a zero-minute part: 09:00 gives 9h, 14:05 gives 14h05,
        // and midnight gives 0h.
        assertEquals(List.of("9h", "9h30", "14h", "14h05", "0h"), List.of("09:00", "09:30", "14:00", "14:05", "00:00").stream()
            .map(h -> AgendaUtil.formateurHeure(Time.valueOf(h + ":00"))).toList());
    }

    @Test
    void dateAgendaUtilIntervalles() throws Exception {
        // Wednesday 09/12 at 15:00. The intervals below still compare equal to midnight dates, so
        // the time of day is not kept.
        Date mercredi = new Date(date("09/12/2026").getTime() + 15 * 3600_000L);
        assertEquals(Pair.of(date("07/12/2026"), date("13/12/2026")), DateAgendaUtil.getIntervalSemaine(mercredi));
        // Whole weeks around the month, spilling into the neighbouring months.
        assertEquals(Pair.of(date("30/11/2026"), date("03/01/2027")), DateAgendaUtil.getIntervalMois(mercredi));
        assertEquals(Pair.of(date("01/01/2026"), date("31/12/2026")), DateAgendaUtil.getIntervalAnnee(mercredi));
        // February 2028 is a leap month and ends on the 29th.
        assertEquals(List.of(date("01/02/2028"), date("29/02/2028")), List.of(DateAgendaUtil.getDebutMois(date("15/02/2028")), DateAgendaUtil.getFinMois(date("15/02/2028"))));
        // One month after 31/01/2027 clamps to 28/02/2027, and one year before 29/02/2028 clamps
        // to 28/02/2027.
        assertEquals(date("28/02/2027"), DateAgendaUtil.getMoisSuivant(date("31/01/2027")));
        assertEquals(date("28/02/2027"), DateAgendaUtil.getAnneePrecedente(date("29/02/2028")));
        // Seven days before 09/12 gives 02/12, again at midnight.
        assertEquals(date("02/12/2026"), DateAgendaUtil.getSemainePrecedente(mercredi));
        assertTrue(DateAgendaUtil.isDebutSemaine(date("07/12/2026")) && DateAgendaUtil.isFinSemaine(date("13/12/2026")));
        assertFalse(DateAgendaUtil.isDebutSemaine(date("13/12/2026")) || DateAgendaUtil.isFinSemaine(date("12/12/2026")));

        // Without an end date, the latest end of the slots.
        DateHoraireAgenda premier = dateHoraire(ligne("07/12/2026", "20/12/2026", null, null));
        DateHoraireAgenda second = dateHoraire(ligne("10/12/2026", "12/12/2026", null, null));
        // The result is in epoch milliseconds, compared through getTime. With a null end it is the
        // latest slot end, 20/12.
        assertEquals(date("20/12/2026").getTime(), DateAgendaUtil.getDateFinDepuisDateHoraires(null, List.of(premier, second)));
        // A given end of 31/12 is returned as is, even though both slots end earlier.
        assertEquals(date("31/12/2026").getTime(), DateAgendaUtil.getDateFinDepuisDateHoraires(date("31/12/2026"), List.of(premier, second)));
    }

    @Test
    void formatDateHoraireEtRecurrence() throws Exception {
        assertEquals("le 7 décembre 2026 de 20h30 à 22h", texte(ligne("07/12/2026", null, "20:30", "22:00")));
        // Equal start and end hours give a single "à 20h30" instead of a range.
        assertEquals("le 7 décembre 2026 à 20h30", texte(ligne("07/12/2026", null, "20:30", "20:30")));
        // A slot over two days with hours puts each hour after its own date.
        assertEquals("du 7 décembre 2026, 20h30 au 8 décembre 2026, 2h", texte(ligne("07/12/2026", "08/12/2026", "20:30", "02:00")));
        assertEquals("du 7 décembre 2026 au 9 décembre 2026", texte(ligne("07/12/2026", "09/12/2026", null, null)));

        // The text shows the stored count, 3, as "3 fois", even though the expansion in
        // ServiceRecurenceTest gives four dates for a count of 3.
        Map<String, Object> hebdo = recurrence(ligne("07/12/2026", null, "09:00", "10:00"), "_2SEMAINE", 2, "_1JOUR_DU_MOIS", 3, null);
        hebdo.put("AGENDAEVT_RECURRENCE_JOUR__3MERCREDI", true);
        hebdo.put("AGENDAEVT_RECURRENCE_JOUR__1LUNDI", true);
        assertEquals("le 7 décembre 2026 de 9h à 10h - Toutes les 2 semaines le  Lundi et  Mercredi, 3 fois", texte(hebdo));
        assertEquals("Tous les jours, 5 fois",
            recurrenceSeule(recurrence(ligne("07/12/2026", null, null, null), "_1JOUR", 1, "_1JOUR_DU_MOIS", 5, null)));
        // The day number is zero-padded, "le 05", and the until date is shown as dd/MM/yyyy.
        assertEquals("Tous les 3 mois le 05, jusqu'au 31/12/2027",
            recurrenceSeule(recurrence(ligne("05/12/2026", null, null, null), "_3MOIS", 3, "_1JOUR_DU_MOIS", null, "31/12/2027")));
        // 08/12/2026 is the second Tuesday, which gives "deuxième mardi".
        assertEquals("Tous les mois le deuxième mardi, 4 fois",
            recurrenceSeule(recurrence(ligne("08/12/2026", null, null, null), "_3MOIS", 1, "_2JOUR_DE_LA_SEMAINE", 4, null)));
        assertEquals("Tous les ans le 07 décembre, 2 fois",
            recurrenceSeule(recurrence(ligne("07/12/2026", null, null, null), "_4ANNUEL", 1, "_1JOUR_DU_MOIS", 2, null)));
    }

    private DateHoraireAgenda dateHoraire(Map<String, Object> ligne) throws Exception {
        // Builds the form the same way ServiceRecurenceTest.calculer does, but stops before the
        // expansion.
        Map<String, Object> form = new HashMap<>();
        form.put("AGENDAEVT_NB_ITEMS", 0);
        ajouter(form, ligne);
        return ControleurAgenda.construireDateHoraireDepuisInfoBean(form, 0, false, null, false);
    }

    private String texte(Map<String, Object> ligne) throws Exception {
        // The formatted text is trimmed so the expected strings carry no leading or trailing
        // whitespace.
        return FormatDateHoraireAgendaUtil.formatDateHoraireEtRecurrence(dateHoraire(ligne), Locale.FRENCH).trim();
    }

    private String recurrenceSeule(Map<String, Object> ligne) throws Exception {
        return FormatDateHoraireAgendaUtil.formatRecurrence(dateHoraire(ligne));
    }

    private static List<String> actionEtDebut(String url) {
        Map<String, String> parametres = parametres(url);
        return List.of(parametres.get("ACTION"), parametres.get("DTSTART"));
    }

    /** The query of a processus URL (the stand-in's SG mapping), decoded. */
    private static Map<String, String> parametres(String url) {
        // Parameters are separated by the HTML-escaped "&amp;". A split limit of 2 keeps any "="
        // inside a value, and values are URL-decoded as UTF-8.
        assertTrue(url.startsWith("/servlet/processus?"), url);
        Map<String, String> parametres = new TreeMap<>();
        for (String parametre : url.substring(url.indexOf('?') + 1).split("&amp;")) {
            String[] cleValeur = parametre.split("=", 2);
            parametres.put(cleValeur[0], URLDecoder.decode(cleValeur[1], StandardCharsets.UTF_8));
        }
        return parametres;
    }
}
