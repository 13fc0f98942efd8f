/*
 * Every test builds fiches through the form helper, each with one plain event and one daily
 * recurrence, four slots in all. It then compares stored slots joined to their event's fields,
 * without ids. A copy therefore matches only if the dates, the hours and every listed event field
 * agree. Deletion tests count whole tables, so they also prove that other fiches are left alone.
 */
package com.ixtevo.agenda.processus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixtevo.agenda.AgendaTestSupport;
import com.ixtevo.agenda.bean.AgendaIndexableBean;
import com.ixtevo.agenda.service.ServiceAgenda;
import com.ixtevo.agenda.usinesite.bean.AgendaExportableDTO;
import com.ixtevo.agenda.usinesite.service.ServiceBeanExportPluginAgenda;
import com.ixtevo.agenda.usinesite.service.ServiceBeanImportPluginAgenda;
import com.ixtevo.service.impl.ServiceManager;
import com.jsbsoft.jtf.core.ApplicationContextManager;
import com.jsbsoft.jtf.exception.ErreurImportException;
import com.kportal.extension.module.bean.BeanExportMap;
import com.kportal.extension.module.bean.PluginFicheBeanExport;
import com.kportal.extension.module.dto.ServiceBeanExportDto;
import com.univ.objetspartages.bean.MetatagBean;
import com.univ.objetspartages.om.Article;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The fiche's agenda through the host's content operations: duplicate, index, serialize, site export/import, delete. */
class ControleurAgendaContenuTest extends AgendaTestSupport {

    /** A fiche with a plain event and a daily recurrence of three dates (the first and two repeats). */
    private MetatagBean ficheAvecAgenda(String libelle) throws Exception {
        MetatagBean meta = meta(libelle);
        // Two rows: a timed event on 07/12, and an all-day daily recurrence from 10/12 with two
        // repeats. Together they give slots on 07, 10, 11 and 12/12.
        enregistrer(meta, ligne("07/12/2026", null, "20:30", "22:00"),
            recurrence(ligne("10/12/2026", null, null, null), "_1JOUR", 1, "_1JOUR_DU_MOIS", 2, null));
        return meta;
    }

    /** The meta's stored slots with their event's fields, by date. */
    private List<Map<String, Object>> creneaux(MetatagBean meta) {
        // Ids are left out, so rows of two fiches compare equal when only their ids differ.
        // Ordering by date and then start hour keeps the order stable.
        return jdbc.queryForList("SELECT DATE_DEBUT, DATE_FIN, HEURE_DEBUT, HEURE_FIN, JOUR_ENTIER, CATEGORIE, THEMATIQUE, LIEU, COMPLEMENT, PRIORITE_AFFICHAGE, "
            + "AFFICHAGE_VUES, RECURENCE FROM DATEHORAIRE JOIN AGENDAEVENEMENT USING (ID_AGENDAEVENEMENT) WHERE ID_META = ? ORDER BY 1, 3", meta.getId());
    }

    private int compter(String table) {
        // Counts the whole table, across every fiche.
        return jdbc.queryForObject("SELECT COUNT(*) FROM " + table, Integer.class);
    }

    @Test
    void duplicationCopieLesEvenementsSurLaNouvelleFiche() throws Exception {
        MetatagBean ancienne = ficheAvecAgenda("Concert");
        MetatagBean copie = meta("Concert (copie)");
        controleur.dupliquerObjets(fiche(), copie, ancienne.getId(), Article.class.getName());
        // Four slots: the plain one plus the three dates of the recurrence.
        assertEquals(4, creneaux(copie).size());
        assertEquals(creneaux(ancienne), creneaux(copie));

        MetatagBean autre = meta("Autre");
        // A source id with no fiche, and a source fiche with no agenda, both copy nothing without
        // throwing.
        controleur.dupliquerObjets(fiche(), autre, 999999L, Article.class.getName());
        controleur.dupliquerObjets(fiche(), autre, meta("Sans date").getId(), Article.class.getName());
        assertEquals(List.of(), creneaux(autre));
    }

    @Test
    void indexationDonneLesEvenementsSousLaCleEvenement() throws Exception {
        MetatagBean meta = ficheAvecAgenda("Concert");
        // The index bean is turned into a JSON tree so its properties can be read by name.
        JsonNode index = new ObjectMapper().valueToTree(controleur.generatePluginIndex(meta));
        assertEquals("controleurAgenda", index.get("type").asText());
        JsonNode evenements = index.get("evenement");
        // One entry per event. Index 1 is the recurring one, with three slots of which the last
        // starts on 12/12.
        assertEquals(2, evenements.size());
        JsonNode recurrent = evenements.get(1);
        assertEquals(List.of("CAT", "THE", "LIEU", "Entrée libre"), List.of(recurrent.get("categorie").asText(), recurrent.get("thematique").asText(),
            recurrent.get("lieu").asText(), recurrent.get("complement").asText()));
        assertEquals(3, recurrent.get("datehoraireBean").size());
        // Dates are serialized as epoch milliseconds, so they compare with getTime of the parsed
        // day.
        assertEquals(date("12/12/2026").getTime(), recurrent.get("datehoraireBean").get(2).get("dateDebut").asLong());

        AgendaIndexableBean sansDate = (AgendaIndexableBean) controleur.generatePluginIndex(meta("Sans date"));
        // A fiche with no event yields a null list, not an empty one.
        assertNull(sansDate.getAgendaDTOList());
    }

