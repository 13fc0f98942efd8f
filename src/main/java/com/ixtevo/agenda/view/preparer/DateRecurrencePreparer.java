/*
 * Prepares the recurrence form's attributes for a Tiles view from the InfoBean stored in the JSP
 * request scope. It sets one flag for whether the end-after-occurrences option is selected and
 * fixes the extension id to "agenda". It also builds a sorted map that gives a checked flag for
 * each weekly repeat day.
 */
package com.ixtevo.agenda.view.preparer;

import com.jsbsoft.jtf.core.InfoBean;
import com.ixtevo.agenda.om.Recurrence;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.tiles.Attribute;
import org.apache.tiles.AttributeContext;
import org.apache.tiles.preparer.ViewPreparer;
import org.apache.tiles.request.Request;
import org.apache.tiles.request.jsp.JspRequest;

public class DateRecurrencePreparer implements ViewPreparer {

    public void execute(Request tilesContext, AttributeContext attributeContext) {
        InfoBean infoBean = (InfoBean) ((JspRequest)tilesContext).getRequestScope().get("infoBean");
        attributeContext.putAttribute("finOccurenceChecked", new Attribute(isEndByOccurenceChecked(infoBean)));
        attributeContext.putAttribute("idExtension", new Attribute("agenda"));
        // Every type returned by getListTypeRepeterSemaines gets an entry, so an unchecked day
        // maps to false instead of being left out.
        Map<Recurrence.TypeRepeterSemaine, Boolean> weekDays = Recurrence.TypeRepeterSemaine.getListTypeRepeterSemaines().stream().collect(Collectors.toMap(Function.identity(), repeterSemaine -> isDayChecked(infoBean, repeterSemaine)));
        // The TreeMap copy orders the days by the key type's natural ordering, which keeps the
        // view's iteration order stable.
        attributeContext.putAttribute("weekDays", new Attribute(new TreeMap<Recurrence.TypeRepeterSemaine, Boolean>(weekDays)));
    }

    private boolean isDayChecked(InfoBean infoBean, Recurrence.TypeRepeterSemaine repeterSemaine) {
        // Reads the key "AGENDAEVT_RECURRENCE_JOUR_" followed by the type's toString. A missing
        // value counts as unchecked.
        Boolean dayChecked = (Boolean) infoBean.get("AGENDAEVT_RECURRENCE_JOUR_" + repeterSemaine, Boolean.class);
        return dayChecked != null && dayChecked;
    }

    private boolean isEndByOccurenceChecked(InfoBean infoBean) {
        // An absent end type counts as "end after X occurrences", so a new form selects that
        // option by default.
        return infoBean.get("AGENDAEVT_RECURRENCE_FIN") == null
                || infoBean.get("AGENDAEVT_RECURRENCE_FIN").toString().equals(Recurrence.TypeFin.XOCCURRENCES.toString());
    }

}
