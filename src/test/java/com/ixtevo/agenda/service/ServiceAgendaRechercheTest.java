/*
 * Checks agenda search from saved rows to results. Rows are written with the support helpers
 * ligne, meta and enregistrer, then read back in three ways: through
 * ServiceAgendaEvenement.getByParams, through ServiceAgenda.getDateHoraireByDay grouped by day,
 * and as iCalendar lines from ServiceAgenda.getIcsDatas. Results are reduced to thematique strings
 * or dd/MM/yyyy day strings, so the assertions compare plain sets, lists and maps rather than
 * beans.
 */
package com.ixtevo.agenda.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixtevo.agenda.AgendaTestSupport;
import com.ixtevo.agenda.bean.AgendaEvenementBean;
import com.ixtevo.agenda.om.DateHoraireAgenda;
import com.ixtevo.service.impl.ServiceManager;
import com.jsbsoft.jtf.core.ApplicationContextManager;
import com.univ.objetspartages.bean.MetatagBean;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The search rules the front screens and the export rest on. */
class ServiceAgendaRechercheTest extends AgendaTestSupport {

    /**
     * Fetches the ServiceAgenda bean registered as serviceAgenda in the agenda context; the
     * per-day test and the iCalendar test use it.
     */
    private ServiceAgenda serviceAgenda() {
        return ApplicationContextManager.getBean("agenda", "serviceAgenda", ServiceAgenda.class);
    }

    @Test
    void filtresDeRechercheDesEvenements() throws Exception {
        // Each value goes into the thematique, category and place columns at once, so a single
        // string identifies a row under every filter. "AB" shows that a filter value B must match
        // a whole semicolon-separated item and not a substring.
        String[] valeurs = {"B", "B;C", "A;B", "A;B;C", "AB"};
        // A generic array cannot be created directly, so a raw Map array is used under an
        // unchecked cast.
        @SuppressWarnings("unchecked")
        Map<String, Object>[] lignes = new Map[valeurs.length];
        for (int i = 0; i < valeurs.length; i++) {
            // Every row gets the same slot, 05/12/2026 to 08/12/2026 with no hours, so each date
            // assertion below either finds all five rows or finds none.
            lignes[i] = ligne("05/12/2026", "08/12/2026", null, null);
            lignes[i].put("AGENDAEVT_THEMATIQUE", valeurs[i]);
            lignes[i].put("AGENDAEVT_CATEGORIE", valeurs[i]);
            lignes[i].put("AGENDAEVT_LIEU", valeurs[i]);
        }
        enregistrer(meta("Liste"), lignes);
        // The service comes from ServiceManager by bean class and is cast to the agenda event
        // service to reach getByParams.
        ServiceAgendaEvenement service = (ServiceAgendaEvenement) ServiceManager.getServiceForBean(AgendaEvenementBean.class);
        Set<String> tous = Set.of(valeurs);
        // Every row that holds B as a list item, which leaves out "AB".
        Set<String> articlesB = Set.of("B", "B;C", "A;B", "A;B;C");

        // B in the second, third or thirteenth argument gives the same four rows. Because each row
        // repeats one value in all three columns, these lines check item matching and do not pin
        // which column each argument reads.
        assertEquals(articlesB, trouves(service.getByParams("", "B", "", null, null, "", "", "", "0", "0003", "", "", "", "", ctx)));
        assertEquals(articlesB, trouves(service.getByParams("", "", "B", null, null, "", "", "", "0", "0003", "", "", "", "", ctx)));
        assertEquals(articlesB, trouves(service.getByParams("", "", "", null, null, "", "", "", "0", "0003", "", "", "B", "", ctx)));
        // With "0000" in every filter slot, all five rows come back, including "AB".
        assertEquals(tous, trouves(service.getByParams("", "0000", "0000", null, null, "", "", "", "0000", "0000", "", "", "0000", "0000", ctx)));
        // Slot 05/12 - 08/12: found when it ends on or after the start and starts on or before the end.
        assertEquals(tous, trouves(service.getByParams("", "", "", date("08/12/2026"), date("10/12/2026"), "", "", "", "0", "0003", "", "", "", "", ctx)));
        // The ranges touch only at the edges: the slot starts on 05/12, which is the search end,
        // and it is still found.
        assertEquals(tous, trouves(service.getByParams("", "", "", date("01/12/2026"), date("05/12/2026"), "", "", "", "0", "0003", "", "", "", "", ctx)));
        // 09/12 falls after the slot's end of 08/12, so nothing matches.
        assertEquals(Set.of(), trouves(service.getByParams("", "", "", date("09/12/2026"), date("10/12/2026"), "", "", "", "0", "0003", "", "", "", "", ctx)));
        // 04/12 falls before the slot's start of 05/12, so nothing matches.
        assertEquals(Set.of(), trouves(service.getByParams("", "", "", date("01/12/2026"), date("04/12/2026"), "", "", "", "0", "0003", "", "", "", "", ctx)));
    }

