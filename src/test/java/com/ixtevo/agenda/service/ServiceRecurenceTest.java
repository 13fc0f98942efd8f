/*
 * Checks how a recurrence rule expands into dated slots. Each row built with
 * AgendaTestSupport.recurrence is placed in a form map, read back by
 * ControleurAgenda.construireDateHoraireDepuisInfoBean, and expanded by
 * ServiceRecurence.calculerDateHoraire. The cases cover daily, weekly on ticked days, monthly by
 * day number or by weekday rank, yearly, and the 100-date limit enforced when a row is saved. The
 * count argument is the number of repeats after the first date: a count of 3 gives four dates.
 */
package com.ixtevo.agenda.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixtevo.agenda.AgendaTestSupport;
import com.ixtevo.agenda.bean.DatehoraireBean;
import com.ixtevo.agenda.om.DateHoraireAgenda;
import com.ixtevo.agenda.processus.ControleurAgenda;
import com.jsbsoft.jtf.exception.ErreurApplicative;
import com.univ.objetspartages.bean.MetatagBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The recurrence rules the fiche form's save rests on. */
class ServiceRecurenceTest extends AgendaTestSupport {

    @Test
    void quotidienApresNOccurrencesOuJusquAUneDate() throws Exception {
        // Interval 2 with count 3: from 07/12, three repeats every two days give 07, 09, 11 and
        // 13/12.
        assertEquals(List.of("07/12/2026", "09/12/2026", "11/12/2026", "13/12/2026"),
            debuts(recurrence(ligne("07/12/2026", null, "09:00", "10:00"), "_1JOUR", 2, "_1JOUR_DU_MOIS", 3, null)));
        // An event over two days keeps its length on every occurrence.
        List<DatehoraireBean> dates = calculer(recurrence(ligne("07/12/2026", "08/12/2026", "20:00", "02:00"), "_1JOUR", 1, "_1JOUR_DU_MOIS", null, "10/12/2026"));
        // The until date 10/12 is inclusive, so the last occurrence starts on it.
        assertEquals(List.of("07/12/2026", "08/12/2026", "09/12/2026", "10/12/2026"), dates.stream().map(d -> jour(d.getDateDebut())).toList());
        // That occurrence runs from 20:00 on 10/12 to 02:00 on 11/12, one day later, as the
        // original did.
        assertEquals("11/12/2026", jour(dates.get(3).getDateFin()));
        assertEquals("20:00:00", dates.get(3).getHeureDebut().toString());
    }

    /**
     * 07/12/2026 is a Monday. The jours helper ticks Monday and Wednesday, and the count of 2
     * covers repeats across ticked days, not across weeks.
     */
    @Test
    void hebdomadaireLesJoursChoisis() throws Exception {
        // Monday and Wednesday, every week, ending after 2 occurrences: the list itself is cut.
        assertEquals(List.of("07/12/2026", "09/12/2026", "14/12/2026"),
            debuts(jours(recurrence(ligne("07/12/2026", null, "09:00", "10:00"), "_2SEMAINE", 1, "_1JOUR_DU_MOIS", 2, null))));
        // Every 2 weeks up to a date.
        assertEquals(List.of("07/12/2026", "09/12/2026", "21/12/2026", "23/12/2026"),
            debuts(jours(recurrence(ligne("07/12/2026", null, "09:00", "10:00"), "_2SEMAINE", 2, "_1JOUR_DU_MOIS", null, "23/12/2026"))));
        // A start on another day still opens the series.
        assertEquals(List.of("08/12/2026", "09/12/2026", "14/12/2026"),
            debuts(jours(recurrence(ligne("08/12/2026", null, "09:00", "10:00"), "_2SEMAINE", 1, "_1JOUR_DU_MOIS", 2, null))));
    }

    /**
     * 08/12/2026 is the second Tuesday of December and 29/12/2026 the fifth. Skipped months do not
     * use up the count: for the 31st, a count of 2 still gives three dates after February is
     * passed over.
     */
    @Test
    void mensuelJourDuMoisOuRangDuJourDeLaSemaine() throws Exception {
        // The 31st skips the months without one.
        assertEquals(List.of("31/12/2026", "31/01/2027", "31/03/2027"),
            debuts(recurrence(ligne("31/12/2026", null, "09:00", "10:00"), "_3MOIS", 1, "_1JOUR_DU_MOIS", 2, null)));
        // The second Tuesday of each month.
        assertEquals(List.of("08/12/2026", "12/01/2027", "09/02/2027", "09/03/2027"),
            debuts(recurrence(ligne("08/12/2026", null, "09:00", "10:00"), "_3MOIS", 1, "_2JOUR_DE_LA_SEMAINE", null, "31/03/2027")));
        // The fifth Tuesday every 2 months skips February and April 2027, which have none.
        assertEquals(List.of("29/12/2026", "29/06/2027"),
            debuts(recurrence(ligne("29/12/2026", null, "09:00", "10:00"), "_3MOIS", 2, "_2JOUR_DE_LA_SEMAINE", 1, null)));
    }

