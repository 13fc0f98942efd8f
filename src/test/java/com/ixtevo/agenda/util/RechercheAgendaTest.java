/*
 * Runs the agenda search processus RechercheAgenda on an InfoBean filled from "KEY=value" strings,
 * then reads back the screen, title, date range and per-day map of dates it leaves there. Fiches
 * are first saved through the helpers of AgendaTestSupport, some then changed straight in the
 * METATAG table. The three tests cover the monthly, weekly and daily views with their search
 * criteria, the ICS export and the direct export's redirection, and the label lists given for tag
 * insertion.
 */
package com.ixtevo.agenda.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixtevo.agenda.AgendaTestSupport;
import com.ixtevo.agenda.om.DateHoraireAgenda;
import com.ixtevo.agenda.service.ServiceAgenda;
import com.jsbsoft.jtf.core.InfoBean;
import com.univ.objetspartages.bean.MetatagBean;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Processus RECHERCHE_AGENDA, as the host runs it for a front request. */
class RechercheAgendaTest extends AgendaTestSupport {

    /**
     * Each parameter must hold an "="; the key is the text before the first one and the value all
     * after it, so "A=b=c" puts "b=c" under A.
     */
    private static InfoBean rechercher(String... parametres) throws Exception {
        InfoBean infoBean = new InfoBean();
        for (String parametre : parametres) {
            infoBean.put(parametre.substring(0, parametre.indexOf('=')), parametre.substring(parametre.indexOf('=') + 1));
        }
        // The processus works on this same InfoBean, so every result the tests read comes back in
        // it.
        new RechercheAgenda(infoBean).traiterAction();
        return infoBean;
    }

    /** The days of DATE_HORAIRE_AGENDA_PAR_JOUR that list something, with the fiches' titles. */
    @SuppressWarnings("unchecked")
    private static Map<String, List<String>> joursOccupes(InfoBean infoBean) {
        Map<String, List<String>> jours = new LinkedHashMap<>();
        ((Map<Date, Collection<DateHoraireAgenda>>) infoBean.get("DATE_HORAIRE_AGENDA_PAR_JOUR")).forEach((jour, dates) -> {
            // Days with no date are dropped: the December month view keeps 35 keys in its map, but
            // only the two concert days come out of here.
            if (!dates.isEmpty()) {
                jours.put(jour(jour), dates.stream().map(DateHoraireAgenda::getLibelleFiche).toList());
            }
        });
        return jours;
    }

    @Test
    void affichagesJournalierHebdomadaireEtMensuel() throws Exception {
        enregistrer(meta("Concert"), ligne("07/12/2026", "08/12/2026", "20:30", "22:00"));
        MetatagBean brouillon = meta("Brouillon");
        enregistrer(brouillon, ligne("07/12/2026", null, null, null));
        // Changed in the table after saving; the expectations below show that a fiche in state
        // 0001 is left out of every view.
        jdbc.update("UPDATE METATAG SET META_ETAT_OBJET = '0001' WHERE ID_METATAG = ?", brouillon.getId());
        MetatagBean anglais = meta("Concert EN");
        enregistrer(anglais, ligne("07/12/2026", null, null, null));
        // Likewise, the fiche in language 1 appears in none of the searches here.
        jdbc.update("UPDATE METATAG SET META_LANGUE = '1' WHERE ID_METATAG = ?", anglais.getId());
        Map<String, List<String>> concert = Map.of("07/12/2026", List.of("Concert"), "08/12/2026", List.of("Concert"));

        InfoBean mois = rechercher("AFFICHAGE=mensuel", "DTSTART=01/12/2026");
        assertEquals("LISTE_MOIS", mois.getEcranLogique());
        assertEquals("Décembre 2026", mois.getTitreEcran());
        // 1 December 2026 is a Tuesday, so the month grid starts on Monday 30 November and ends on
        // Sunday 3 January: 1 + 31 + 3 = 35 days, five full weeks.
        assertEquals("30/11/2026", jour((Date) mois.get("DATE_DEBUT")));
        assertEquals("03/01/2027", jour((Date) mois.get("DATE_FIN")));
        assertEquals(35, ((Map<?, ?>) mois.get("DATE_HORAIRE_AGENDA_PAR_JOUR")).size());
        assertEquals(concert, joursOccupes(mois));

        // Wednesday 9 December selects its whole Monday-to-Sunday week, 7 to 13, hence 7 keys.
        InfoBean semaine = rechercher("AFFICHAGE=hebdomadaire", "DTSTART=09/12/2026");
        assertEquals("LISTE_SEMAINE", semaine.getEcranLogique());
        assertEquals("Du lundi 07  au dimanche 13 décembre 2026", semaine.getTitreEcran());
        assertEquals("07/12/2026", jour((Date) semaine.get("DATE_DEBUT")));
        assertEquals("13/12/2026", jour((Date) semaine.get("DATE_FIN")));
        assertEquals(7, ((Map<?, ?>) semaine.get("DATE_HORAIRE_AGENDA_PAR_JOUR")).size());
        assertEquals(concert, joursOccupes(semaine));

        InfoBean jour = rechercher("AFFICHAGE=journalier", "DTSTART=08/12/2026");
        assertEquals("LISTE_JOUR", jour.getEcranLogique());
        assertEquals("Mardi 08 décembre 2026", jour.getTitreEcran());
        // The local InfoBean named jour does not hide the helper jour(Date), since Java looks up
        // methods and variables apart.
        assertEquals("08/12/2026", jour((Date) jour.get("DATE_FIN")));
        assertEquals(Map.of("08/12/2026", List.of("Concert")), joursOccupes(jour));
        assertEquals(1, ((Map<?, ?>) jour.get("DATE_HORAIRE_AGENDA_PAR_JOUR")).size());

        // With no AFFICHAGE the range still takes in both concert days; criteria the concert
        // matches, CATEGORIE 0000 included, keep it, while AUTRE on any single criterion empties
        // the result.
        assertEquals(concert, joursOccupes(rechercher("DTSTART=01/12/2026", "THEMATIQUE=THE", "CATEGORIE=0000", "LIEU=LIEU")));
        assertEquals(Map.of(), joursOccupes(rechercher("DTSTART=01/12/2026", "THEMATIQUE=AUTRE")));
        assertEquals(Map.of(), joursOccupes(rechercher("DTSTART=01/12/2026", "CATEGORIE=AUTRE")));
        assertEquals(Map.of(), joursOccupes(rechercher("DTSTART=01/12/2026", "LIEU=AUTRE")));
    }