    @Test
    void serialisationXmlRelueSurUneAutreFiche() throws Exception {
        MetatagBean source = ficheAvecAgenda("Concert");
        MetatagBean cible = meta("Cible");
        // The target already has its own event. After deserializeAndSave its slots equal the
        // source's exactly, so that earlier event was replaced.
        enregistrer(cible, ligne("01/01/2027", null, null, null));
        String xml = controleur.serialize(fiche(), source);
        assertTrue(xml.startsWith("<controleurAgenda>"), xml);
        assertTrue(xml.contains("<complement>Entrée libre</complement>"), xml);
        controleur.deserializeAndSave(fiche(), cible, xml);
        assertEquals(creneaux(source), creneaux(cible));
    }

    @Test
    void exportEtImportDuSite() throws Exception {
        MetatagBean source = ficheAvecAgenda("Concert");
        ServiceBeanExportPluginAgenda export = ServiceManager.getService(ServiceBeanExportPluginAgenda.class);
        ServiceBeanExportDto parametres = new ServiceBeanExportDto();
        parametres.setModule(controleur);
        BeanExportMap<PluginFicheBeanExport<?>> beans = export.exportBeans(parametres, source);
        List<Long> ids = jdbc.queryForList("SELECT ID_AGENDAEVENEMENT FROM AGENDAEVENEMENT WHERE ID_META = ? ORDER BY 1", Long.class, source.getId());
        // Each event is exported as one bean, keyed by the DTO type name and the event id.
        assertEquals(ids.stream().map(id -> "AgendaExportableDTO," + id).collect(Collectors.toSet()), beans.keySet());
        assertEquals("controleurAgenda", beans.get("AgendaExportableDTO," + ids.get(1)).getIdModule());
        // The sequences are the next free ids. For events that is the recurring event's id plus
        // one, the highest here; for slots it is the highest slot id plus one.
        assertEquals(Map.of("agendaEvenement", ids.get(1) + 1, "dateHoraire", jdbc.queryForObject("SELECT MAX(ID_DATEHORAIRE) + 1 FROM DATEHORAIRE", Long.class)),
            export.getMetadataExport(parametres).getMetadataSequences());

        MetatagBean cible = meta("Cible");
        ServiceBeanImportPluginAgenda importeur = ServiceManager.getService(ServiceBeanImportPluginAgenda.class);
        for (PluginFicheBeanExport<?> bean : beans.values()) {
            ((AgendaExportableDTO) bean.getBean()).setIdMeta(cible.getId());
            importeur.importer(bean);
        }
        assertEquals(creneaux(source), creneaux(cible));

        AgendaExportableDTO orphelin = new AgendaExportableDTO();
        orphelin.setIdMeta(999999L);
        orphelin.setDatehoraireBean(List.of());
        // A DTO whose fiche id matches no fiche is refused with an import error.
        assertThrows(ErreurImportException.class, () -> importeur.importer(new PluginFicheBeanExport<>(orphelin)));
    }

    @Test
    void suppressionDeLAgendaDUneFiche() throws Exception {
        MetatagBean a = ficheAvecAgenda("A");
        MetatagBean b = ficheAvecAgenda("B");
        MetatagBean c = ficheAvecAgenda("C");
        List<Map<String, Object>> creneauxB = creneaux(b);
        // Deleting fiche A removes only its 2 events and 4 slots: the tables go from 6 and 12 rows
        // to 4 and 8, and B's slots stay identical.
        controleur.supprimerObjets(fiche(), a, null);
        assertEquals(List.of(4, 8), List.of(compter("AGENDAEVENEMENT"), compter("DATEHORAIRE")));
        assertEquals(creneauxB, creneaux(b));

        // Deleting by meta id through the service works the same way: only B's rows go, and C
        // keeps its four slots.
        ApplicationContextManager.getBean("agenda", "serviceAgenda", ServiceAgenda.class).deletAllByIdMeta(b.getId());
        assertEquals(List.of(), creneaux(b));
        assertEquals(List.of(2, 4), List.of(compter("AGENDAEVENEMENT"), compter("DATEHORAIRE")));
        assertEquals(4, creneaux(c).size());
    }
}