    /**
     * The until date 31/12/2028 takes in 07/12/2028. For 29 February, non-leap years are skipped
     * and do not use up the count of 2.
     */
    @Test
    void annuel() throws Exception {
        assertEquals(List.of("07/12/2026", "07/12/2027", "07/12/2028"),
            debuts(recurrence(ligne("07/12/2026", null, "09:00", "10:00"), "_4ANNUEL", 1, "_1JOUR_DU_MOIS", null, "31/12/2028")));
        // 29 February only comes back in leap years.
        assertEquals(List.of("29/02/2028", "29/02/2032", "29/02/2036"),
            debuts(recurrence(ligne("29/02/2028", null, "09:00", "10:00"), "_4ANNUEL", 1, "_1JOUR_DU_MOIS", 2, null)));
    }

    @Test
    void auDelaDeCentDatesLEnregistrementEstRefuse() throws Exception {
        MetatagBean meta = meta("Permanence");
        // 99 repeats save exactly 100 rows, so 100 dates is the largest series accepted.
        enregistrer(meta, recurrence(ligne("01/01/2027", null, "09:00", "10:00"), "_1JOUR", 1, "_1JOUR_DU_MOIS", 99, null));
        assertEquals(100, jdbc.queryForObject("SELECT COUNT(*) FROM DATEHORAIRE", Integer.class));
        // Each refused case goes over 100: 100 repeats give 101 dates, 150 weekly Mondays give
        // 151, and every day up to 31/12/2027 gives 365.
        for (Map<String, Object> ligne : List.of(
            recurrence(ligne("01/01/2027", null, "09:00", "10:00"), "_1JOUR", 1, "_1JOUR_DU_MOIS", 100, null),
            lundis(recurrence(ligne("04/01/2027", null, "09:00", "10:00"), "_2SEMAINE", 1, "_1JOUR_DU_MOIS", 150, null)),
            recurrence(ligne("01/01/2027", null, "09:00", "10:00"), "_1JOUR", 1, "_1JOUR_DU_MOIS", null, "31/12/2027"))) {
            // The same message is expected whether the series is bounded by a count or by an until
            // date.
            ErreurApplicative erreur = assertThrows(ErreurApplicative.class, () -> enregistrer(meta, ligne));
            assertEquals("La récurrence ne peut pas générer plus de 100 dates.", erreur.getMessage());
        }
    }

    /**
     * Ticks Wednesday, then Monday through lundis. It changes the given map and returns that same
     * map.
     */
    private static Map<String, Object> jours(Map<String, Object> ligne) {
        ligne.put("AGENDAEVT_RECURRENCE_JOUR__3MERCREDI", true);
        return lundis(ligne);
    }

    private static Map<String, Object> lundis(Map<String, Object> ligne) {
        ligne.put("AGENDAEVT_RECURRENCE_JOUR__1LUNDI", true);
        return ligne;
    }

    /**
     * Start day of each expanded slot as dd/MM/yyyy, in the order calculerDateHoraire returns
     * them.
     */
    private List<String> debuts(Map<String, Object> ligne) throws Exception {
        return calculer(ligne).stream().map(d -> jour(d.getDateDebut())).toList();
    }

    /** The row as the form validates and reads it back, expanded as the save does. */
    private List<DatehoraireBean> calculer(Map<String, Object> ligne) throws Exception {
        Map<String, Object> form = new HashMap<>();
        // The item count starts at 0 before ajouter adds the row, and the row is then read back at
        // index 0.
        form.put("AGENDAEVT_NB_ITEMS", 0);
        ajouter(form, ligne);
        DateHoraireAgenda dateHoraire = ControleurAgenda.construireDateHoraireDepuisInfoBean(form, 0, false, null, false);
        // Expands in memory through a new ServiceRecurence. Nothing in this helper writes to the
        // database.
        return new ServiceRecurence().calculerDateHoraire(dateHoraire);
    }
}