    @Test
    void exportIcsEtExportDirect() throws Exception {
        jdbc.update("INSERT INTO LABEL (TYPE, CODE, LANGUE, LIBELLE) VALUES ('08', 'LIEU', '0', 'Salle Pleyel')");
        // The row of 05/01/2027 lies after DTEND, so only the concert of 7 December is exported.
        enregistrer(meta("Concert"), ligne("07/12/2026", null, "20:30", "22:00"), ligne("05/01/2027", null, null, null));
        Map<String, Object> lundis = recurrence(ligne("14/12/2026", null, "18:00", "19:00"), "_2SEMAINE", 1, "_1JOUR_DU_MOIS", 2, null);
        // With Monday checked the row repeats weekly from 14 December, and each occurrence within
        // the range is listed on its own: 14, 21 and 28.
        lundis.put("AGENDAEVT_RECURRENCE_JOUR__1LUNDI", true);
        enregistrer(meta("Atelier"), lundis);

        InfoBean export = rechercher("ACTION=EXPORT", "DTSTART=01/12/2026", "DTEND=31/12/2026");
        assertEquals("EXPORT", export.getEcranLogique());
        @SuppressWarnings("unchecked")
        List<DateHoraireAgenda> dates = List.copyOf((Collection<DateHoraireAgenda>) export.get("DATES_HORAIRE_AGENDAS"));
        assertEquals(List.of("07/12/2026 Concert", "14/12/2026 Atelier", "21/12/2026 Atelier", "28/12/2026 Atelier"),
            dates.stream().map(d -> jour(d.getDateDebut()) + " " + d.getLibelleFiche()).toList());
        // Times are written as local date-times with no zone; LOCATION is the label of type 08
        // inserted above.
        assertEquals(List.of("DTSTART:20261207T203000", "DTEND:20261207T220000", "SUMMARY:Concert", "DESCRIPTION:Entrée libre", "LOCATION:Salle Pleyel"),
            ServiceAgenda.getIcsDatas(dates.get(0), Locale.FRENCH));
        assertEquals(List.of("DTSTART:20261214T180000", "DTEND:20261214T190000", "SUMMARY:Atelier", "DESCRIPTION:Entrée libre", "LOCATION:Salle Pleyel",
            "RRULE:FREQ=WEEKLY;BYDAY=MO;INTERVAL=1;COUNT=2"), ServiceAgenda.getIcsDatas(dates.get(1), Locale.FRENCH));

        InfoBean direct = rechercher("ACTION=EXPORT_DIRECT", "DTSTART=01/12/2026", "DTEND=31/12/2026", "THEMATIQUE=0000", "CATEGORIE=CAT", "CODE_RUBRIQUE=RUB");
        assertEquals("EXPORT_DIRECT", direct.getEcranLogique());
        // THEMATIQUE 0000 and the absent LIEU and CODE_RATTACHEMENT come out empty, and the dates'
        // slashes are encoded as %2F.
        assertEquals("/servlet/export_agenda?DTSTART=01%2F12%2F2026&DTEND=31%2F12%2F2026&THEMATIQUE=&CATEGORIE=CAT&LIEU=&CODE_RUBRIQUE=RUB&CODE_RATTACHEMENT=",
            direct.getEcranRedirection());
    }

    @Test
    void insertionDeTagDonneLesListesDeLibelles() throws Exception {
        jdbc.update("INSERT INTO LABEL (TYPE, CODE, LANGUE, LIBELLE) VALUES ('04', 'THE', '0', 'Musique'), ('04', 'THE', '1', 'Music'), "
            + "('0200', 'CAT', '0', 'Concert'), ('08', 'LIEU', '0', 'Salle Pleyel'), ('08', 'LIEU2', '1', 'Hall')");
        InfoBean tag = rechercher("ACTION=INSERTION_TAG");
        assertEquals("INSERTION_TAG", tag.getEcranLogique());
        // Only language 0 labels are listed: the English "Music" is dropped and LIEU2, which has
        // only a language 1 label, is missing.
        assertEquals(Map.of("THE", "Musique"), tag.get("AGENDAEVT_LISTE_THEMATIQUES"));
        assertEquals(Map.of("CAT", "Concert"), tag.get("AGENDAEVT_LISTE_CATEGORIES"));
        assertEquals(Map.of("LIEU", "Salle Pleyel"), tag.get("AGENDAEVT_LISTE_LIEU"));
    }
}
