/*
 * Reads and deletes the date/time rows of an agenda event through its DAO, always keyed on the
 * event's id. Each method treats a null event as having no rows: reads return null or an empty
 * list, deletion does nothing, and the DAO is not called.
 */
package com.ixtevo.agenda.service;

import com.ixtevo.agenda.bean.AgendaEvenementBean;
import com.ixtevo.agenda.bean.DatehoraireBean;
import com.ixtevo.agenda.dao.impl.DatehoraireDAO;
import com.ixtevo.service.impl.AbstractServiceBean;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ServiceDateHoraire extends AbstractServiceBean<DatehoraireBean, DatehoraireDAO> {

    public static final String ID_BEAN = "serviceDateHoraire";

    /**
     * Returns null, not an empty result, for a null event, so callers must null-check. The choice
     * of which row counts as first is made by the DAO query.
     */
    public DatehoraireBean getFirstByAgendaEvenement(final AgendaEvenementBean agendaEvenementBean) {
        if (agendaEvenementBean == null) {
            return null;
        }
        return dao.selectFirstDateHoraireByAgendaEvenement(agendaEvenementBean.getId());
    }

    /**
     * The bounds are passed straight to the DAO, which decides whether they are inclusive and
     * whether they may be null.
     */
    public List<DatehoraireBean> getByAgendaEvenementBetweenDates(AgendaEvenementBean agendaEvenementBean, Date fromDate, Date toDate) {
        if (agendaEvenementBean == null) {
            return Collections.emptyList();
        }
        return dao.selectDateHoraireByBetweenDate(agendaEvenementBean.getId(), fromDate, toDate);
    }

    /**
     * The cut-off date is handed unchanged to the DAO's future-date query.
     */
    public List<DatehoraireBean> getByAgendaEvenementAfterDate(AgendaEvenementBean agendaEvenementBean, Date date) {
        if (agendaEvenementBean == null) {
            return Collections.emptyList();
        }
        return dao.selectFutureDateHoraireByAgendaEvenement(agendaEvenementBean.getId(), date);
    }

    /**
     * The empty list returned for a null event is immutable, so callers must not add to it.
     */
    public List<DatehoraireBean> getByAgendaEvenement(final AgendaEvenementBean agendaEvenementBean) {
        if (agendaEvenementBean == null) {
            return Collections.emptyList();
        }
        return dao.selectDateHoraireByAgendaEvenement(agendaEvenementBean.getId());
    }

    public void deleteByAgendaEvenement(final AgendaEvenementBean agendaEvenementBean) {
        if (agendaEvenementBean == null) {
            return;
        }
        dao.deleteByAgendaEvenementId(agendaEvenementBean.getId());
    }
}
