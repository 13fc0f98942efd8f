/*
 * Maps AGENDAEVENEMENT rows to AgendaEvenementBean and back on top of AbstractLegacyDAO. It uses
 * the same columns, JSON recurrence handling and parameter keys as AgendaEvenementDAO, but offers
 * no search method. The constructor sets the table name and the row mapper that the inherited
 * methods use, and getParameters supplies the named values for writes. The class is marked
 * deprecated.
 */
package com.ixtevo.agenda.dao.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.jsbsoft.jtf.datasource.dao.impl.mysql.AbstractLegacyDAO;
import com.jsbsoft.jtf.datasource.exceptions.ParametersDataSourceException;
import com.ixtevo.agenda.bean.AgendaEvenementBean;
import com.ixtevo.agenda.om.Recurrence;
import com.univ.utils.json.CodecJSon;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

/**
 * DAO pour la table AGENDAEVENEMENT
 */
@Deprecated
public class AgendaEvenementLegacyDAO extends AbstractLegacyDAO<AgendaEvenementBean> {

    private static final Logger LOG = LoggerFactory.getLogger(AgendaEvenementLegacyDAO.class);

    @SuppressWarnings("unchecked")
    public AgendaEvenementLegacyDAO() {
        tableName = "AGENDAEVENEMENT";
        rowMapper = (rs, rowNum) -> {
            AgendaEvenementBean agendaEvenementBean = new AgendaEvenementBean();
            agendaEvenementBean.setId(rs.getLong("ID_AGENDAEVENEMENT"));
            agendaEvenementBean.setIdMeta(rs.getLong("ID_META"));
            agendaEvenementBean.setCategorie(rs.getString("CATEGORIE"));
            agendaEvenementBean.setThematique(rs.getString("THEMATIQUE"));
            agendaEvenementBean.setLieu(rs.getString("LIEU"));
            agendaEvenementBean.setThematique(rs.getString("THEMATIQUE"));
            // getInt returns 0 for SQL NULL, so a missing priority comes back as 0 rather than
            // null; ID_META behaves the same way through getLong.
            agendaEvenementBean.setPrioriteAffichage(rs.getInt("PRIORITE_AFFICHAGE"));
            agendaEvenementBean.setAffichageVues(rs.getString("AFFICHAGE_VUES"));
            agendaEvenementBean.setComplement(rs.getString("COMPLEMENT"));

            String recurence = rs.getString("RECURENCE");
            // Only a non-blank value is decoded, so the empty string stored for a missing
            // recurrence reads back as a null recurrence.
            if (StringUtils.isNotBlank(recurence)) {
                try {
                    agendaEvenementBean.setRecurrence(CodecJSon.<Recurrence>decodeStringJSonToClass(recurence, new TypeReference<Recurrence>() {
                    }));
                } catch (IOException e) {
                    // A decoding error is logged, and the row is still returned without a
                    // recurrence.
                    LOG.error("impossible de désérialiser les données de récurence", e);
                }
            }


            return agendaEvenementBean;
        };
    }

    @Override
    protected SqlParameterSource getParameters(AgendaEvenementBean source) {

        MapSqlParameterSource ps = new MapSqlParameterSource("id", source.getId());
        ps.addValue("idMeta", source.getIdMeta());
        ps.addValue("categorie", source.getCategorie());
        ps.addValue("thematique", source.getThematique());
        ps.addValue("lieu", source.getLieu());
        ps.addValue("prioriteAffichage", source.getPrioriteAffichage());
        ps.addValue("affichageVues", source.getAffichageVues());
        ps.addValue("complement", source.getComplement());

        try {
            if (source.getRecurrence() != null) {
                ps.addValue("recurence", CodecJSon.encodeObjectToJSonInString(source.getRecurrence()));
            } else {
                // Stores an empty string rather than NULL when there is no recurrence, matching
                // the blank check in the row mapper.
                ps.addValue("recurence", "");
            }
        } catch (IOException e) {
            // A JSON encoding failure aborts parameter building, and the message names the bean
            // id.
            throw new ParametersDataSourceException(String.format("Une erreur est survenue lors de la génération des paramètres pour l'objet AgendaEvenementBean portant l'id %d", source.getId()), e);
        }
        return ps;
    }

}