    /**
     * Each row's thematique is its marker value, so the results collapse into a set that can be
     * compared with the values above.
     */
    private static Set<String> trouves(List<AgendaEvenementBean> evenements) {
        return evenements.stream().map(AgendaEvenementBean::getThematique).collect(Collectors.toSet());
    }

    @Test
    void chaqueJourDeLIntervalleAUneEntree() throws Exception {
        // Saves one fiche with a three-day slot from 06/12 to 08/12 with hours, and a one-day slot
        // on 11/12.
        enregistrer(meta("Salon"), ligne("06/12/2026", "08/12/2026", "10:00", "18:00"), ligne("11/12/2026", null, null, null));

        Map<String, List<String>> attendu = new LinkedHashMap<>();
        // Every day from the start to the end gets a key, including empty days such as 05/12 and
        // 09/12. A multi-day slot is listed under each of its days with its own start date, 06/12.
        attendu.put("05/12/2026", List.of());
        attendu.put("06/12/2026", List.of("06/12/2026"));
        attendu.put("07/12/2026", List.of("06/12/2026"));
        attendu.put("08/12/2026", List.of("06/12/2026"));
        attendu.put("09/12/2026", List.of());
        assertEquals(attendu, parJour(date("09/12/2026")));
        // Without an end, the days run to the latest slot's end.
        attendu.put("10/12/2026", List.of());
        // Adds the two days that a null end brings in. The keys already put above are reused for
        // the second assertion.
        attendu.put("11/12/2026", List.of("11/12/2026"));
        assertEquals(attendu, parJour(null));
    }

    /** Day -> start dates of the slots listed that day, from 05/12/2026 to fin. */
    private Map<String, List<String>> parJour(Date fin) throws Exception {
        // Only the start and end change between the calls. The other arguments match the ones used
        // in the search test.
        Map<Date, Collection<DateHoraireAgenda>> parJour = serviceAgenda().getDateHoraireByDay("", "", "", date("05/12/2026"), fin, "", "", "", "0", "0003", "", "", "", "", ctx);
        Map<String, List<String>> jours = new LinkedHashMap<>();
        // Both the day keys and the slot start dates become dd/MM/yyyy strings through jour, so
        // the maps compare by text.
        parJour.forEach((jour, dates) -> jours.put(jour(jour), dates.stream().map(d -> jour(d.getDateDebut())).toList()));
        return jours;
    }

    @Test
    void lignesICalendar() throws Exception {
        // Labels of type 08 give the place codes L1 and L2 readable names, which appear joined as
        // "Salle A, Salle B" in the LOCATION line.
        jdbc.update("INSERT INTO LABEL (TYPE, CODE, LANGUE, LIBELLE) VALUES ('08', 'L1', '0', 'Salle A'), ('08', 'L2', '0', 'Salle B')");
        Map<String, Object> plusieursJours = ligne("10/12/2026", "12/12/2026", null, null);
        // Holds a newline, a semicolon and a backslash, which the DESCRIPTION line escapes as \n,
        // \; and \\.
        plusieursJours.put("AGENDAEVT_COMPLEMENT", "Ligne 1\nLigne 2; C:\\fin");
        plusieursJours.put("AGENDAEVT_LIEU", "L1;L2");
        // A monthly rule on the second weekday by rank, interval 1, ending 31/03/2027. Its place
        // is empty, and no LOCATION line is produced for it.
        Map<String, Object> mensuel = recurrence(ligne("08/12/2026", null, null, null), "_3MOIS", 1, "_2JOUR_DE_LA_SEMAINE", null, "31/03/2027");
        mensuel.put("AGENDAEVT_LIEU", "");
        MetatagBean meta = meta("Jazz, blues; soul");
        enregistrer(meta, plusieursJours, mensuel);

        // The assertions read the slots by position: index 0 is the multi-day slot and index 1 is
        // the monthly one.
        List<DateHoraireAgenda> dates = serviceAgenda().getDatesHorairesFromMeta(meta);
        // All-day slots use VALUE=DATE, and DTEND is the day after the last day: the slot ends on
        // 12/12, so DTEND is 20261213. SUMMARY is the meta title with its comma and semicolon
        // escaped.
        assertEquals(List.of("DTSTART;VALUE=DATE:20261210", "DTEND;VALUE=DATE:20261213", "SUMMARY:Jazz\\, blues\\; soul",
            "DESCRIPTION:Ligne 1\\nLigne 2\\; C:\\\\fin", "LOCATION:Salle A\\, Salle B"), ServiceAgenda.getIcsDatas(dates.get(0), Locale.FRENCH));
        // One whole day: no DTEND; monthly on the second Tuesday until a date.
        assertEquals(List.of("DTSTART;VALUE=DATE:20261208", "SUMMARY:Jazz\\, blues\\; soul", "DESCRIPTION:Entrée libre",
            "RRULE:FREQ=MONTHLY;BYDAY=2TU;INTERVAL=1;UNTIL=20270331"), ServiceAgenda.getIcsDatas(dates.get(1), Locale.FRENCH));
    }
}
