/*
 * Tests the agenda home-page module for a section. preparerPRINCIPAL fills a form map from a
 * settings bean and looks up the section and structure labels in the database. traiterPRINCIPAL
 * reads that form back into a bean whose getUrlRubrique builds the listing URL. The reference bean
 * lists the module and gives a pattern that finds a section code inside stored content.
 */
package com.ixtevo.agenda.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixtevo.agenda.AgendaTestSupport;
import com.ixtevo.agenda.module.reference.PageAccueilRubriqueReference;
import com.ixtevo.agenda.module.rubrique.BeanPageAccueilAgenda;
import com.ixtevo.agenda.module.rubrique.PageAgendaAccueilRubrique;
import com.jsbsoft.jtf.core.ApplicationContextManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class PagesAccueilRubriqueTest extends AgendaTestSupport {

    @Test
    void pageAccueilAgendaDeRubrique() throws Exception {
        // These rows are what the codes RUB and STR resolve to when the form labels are filled.
        jdbc.update("INSERT INTO RUBRIQUE (CODE, LANGUE, INTITULE) VALUES ('RUB', '0', 'Culture')");
        jdbc.update("INSERT INTO STRUCTURE (CODE, LANGUE, LIBELLE) VALUES ('STR', '0', 'Mairie')");
        BeanPageAccueilAgenda bean = new BeanPageAccueilAgenda();
        bean.setCategorie("CAT");
        bean.setThematique("THE");
        bean.setLieu("LIEU");
        bean.setAffichage("mensuel");
        bean.setDateDebut(date("07/12/2026"));
        bean.setCodeRubrique("RUB");
        bean.setCodeStructure("STR");
        PageAgendaAccueilRubrique page = ApplicationContextManager.getBean("agenda", "pageAgendaAccueilRubrique", PageAgendaAccueilRubrique.class);
        Map<String, Object> form = new HashMap<>();
        page.preparerPRINCIPAL(form, bean);
        assertEquals("Culture", form.get("LIBELLE_AGENDA_CODE_RUBRIQUE"));
        assertEquals("Mairie", form.get("LIBELLE_AGENDA_CODE_RATTACHEMENT"));
        // A fixed start date was given, so the form flags that the current date is not to be used.
        assertEquals("false", form.get("AGENDA_DATE_COURANTE"));

        BeanPageAccueilAgenda relu = new BeanPageAccueilAgenda();
        page.traiterPRINCIPAL(form, relu);
        // The settings become query parameters in a fixed order. The start date 07/12/2026 is
        // URL-encoded, with each slash written as %2F.
        assertEquals("/servlet/processus?EXT=agenda&PROC=RECHERCHE_AGENDA&ACTION=LISTE&CATEGORIE=CAT&THEMATIQUE=THE&LIEU=LIEU"
            + "&AFFICHAGE=mensuel&CODE_RUBRIQUE=RUB&CODE_RATTACHEMENT=STR&DTSTART=07%2F12%2F2026", relu.getUrlRubrique("RUB", "0", true));
        // With the current-date flag on, the stored start date is ignored. The URL carries today's
        // date instead, formatted dd/MM/yyyy and encoded the same way.
        form.put("AGENDA_DATE_COURANTE", "true");
        page.traiterPRINCIPAL(form, relu);
        assertTrue(relu.getUrlRubrique("RUB", "0", false).endsWith("&DTSTART=" + jour(new java.util.Date()).replace("/", "%2F")));
        assertEquals("Page d'accueil agenda", relu.getLibelleAffichable());

        // Neither code matches a row, so the form gets no code entry at all instead of an empty
        // one.
        bean.setCodeRubrique("XX");
        bean.setCodeStructure("YY");
        Map<String, Object> inconnus = new HashMap<>();
        page.preparerPRINCIPAL(inconnus, bean);
        assertFalse(inconnus.containsKey("AGENDA_CODE_RUBRIQUE") || inconnus.containsKey("AGENDA_CODE_RATTACHEMENT"));
    }

    @Test
    void referenceDesModulesDeContenuDeRubrique() {
        PageAccueilRubriqueReference reference = ApplicationContextManager.getBean("agenda", "pageAccueilRubriqueReference", PageAccueilRubriqueReference.class);
        // init is called by hand here, before the modules and search strings are read.
        reference.init();
        PageAgendaAccueilRubrique pageAgenda = ApplicationContextManager.getBean("agenda", "pageAgendaAccueilRubrique", PageAgendaAccueilRubrique.class);
        // Exactly one module is listed, and it is the same bean instance the context hands out.
        assertEquals(List.of(pageAgenda), reference.getModules());
        assertEquals(1, reference.getSearchStringsForCode().size());
        Map.Entry<String, List<String>> recherche = reference.getSearchStringsForCode().entrySet().iterator().next();
        assertEquals(List.of("pageAgendaAccueilRubrique"), recherche.getValue());
        // The section page's settings are stored as JSON text inside the content's JSON.
        Matcher code = Pattern.compile(recherche.getKey()).matcher("{\"bean\":\"{\\\"affichage\\\":\\\"mensuel\\\",\\\"codeRubrique\\\":\\\"RUB\\\"}\"}");
        // The pattern must reach the code through the escaped inner JSON and expose it as the
        // named group value.
        assertTrue(code.find());
        assertEquals("RUB", code.group("value"));
    }
}
