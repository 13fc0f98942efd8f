/*
 * Reads and writes rows of the DATEHORAIRE table, each a dated slot that belongs to one agenda
 * event, on top of the shared legacy DAO base. The constructor sets the table name and a row
 * mapper that turns columns into a DatehoraireBean. getParameters goes the other way for writes,
 * so the mapper, the parameter names and the columns must stay in step. Each finder starts from
 * one query filtered on the event id, then appends its own conditions and the id ordering. Dates
 * are java.sql.Date at the JDBC boundary and java.util.Date in the bean.
 */
package com.ixtevo.agenda.dao.impl;

import com.ixtevo.agenda.bean.DatehoraireBean;
import com.jsbsoft.jtf.datasource.dao.impl.mysql.AbstractLegacyDAO;

import java.util.Date;
import java.util.List;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

/**
 * DAO pour la table DATEHORAIRE
 */
public class DatehoraireDAO extends AbstractLegacyDAO<DatehoraireBean> {

    /**
     * Finders append extra conditions with AND, so this query must keep ending inside its WHERE
     * clause.
     */
    private static final String SELECT_BY_EVENEMENT = "SELECT T1.* FROM `DATEHORAIRE` T1 WHERE T1.ID_AGENDAEVENEMENT = :idAgendaEvenement";

    /**
     * Goes after any extra condition and before LIMIT, so every list comes back in ascending slot
     * id.
     */
    private static final String ORDER_BY_ID = " ORDER BY T1.ID_DATEHORAIRE ASC";

    public DatehoraireDAO() {
        tableName = "DATEHORAIRE";
        // Dates are read as java.util.Date: the callers convert them with toInstant().
        rowMapper = (rs, rowNum) -> {
            DatehoraireBean datehoraireBean = new DatehoraireBean();
            datehoraireBean.setId(rs.getLong("ID_DATEHORAIRE"));
            datehoraireBean.setIdAgendaevenement(rs.getLong("ID_AGENDAEVENEMENT"));
            // getDate gives null for a NULL column, and toDate keeps that null; otherwise the same
            // millisecond value is rewrapped as a plain java.util.Date.
            datehoraireBean.setDateDebut(toDate(rs.getDate("DATE_DEBUT")));
            datehoraireBean.setDateFin(toDate(rs.getDate("DATE_FIN")));
            // Times stay as the driver's java.sql.Time, a java.util.Date subtype, with no
            // conversion.
            datehoraireBean.setHeureDebut(rs.getTime("HEURE_DEBUT"));
            datehoraireBean.setHeureFin(rs.getTime("HEURE_FIN"));
            // getBoolean returns false for a NULL column, so a missing flag reads as not all-day.
            datehoraireBean.setJourEntier(rs.getBoolean("JOUR_ENTIER"));
            return datehoraireBean;
        };
    }

    private static Date toDate(java.sql.Date date) {
        return date == null ? null : new Date(date.getTime());
    }

    /**
     * Inverse of toDate, used both for writes and for query parameters; a null date stays null
     * instead of failing.
     */
    private static java.sql.Date toSqlDate(Date date) {
        return date == null ? null : new java.sql.Date(date.getTime());
    }

    @Override
    protected SqlParameterSource getParameters(DatehoraireBean source) {
        // The parameter names here are the bean's field names, and the base class's SQL has to
        // bind them under exactly these names.
        return new MapSqlParameterSource("id", source.getId())
            .addValue("idAgendaevenement", source.getIdAgendaevenement())
            .addValue("dateDebut", toSqlDate(source.getDateDebut()))
            .addValue("dateFin", toSqlDate(source.getDateFin()))
            .addValue("heureDebut", source.getHeureDebut())
            .addValue("heureFin", source.getHeureFin())
            .addValue("jourEntier", source.isJourEntier());
    }

    /**
     * The slot of the event with the lowest id, or null.
     */
    public DatehoraireBean selectFirstDateHoraireByAgendaEvenement(Long idAgendaEvenement) {
        // LIMIT 1 after the id ordering returns only the lowest-id slot. An event with no slot
        // gives an empty list, and so null.
        List<DatehoraireBean> result = select(SELECT_BY_EVENEMENT + ORDER_BY_ID + " LIMIT 1", new MapSqlParameterSource("idAgendaEvenement", idAgendaEvenement));
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * Slots of the event that end on or after from and start on or before to.
     */
    public List<DatehoraireBean> selectDateHoraireByBetweenDate(Long idAgendaEvenement, Date from, Date to) {
        // A slot overlaps the range when it ends on or after from and starts on or before to. With
        // from 01/12 and to 31/12, a slot from 30/11 to 02/12 matches, and one ending 30/11 does
        // not. A null bound binds NULL, and an SQL comparison with NULL matches no row.
        return select(SELECT_BY_EVENEMENT + " AND T1.DATE_FIN >= :from AND T1.DATE_DEBUT <= :to" + ORDER_BY_ID,
            new MapSqlParameterSource("idAgendaEvenement", idAgendaEvenement).addValue("from", toSqlDate(from)).addValue("to", toSqlDate(to)));
    }

    /**
     * Slots of the event that end on or after the date.
     */
    public List<DatehoraireBean> selectFutureDateHoraireByAgendaEvenement(Long idAgendaEvenement, Date date) {
        // Only the end date is compared, so a slot that started before the date but ends on or
        // after it still counts as future.
        return select(SELECT_BY_EVENEMENT + " AND T1.DATE_FIN >= :date" + ORDER_BY_ID,
            new MapSqlParameterSource("idAgendaEvenement", idAgendaEvenement).addValue("date", toSqlDate(date)));
    }

    public List<DatehoraireBean> selectDateHoraireByAgendaEvenement(Long idAgendaEvenement) {
        return select(SELECT_BY_EVENEMENT + ORDER_BY_ID, new MapSqlParameterSource("idAgendaEvenement", idAgendaEvenement));
    }

    public int deleteByAgendaEvenementId(Long idAgendaEvenement) {
        // Runs a direct update, not a base-class call, and returns the number of deleted rows: 0
        // when the event has no slot.
        return getJdbcTemplate().update("DELETE FROM `DATEHORAIRE` WHERE ID_AGENDAEVENEMENT = :idAgendaEvenement", new MapSqlParameterSource("idAgendaEvenement", idAgendaEvenement));
    }
}
