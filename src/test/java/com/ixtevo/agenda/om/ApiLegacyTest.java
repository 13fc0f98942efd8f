/*
 * Tests the legacy object API of the agenda and the static entry points of ServiceAgendaLegacy, on
 * data entered through the fiche form. The objects are AgendaEvenement and Datehoraire, with their
 * retrieve, select and clone calls. The concert helper stores one plain event and one daily
 * recurrence, giving four slots in December 2026. Both tests check reads, searches, copies and
 * deletions against those rows and against direct SQL.
 */
package com.ixtevo.agenda.om;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixtevo.agenda.AgendaTestSupport;
import com.ixtevo.agenda.service.ServiceAgendaLegacy;
import com.kportal.extension.module.plugin.objetspartages.om.SousObjet;
import com.univ.objetspartages.bean.MetatagBean;
import com.univ.objetspartages.om.Metatag;
import com.univ.utils.ExceptionFicheNonTrouvee;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ApiLegacyTest extends AgendaTestSupport {

    /** A fiche with a plain event on 07/12 and a daily recurrence 10-12/12; gives the event ids. */
    private List<Long> concert(MetatagBean meta) throws Exception {
        // The recurrence row asks for two repeats, so the second event gets 10, 11 and 12/12. With
        // the 07/12 slot that makes four slots in all.
        enregistrer(meta, ligne("07/12/2026", null, "20:30", "22:00"), recurrence(ligne("10/12/2026", null, null, null), "_1JOUR", 1, "_1JOUR_DU_MOIS", 2, null));
        // Ordered by id, so index 0 is the plain event and index 1 the recurring one, as the
        // assertions below rely on.
        return jdbc.queryForList("SELECT ID_AGENDAEVENEMENT FROM AGENDAEVENEMENT WHERE ID_META = ? ORDER BY 1", Long.class, meta.getId());
    }

    private static List<String> jours(Collection<DateHoraireAgenda> dates) {
        // Turns each slot's start day into dd/MM/yyyy, so lists of slots compare as plain strings.
        return dates.stream().map(d -> jour(d.getDateDebut())).toList();
    }

    @Test
    void objetsAgendaEvenementEtDatehoraire() throws Exception {
        MetatagBean meta = meta("Concert");
        List<Long> ids = concert(meta);
        AgendaEvenement evenement = new AgendaEvenement();
        evenement.init();
        // Retrieving with no id set leaves the id at 0 and does not throw.
        evenement.retrieve();
        assertEquals(0L, evenement.getIdAgendaevenement());
        evenement.setIdAgendaevenement(ids.get(1));
        evenement.retrieve();
        assertEquals(List.of(meta.getId(), "CAT", Recurrence.TypeRecurence._1JOUR),
            List.of(evenement.getIdMeta(), evenement.getCategorie(), evenement.getRecurrence().getTypeRecurence()));
        List<SousObjet> sousObjets = new ArrayList<>(evenement.getSousObjets());
        // The sub-objects come back in start-day order, and their ids match the DATEHORAIRE rows
        // read in that same order.
        assertEquals(List.of("10/12/2026", "11/12/2026", "12/12/2026"), sousObjets.stream().map(s -> jour(((Datehoraire) s).getDateDebut())).toList());
        assertEquals(jdbc.queryForList("SELECT ID_DATEHORAIRE FROM DATEHORAIRE WHERE ID_AGENDAEVENEMENT = ? ORDER BY DATE_DEBUT", Long.class, ids.get(1)),
            sousObjets.stream().map(SousObjet::getIdObjet).toList());
        Datehoraire sousObjet = (Datehoraire) sousObjets.get(2);
        // Clearing the start day first shows that retrieve reloads the slot from its id.
        sousObjet.setDateDebut(null);
        sousObjet.retrieve();
        assertEquals("12/12/2026", jour(sousObjet.getDateDebut()));
        // cloneObject copies every checked field, the id included. cloneObjet returns the copy
        // under the generic type, and its key is that id as text.
        AgendaEvenement copie = evenement.cloneObject();
        assertEquals(List.of(ids.get(1), "THE", "LIEU", "Entrée libre", 3),
            List.of(copie.getIdAgendaevenement(), copie.getThematique(), copie.getLieu(), copie.getComplement(), copie.getPrioriteAffichage()));
        assertEquals(String.valueOf(ids.get(1)), ((AgendaEvenement) evenement.cloneObjet()).getCle());
        evenement.setIdAgendaevenement(999999L);
        // An id with no row makes retrieve throw rather than leave an empty object.
        assertThrows(ExceptionFicheNonTrouvee.class, evenement::retrieve);

        AgendaEvenement parFiche = new AgendaEvenement();
        // selectByMeta returns the number of events of the fiche, here 2.
        assertEquals(2, parFiche.selectByMeta(meta.getId()));
        parFiche.selectAgendaEvenementParIdMeta(meta.getId());
        // After selectAgendaEvenementParIdMeta the object holds the plain event, the one with the
        // lower id.
        assertEquals(ids.get(0), parFiche.getIdAgendaevenement());
        // One row per event, whatever its number of slots in the range.
        assertEquals(2, parFiche.select("", "THE", "CAT", date("01/12/2026"), date("31/12/2026"), "", "RUB", "STR", "0", "0003", "redac", "", "LIEU", ""));
        // With text Conc and only a start bound of 11/12, one event is counted. Of the two, only
        // the recurring one has slots on or after that day.
        assertEquals(1, parFiche.select("Conc", "", "", date("11/12/2026"), null, "", "", "", "", "", "", "", "", ""));

        Datehoraire creneau = new Datehoraire();
        creneau.init();
        // A freshly initialised slot defaults to all-day.
        assertTrue(creneau.isJourEntier());
        creneau.selectDateHoraireParFiche(meta.getId());
        assertEquals("07/12/2026 20:30:00", jour(creneau.getDateDebut()) + " " + creneau.getHeureDebut());
        creneau.selectFirstDateHoraireByAgendaEvenement(ids.get(1));
        assertEquals("10/12/2026", jour(creneau.getDateDebut()));
        // Loads the plain event's only slot, whose id then drives a retrieve on a new object.
        creneau.selectDateHoraireByAgendaEvenement(ids.get(0));
        Datehoraire relu = new Datehoraire();
        relu.setIdDatehoraire(creneau.getIdDatehoraire());
        relu.retrieve();
        Datehoraire copieCreneau = relu.cloneObject();
        assertEquals(List.of(creneau.getIdDatehoraire(), ids.get(0), "22:00:00"),
            List.of(copieCreneau.getIdDatehoraire(), copieCreneau.getIdAgendaevenement(), copieCreneau.getHeureFin().toString()));
        relu.setIdDatehoraire(999999L);
        assertThrows(ExceptionFicheNonTrouvee.class, relu::retrieve);
    }

    @Test
    void appelsStatiquesDeServiceAgendaLegacy() throws Exception {
        MetatagBean meta = meta("Concert");
        concert(meta);
        Metatag metatag = new Metatag();
        metatag.setPersistenceBean(meta);
        List<String> premieres = List.of("07/12/2026", "10/12/2026");
        // The three overloads (by Metatag, by bean, and by the fiche id and object code inserted
        // with the meta row) agree. Each gives one slot per event, the first of each: 07/12 and
        // 10/12.
        assertEquals(List.of(premieres, premieres, premieres), List.of(jours(ServiceAgendaLegacy.getListeDateHoraireAgenda(metatag)),
            jours(ServiceAgendaLegacy.getListeDateHoraireAgenda(meta)), jours(ServiceAgendaLegacy.getListeDateHoraireAgenda(1L, "0015"))));
        List<DateHoraireAgenda> decembre = ServiceAgendaLegacy.rechercheDateHoraireAgenda("", "", "", date("01/12/2026"), date("31/12/2026"), "", "", "", "0", "0003", "", "", "", "", ctx);
        // Unlike the per-fiche calls, the search returns every slot in the range, with the
        // recurrence expanded, in date order.
        assertEquals(List.of("07/12/2026", "10/12/2026", "11/12/2026", "12/12/2026"), jours(decembre));
        assertEquals(List.of("07/12/2026"), jours(ServiceAgendaLegacy.getDateHoraireAgendaUnique("", "", "", date("01/12/2026"), date("31/12/2026"), "", "", "", "0", "0003", "", "", "", "", ctx)));
        Map<Date, Collection<DateHoraireAgenda>> parJour = ServiceAgendaLegacy.getDateHoraireAgendaParJour("", "", "", date("09/12/2026"), date("10/12/2026"), "", "", "", "0", "0003", "", "", "", "", ctx);
        // The by-day map has a key for each day of the range, including 09/12 which has no slot,
        // in day order.
        assertEquals(List.of("09/12/2026", "10/12/2026"), parJour.keySet().stream().map(d -> jour(d)).toList());
        assertEquals(List.of(List.of(), List.of("10/12/2026")), parJour.values().stream().map(ApiLegacyTest::jours).toList());
        // The iCalendar text of a slot carries the fiche title as its SUMMARY.
        assertTrue(ServiceAgendaLegacy.getIcsDatas(decembre.get(0), ctx).contains("SUMMARY:Concert"));

        MetatagBean reprise = meta("Reprise");
        ServiceAgendaLegacy.commiteListeDateHoraireAgenda(new ArrayList<>(ServiceAgendaLegacy.getListeDateHoraireAgenda(meta)), reprise.getId());
        decembre.get(1).setIdMeta(reprise.getId());
        ServiceAgendaLegacy.saveDateHoraireAgenda(decembre.get(1));
        // The Reprise fiche ends up with both copies. The commit recreates both events with all
        // four dates. Saving the 10/12 search hit under the new meta adds the recurring event
        // again, so 10, 11 and 12/12 each appear twice.
        assertEquals(List.of("07/12/2026", "10/12/2026", "10/12/2026", "11/12/2026", "11/12/2026", "12/12/2026", "12/12/2026"), jdbc.queryForList("SELECT D.DATE_DEBUT FROM "
            + "DATEHORAIRE D JOIN AGENDAEVENEMENT E USING (ID_AGENDAEVENEMENT) WHERE E.ID_META = ? ORDER BY 1", Date.class, reprise.getId()).stream().map(d -> jour(d)).toList());
        // The two delete overloads, by meta id alone and with a context, together leave the table
        // with no slot.
        ServiceAgendaLegacy.deleteListeAgendaEvenement(reprise.getId());
        ServiceAgendaLegacy.deleteListeAgendaEvenement(ctx, meta.getId());
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM DATEHORAIRE", Integer.class));
    }
}
