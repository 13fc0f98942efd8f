/*
 * Tests the fiche form of the agenda controller. preparerPrincipal loads saved events into the
 * form. preTraiterPrincipal drives the row editor through the ACTION key (add, edit, validate,
 * delete, cancel, save), and traiterPrincipal writes the rows to the database. The form map is the
 * state shared by these calls. The open row lives in plain AGENDAEVT_ keys, saved rows in keys
 * suffixed with #index, and AGENDAEVT_NB_ITEMS counts the saved rows. Invalid input surfaces as
 * ErreurApplicative carrying a user message.
 */
package com.ixtevo.agenda.processus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixtevo.agenda.AgendaTestSupport;
import com.jsbsoft.jtf.exception.ErreurApplicative;
import com.univ.objetspartages.bean.MetatagBean;
import com.univ.objetspartages.om.Article;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ControleurAgendaFormTest extends AgendaTestSupport {

    @Test
    void chargementDuFormulaireDonneLesLignesEnregistrees() throws Exception {
        // The label the form's thematic list is built from, read back below as code THE mapped to
        // the text Musique.
        jdbc.update("INSERT INTO LABEL (TYPE, CODE, LANGUE, LIBELLE) VALUES ('04', 'THE', '0', 'Musique')");
        MetatagBean meta = meta("Concert");
        // One saved row running from 07 to 08/12, from 20:30 to 22:00.
        enregistrer(meta, ligne("07/12/2026", "08/12/2026", "20:30", "22:00"));

        Map<String, Object> form = new HashMap<>();
        controleur.preparerPrincipal(form, fiche(), meta);
        // The support class gave the user the management permission, so the form is marked
        // editable.
        assertEquals("1", form.get("HAS_PERMISSION"));
        assertEquals(1, form.get("AGENDAEVT_NB_ITEMS"));
        // Saved rows come back under keys suffixed #0, #1 and so on, in row order.
        assertEquals("07/12/2026", jour((Date) form.get("AGENDAEVT_DATE_DEBUT#0")));
        assertEquals("08/12/2026", jour((Date) form.get("AGENDAEVT_DATE_FIN#0")));
        assertEquals("20:30:00", form.get("AGENDAEVT_HEURE_DEBUT#0").toString());
        assertEquals("CAT", form.get("AGENDAEVT_CATEGORIE#0"));
        // The priority posted as the text 3 reads back as the integer 3.
        assertEquals(3, form.get("AGENDAEVT_PRIORITE_AFFICHAGE#0"));
        // A row without recurrence loads with an empty recurrence type, not null.
        assertEquals("", form.get("AGENDAEVT_RECURRENT#0"));
        assertEquals(Map.of("THE", "Musique"), form.get("AGENDAEVT_LISTE_THEMATIQUES"));

        Map<String, Object> autreType = new HashMap<>();
        // An anonymous subclass is another fiche class, and for it the form reports no permission
        // even though the right is granted.
        controleur.preparerPrincipal(autreType, new Article() { }, meta);
        assertEquals("0", autreType.get("HAS_PERMISSION"));
        // With no authorisation at all, the usual fiche also gets no permission.
        ctx.setAutorisation(null);
        Map<String, Object> sansDroit = new HashMap<>();
        controleur.preparerPrincipal(sansDroit, fiche(), meta);
        assertEquals("0", sansDroit.get("HAS_PERMISSION"));
    }

    @Test
    void lignesAjouteesModifieesSupprimeesEtAnnulees() throws Exception {
        Map<String, Object> form = new HashMap<>();
        controleur.preparerPrincipal(form, fiche(), meta("Festival"));
        // Each add opens an empty row, and each validate stores it at the next index.
        ajouter(form, ligne("01/12/2026", null, null, null));
        ajouter(form, ligne("05/12/2026", null, null, null));
        assertEquals(2, form.get("AGENDAEVT_NB_ITEMS"));
        // A row posted with no end date is stored with its start date as its end.
        assertEquals("01/12/2026", jour((Date) form.get("AGENDAEVT_DATE_FIN#0")));

        // Editing row 1 copies its saved values back into the open-row keys.
        form.put("ACTION", "NOCTRL_MODIFIER_DATEHORAIRE#1");
        controleur.preTraiterPrincipal(form, fiche(), null);
        assertEquals("05/12/2026", jour((Date) form.get("AGENDAEVT_DATE_DEBUT")));
        form.put("AGENDAEVT_DATE_DEBUT", date("06/12/2026"));
        form.put("AGENDAEVT_DATE_FIN", date("06/12/2026"));
        form.put("ACTION", "ENREGISTRER");
        // Saving while a row is still open is refused with this message.
        ErreurApplicative ouverte = assertThrows(ErreurApplicative.class, () -> controleur.preTraiterPrincipal(form, fiche(), null));
        assertEquals("Validez ou annulez la date en cours de saisie avant d'enregistrer.", ouverte.getMessage());
        form.put("ACTION", "VALIDER_DATEHORAIRE");
        controleur.preTraiterPrincipal(form, fiche(), null);
        // Validating an edited row replaces row 1 in place, so the count stays 2.
        assertEquals(2, form.get("AGENDAEVT_NB_ITEMS"));
        assertEquals("06/12/2026", jour((Date) form.get("AGENDAEVT_DATE_DEBUT#1")));

        form.put("ACTION", "NOCTRL_SUPPRIMER_DATEHORAIRE#0");
        // Deleting row 0 shifts the remaining row down to index 0.
        controleur.preTraiterPrincipal(form, fiche(), null);
        assertEquals(1, form.get("AGENDAEVT_NB_ITEMS"));
        assertEquals("06/12/2026", jour((Date) form.get("AGENDAEVT_DATE_DEBUT#0")));

        form.put("ACTION", "NOCTRL_AJOUTER_DATEHORAIRE");
        controleur.preTraiterPrincipal(form, fiche(), null);
        form.put("ACTION", "NOCTRL_ANNULER_DATEHORAIRE");
        // Cancelling discards the opened row, so the save that follows is accepted and the count
        // stays 1.
        controleur.preTraiterPrincipal(form, fiche(), null);
        form.put("ACTION", "ENREGISTRER");
        controleur.preTraiterPrincipal(form, fiche(), null);
        assertEquals(1, form.get("AGENDAEVT_NB_ITEMS"));
    }

    @Test
    void enregistrementRemplaceLesEvenementsDeLaFiche() throws Exception {
        MetatagBean meta = meta("Expo");
        // Two events: an all-day row on 01/12 and a timed row from 10 to 12/12.
        enregistrer(meta, ligne("01/12/2026", null, null, null), ligne("10/12/2026", "12/12/2026", "10:00", "18:00"));
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM AGENDAEVENEMENT WHERE ID_META = ?", Integer.class, meta.getId()));

        Map<String, Object> form = new HashMap<>();
        controleur.preparerPrincipal(form, fiche(), meta);
        form.put("ACTION", "NOCTRL_SUPPRIMER_DATEHORAIRE#0");
        controleur.preTraiterPrincipal(form, fiche(), meta);
        // Every second day from 07/12 with three repeats gives 07, 09, 11 and 13/12. Together with
        // the kept 10/12 row, those are the five start dates asserted below.
        ajouter(form, recurrence(ligne("07/12/2026", null, "09:00", "10:00"), "_1JOUR", 2, "_1JOUR_DU_MOIS", 3, null));
        controleur.traiterPrincipal(form, fiche(), meta);
        List<Map<String, Object>> dates = jdbc.queryForList("SELECT D.DATE_DEBUT, D.HEURE_DEBUT, E.PRIORITE_AFFICHAGE, E.RECURENCE FROM DATEHORAIRE D "
            + "JOIN AGENDAEVENEMENT E ON E.ID_AGENDAEVENEMENT = D.ID_AGENDAEVENEMENT WHERE E.ID_META = ? ORDER BY D.DATE_DEBUT", meta.getId());
        assertEquals(List.of("2026-12-07", "2026-12-09", "2026-12-10", "2026-12-11", "2026-12-13"), dates.stream().map(d -> d.get("DATE_DEBUT").toString()).toList());
        assertEquals("09:00:00", dates.get(0).get("HEURE_DEBUT").toString());
        assertEquals(3, dates.get(0).get("PRIORITE_AFFICHAGE"));
        assertNotNull(dates.get(0).get("RECURENCE"));
        // Two events in the whole table: the kept row and the new recurrence. The event of the
        // deleted row is gone.
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM AGENDAEVENEMENT", Integer.class));
        // Saved on another fiche, a row of this one does not keep its event.
        assertEquals(0L, ControleurAgenda.construireDateHoraireDepuisInfoBean(form, 0, true, meta.getId() + 1, false).getIdAgendaEvenement());
    }

    @Test
    void validationDUneLigneRefuseLesSaisiesInvalides() throws Exception {
        // Each entry maps the expected message to what validating the row returned; null means the
        // row was accepted.
        Map<String, String> erreurs = new LinkedHashMap<>();
        Map<String, Object> sansDebut = ligne("01/12/2026", null, null, null);
        sansDebut.put("AGENDAEVT_DATE_DEBUT", null);
        erreurs.put("La date de début est obligatoire.", valider(sansDebut));
        erreurs.put("La date de fin doit être postérieure ou égale à la date de début.", valider(ligne("05/12/2026", "04/12/2026", null, null)));
        erreurs.put("L'heure de fin doit être postérieure à l'heure de début.", valider(ligne("05/12/2026", null, "10:00", "09:00")));
        Map<String, Object> sansPriorite = ligne("05/12/2026", null, null, null);
        sansPriorite.put("AGENDAEVT_PRIORITE_AFFICHAGE", "");
        erreurs.put("La priorité d'affichage est invalide.", valider(sansPriorite));
        erreurs.put("Le nombre d'occurrences de la récurrence est invalide.",
            valider(recurrence(ligne("05/12/2026", null, null, null), "_1JOUR", 1, "_1JOUR_DU_MOIS", 0, null)));
        erreurs.put("La date de fin de la récurrence est obligatoire.",
            valider(recurrence(ligne("05/12/2026", null, null, null), "_1JOUR", 1, "_1JOUR_DU_MOIS", null, null)));
        erreurs.put("La date de fin de la récurrence doit être postérieure à la date de début.",
            valider(recurrence(ligne("05/12/2026", null, null, null), "_1JOUR", 1, "_1JOUR_DU_MOIS", null, "01/12/2026")));
        // The _2SEMAINE type needs at least one weekday, and the helper sets none.
        erreurs.put("Choisissez au moins un jour de la semaine pour la récurrence.",
            valider(recurrence(ligne("05/12/2026", null, null, null), "_2SEMAINE", 1, "_1JOUR_DU_MOIS", 2, null)));
        erreurs.forEach((attendu, obtenu) -> assertEquals(attendu, obtenu));
        // Hours are only compared within one day.
        assertNull(valider(ligne("05/12/2026", "06/12/2026", "10:00", "09:00")));
    }

    @Test
    void ligneRefuseePuisCorrigeeNeCompteQuUneFois() throws Exception {
        MetatagBean meta = meta("Concert");
        Map<String, Object> form = new HashMap<>();
        controleur.preparerPrincipal(form, fiche(), meta);
        Map<String, Object> sansPriorite = ligne("10/02/2027", null, "20:00", "22:00");
        sansPriorite.put("AGENDAEVT_PRIORITE_AFFICHAGE", "");
        // The refused validate leaves the row open, with ACTION still set to VALIDER_DATEHORAIRE.
        // Fixing the priority and calling again therefore stores it.
        assertThrows(ErreurApplicative.class, () -> ajouter(form, sansPriorite));
        form.put("AGENDAEVT_PRIORITE_AFFICHAGE", "4");
        controleur.preTraiterPrincipal(form, fiche(), meta);
        assertEquals(1, form.get("AGENDAEVT_NB_ITEMS"));
        form.put("ACTION", "ENREGISTRER");
        controleur.preTraiterPrincipal(form, fiche(), meta);
        controleur.traiterPrincipal(form, fiche(), meta);
        // A single event, so the refused attempt left nothing behind.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM AGENDAEVENEMENT", Integer.class));
    }

    private String valider(Map<String, Object> ligne) throws Exception {
        Map<String, Object> form = new HashMap<>();
        // The count starts at 0, as if a form with no rows had been loaded, so no
        // preparerPrincipal call is needed.
        form.put("AGENDAEVT_NB_ITEMS", 0);
        try {
            // Returns the error text, or null when the row is accepted.
            ajouter(form, ligne);
            return null;
        } catch (ErreurApplicative e) {
            return e.getMessage();
        }
    }
}
