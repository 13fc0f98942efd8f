/*
 * Saves a fiche whose one recurring row ends on a date and has two days checked, opens that row in
 * the form through the controller, then runs DateRecurrencePreparer as Tiles would and checks the
 * attributes it exposes. The same form is then switched to adding a new row, and an empty InfoBean
 * is tried last.
 */
package com.ixtevo.agenda.view.preparer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixtevo.agenda.AgendaTestSupport;
import com.ixtevo.agenda.om.Recurrence.TypeRepeterSemaine;
import com.jsbsoft.jtf.core.InfoBean;
import com.univ.objetspartages.bean.MetatagBean;

import java.util.List;
import java.util.Map;

import org.apache.tiles.AttributeContext;
import org.apache.tiles.BasicAttributeContext;
import org.apache.tiles.request.jsp.JspRequest;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockPageContext;

/** The recurrence part of the fiche form's view, on the row the form opens. */
class DateRecurrencePreparerTest extends AgendaTestSupport {

    @Test
    void exposeLaFinEtLesJoursDeLaLigneOuverte() throws Exception {
        MetatagBean meta = meta("Atelier");
        // An end date and no occurrence count, so the row ends on a date and finOccurenceChecked
        // must come out false.
        Map<String, Object> ligne = recurrence(ligne("07/12/2026", null, "09:00", "10:00"), "_2SEMAINE", 1, "_1JOUR_DU_MOIS", null, "31/12/2026");
        ligne.put("AGENDAEVT_RECURRENCE_JOUR__1LUNDI", true);
        ligne.put("AGENDAEVT_RECURRENCE_JOUR__3MERCREDI", true);
        enregistrer(meta, ligne);

        InfoBean form = new InfoBean();
        controleur.preparerPrincipal(form, fiche(), meta);
        // The form is prepared before the action is set; "#0" picks the first row for
        // preTraiterPrincipal to open.
        form.put("ACTION", "NOCTRL_MODIFIER_DATEHORAIRE#0");
        controleur.preTraiterPrincipal(form, fiche(), meta);
        AttributeContext vue = preparer(form);
        assertEquals(false, vue.getAttribute("finOccurenceChecked").getValue());
        assertEquals("agenda", vue.getAttribute("idExtension").getValue());
        Map<?, ?> jours = (Map<?, ?>) vue.getAttribute("weekDays").getValue();
        assertEquals(List.of(TypeRepeterSemaine.values()), List.copyOf(jours.keySet()));
        // The map iterates in TypeRepeterSemaine's declaration order, so values match by position:
        // the first and third, set above, are true.
        assertEquals(List.of(true, false, true, false, false, false, false), List.copyOf(jours.values()));

        // A new row: ending after a number of occurrences, no day checked.
        form.put("ACTION", "NOCTRL_AJOUTER_DATEHORAIRE");
        controleur.preTraiterPrincipal(form, fiche(), meta);
        vue = preparer(form);
        assertEquals(true, vue.getAttribute("finOccurenceChecked").getValue());
        assertEquals(List.of(false, false, false, false, false, false, false), List.copyOf(((Map<?, ?>) vue.getAttribute("weekDays").getValue()).values()));
        // Nothing chosen yet also preselects the occurrences.
        assertEquals(true, preparer(new InfoBean()).getAttribute("finOccurenceChecked").getValue());
    }

    /** Runs the preparer as Tiles does in the JSP, the form's infoBean in request scope. */
    private static AttributeContext preparer(InfoBean infoBean) {
        MockPageContext page = new MockPageContext();
        // The preparer finds the form under the request attribute "infoBean"; each call builds a
        // new context, so no attribute carries over between calls.
        page.getRequest().setAttribute("infoBean", infoBean);
        AttributeContext vue = new BasicAttributeContext();
        new DateRecurrencePreparer().execute(JspRequest.createServletJspRequest(null, page), vue);
        return vue;
    }
}
