/*
 * Checks the agenda tags and the tag data provider. The next-events tag is run on tag text, and
 * its results are read from the context data under DATE_HORAIRE_AGENDA. The agenda and calendar
 * tags are checked for their output, and CalendarDataProvider is checked for how it turns tag
 * parameters into a map with labels. Fiches are saved through fiche, which can then rewrite the
 * meta row in SQL to move it into another section, state or language.
 */
package com.ixtevo.agenda.tag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixtevo.agenda.AgendaTestSupport;
import com.ixtevo.agenda.om.DateHoraireAgenda;
import com.ixtevo.agenda.tag.interpreteur.impl.InterpreteurAgenda;
import com.ixtevo.agenda.tag.interpreteur.impl.InterpreteurCalendrier;
import com.ixtevo.agenda.tag.interpreteur.impl.InterpreteurProchainEvenements;
import com.ixtevo.agenda.toolbox.provider.CalendarDataProvider;
import com.ixtevo.toolbox.bean.TagValue;
import com.univ.objetspartages.bean.MetatagBean;

import java.sql.Date;
import java.time.LocalDate;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TagsAgendaTest extends AgendaTestSupport {

    /** Runs the next events tag and gives "fiche dd/MM/yyyy" for each entry it put in the context data. */
    @SuppressWarnings("unchecked")
    private List<String> prochains(String parametres) throws Exception {
        // The tag's return value is ignored. Its results are taken from the context data it fills.
        new InterpreteurProchainEvenements().interpreterTag("<p>[prochains_evenements;" + parametres + "]</p>", "[prochains_evenements;", "]");
        return ((Collection<DateHoraireAgenda>) ctx.getData("DATE_HORAIRE_AGENDA")).stream()
            .map(d -> d.getLibelleFiche() + " " + jour(d.getDateDebut())).toList();
    }

    /** A fiche with one event, its meta changed by the SET clause when given. */
    private void fiche(String libelle, Map<String, Object> ligne, String set) throws Exception {
        MetatagBean meta = meta(libelle);
        enregistrer(meta, ligne);
        if (set != null) {
            // The SET clause is pasted into the SQL text as given, and only the meta id is bound
            // as a parameter.
            jdbc.update("UPDATE METATAG SET " + set + " WHERE ID_METATAG = ?", meta.getId());
        }
    }

    @Test
    void prochainsEvenementsEntreDeuxDatesEtFiltres() throws Exception {
        Map<String, Object> rock = ligne("07/12/2026", null, "20:30", "22:00");
        // Two thematiques in one list, so a filter on either item can match.
        rock.put("AGENDAEVT_THEMATIQUE", "JAZZ;ROCK");
        fiche("Concert", rock, null);
        // Expo is moved to section AUTRE. Brouillon and Show get state 0001 and language 1, and
        // neither appears in any result below.
        fiche("Expo", ligne("10/12/2026", "12/12/2026", null, null), "META_CODE_RUBRIQUE = 'AUTRE'");
        fiche("Salon", ligne("15/01/2027", null, null, null), null);
        fiche("Brouillon", ligne("08/12/2026", null, null, null), "META_ETAT_OBJET = '0001'");
        fiche("Show", ligne("09/12/2026", null, null, null), "META_LANGUE = '1'");

        String decembre = "dateDebut=01/12/2026;dateFin=31/12/2026;";
        // Salon falls in January, outside the range. Expo is a multi-day slot listed once under
        // its start date, 10/12.
        assertEquals(List.of("Concert 07/12/2026", "Expo 10/12/2026"), prochains(decembre));
        assertFalse(ctx.isCalculListeResultatsFront());
        // ROCK matches Concert as one item of JAZZ;ROCK.
        assertEquals(List.of("Concert 07/12/2026"), prochains(decembre + "thematique=ROCK;"));
        assertEquals(List.of("Expo 10/12/2026"), prochains(decembre + "codeRubrique=AUTRE;"));
        // nombre=1 keeps only the earliest entry, Concert on 07/12.
        assertEquals(List.of("Concert 07/12/2026"), prochains(decembre + "nombre=1;"));
        // A redactor and a place that no fiche has give an empty list.
        assertEquals(List.of(), prochains(decembre + "codeRedacteur=autre;lieu=LIEU;"));
        assertEquals(List.of("Salon 15/01/2027"), prochains("dateDebut=15/01/2027;dateFin=15/01/2027;selection=0004;"));

        // With these rows, both the agenda tag and the calendar tag render an empty string.
        assertEquals("", new InterpreteurAgenda().interpreterTag("[agenda;nombre=3;]", "[agenda;", "]")
            + new InterpreteurCalendrier().interpreterTag("[calendrier;nombre=3;]", "[calendrier;", "]"));
    }

    @Test
    void selectionsEtProchainJourPartentDAujourdhui() throws Exception {
        LocalDate aujourdhui = LocalDate.now();
        // Dates are placed relative to the day the test runs, so the selections measured from
        // today can be checked without a fixed date.
        for (int decalage : new int[] {-40, 0, 3, 40}) {
            String jour = jour(Date.valueOf(aujourdhui.plusDays(decalage)));
            fiche("J" + decalage, ligne(jour, null, null, null), null);
        }
        String j0 = "J0 " + jour(Date.valueOf(aujourdhui));
        String j3 = "J3 " + jour(Date.valueOf(aujourdhui.plusDays(3)));
        String j40 = "J40 " + jour(Date.valueOf(aujourdhui.plusDays(40)));
        // Selection 0001 keeps today and the future, so the entry 40 days back is dropped.
        assertEquals(List.of(j0, j3, j40), prochains("selection=0001;"));
        assertEquals(List.of(j0), prochains("selection=0004;"));
        assertEquals(List.of(j0), prochains("selection=0000;"));
        // A 7-day window from today includes the entry 3 days ahead but not the one 40 days ahead.
        assertEquals(List.of(j0, j3), prochains("prochainJour=7;"));
        // Week and month bounds depend on where today falls, so only today's presence and the
        // absence of entries 40 days away are checked.
        for (String selection : new String[] {"0005", "0006"}) {
            List<String> semaineOuMois = prochains("selection=" + selection + ";");
            assertTrue(semaineOuMois.contains(j0), selection);
            assertFalse(semaineOuMois.stream().anyMatch(e -> e.startsWith("J40") || e.startsWith("J-40")), selection);
        }
    }

    @Test
    void donneesDuTagListeEvenements() {
        // Gives RUB, STR and redac readable names, which the provider adds under LIBELLE_ keys.
        jdbc.update("INSERT INTO RUBRIQUE (CODE, LANGUE, INTITULE) VALUES ('RUB', '0', 'Culture')");
        jdbc.update("INSERT INTO STRUCTURE (CODE, LANGUE, LIBELLE) VALUES ('STR', '0', 'Mairie')");
        jdbc.update("INSERT INTO UTILISATEUR (CODE, NOM, PRENOM) VALUES ('redac', 'Dupont', 'Jean')");
        CalendarDataProvider provider = new CalendarDataProvider();
        Map<String, String> data = new HashMap<>();
        // The empty parameter "vide=" and the malformed "a=b=c" are both absent from the expected
        // map.
        provider.populateData(data, new TagValue("<p>[agendaListeEvenement;codeRubrique=RUB;codeRattachement=STR;codeRedacteur=redac;thematique=THE;vide=;a=b=c]</p>"));
        // The user label is the first name followed by the last name, "Jean Dupont".
        assertEquals(Map.of("codeRubrique", "RUB", "codeRattachement", "STR", "codeRedacteur", "redac", "thematique", "THE",
            "LIBELLE_codeRubrique", "Culture", "LIBELLE_codeRattachement", "Mairie", "LIBELLE_codeRedacteur", "Jean Dupont"), data);

        Map<String, String> inconnus = new HashMap<>();
        provider.populateData(inconnus, new TagValue("[agendaListeEvenement;codeRubrique=XX;codeRattachement=YY;nombre=5]"));
        // Codes with no matching row get no LIBELLE_ entry, and other parameters such as nombre
        // pass through unchanged.
        assertEquals(Map.of("codeRubrique", "XX", "codeRattachement", "YY", "nombre", "5"), inconnus);

        Map<String, String> sansParametre = new HashMap<>();
        provider.populateData(sansParametre, new TagValue("[agendaListeEvenement]"));
        // A tag with no parameters leaves the map empty.
        assertEquals(Map.of(), sansParametre);
    }
}
