/*
 * Reads and writes AGENDAEVENEMENT rows through the inherited plugin DAO: the constructor installs
 * the table name and a row mapper, getParameters turns a bean into named values, and select runs a
 * filtered search. The Recurrence value travels as JSON text in the RECURENCE column, encoded in
 * getParameters and decoded in the row mapper, with an empty string standing for no recurrence.
 * The search joins METATAG for shared record metadata and DATEHORAIRE for time slots. It then
 * hands object-type and section filtering and the row limit to shared SQL helpers, before running
 * the query through the inherited select.
 */
package com.ixtevo.agenda.dao.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.jsbsoft.jtf.core.ApplicationContextManager;
import com.jsbsoft.jtf.core.Formateur;
import com.jsbsoft.jtf.database.OMContext;
import com.jsbsoft.jtf.datasource.exceptions.ParametersDataSourceException;
import com.ixtevo.agenda.bean.AgendaEvenementBean;
import com.ixtevo.agenda.om.Recurrence;
import com.ixtevo.agenda.processus.ControleurAgenda;
import com.kportal.extension.module.plugin.dao.AbstractPluginDAO;
import com.univ.objetspartages.om.FicheUniv;
import com.univ.objetspartages.om.ReferentielObjets;
import com.univ.utils.Chaine;
import com.univ.utils.ContexteDao;
import com.univ.utils.json.CodecJSon;
import com.univ.utils.sql.RequeteSQL;
import com.univ.utils.sql.clause.ClauseJoin;
import com.univ.utils.sql.clause.ClauseLimit;
import com.univ.utils.sql.clause.ClauseOrderBy;
import com.univ.utils.sql.clause.ClauseWhere;
import com.univ.utils.sql.condition.ConditionList;
import com.univ.utils.sql.criterespecifique.ConditionHelper;
import com.univ.utils.sql.criterespecifique.LimitHelper;
import com.univ.utils.sql.criterespecifique.RequeteSQLHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

/**
 * DAO pour la table AGENDAEVENEMENT
 */
public class AgendaEvenementDAO extends AbstractPluginDAO<AgendaEvenementBean> {

    private static final Logger LOG = LoggerFactory.getLogger(AgendaEvenementDAO.class);

    @SuppressWarnings("unchecked")
    public AgendaEvenementDAO() {
        // Also forms the FROM clause of the search query built in select.
        tableName = "AGENDAEVENEMENT";
        rowMapper = (rs, rowNum) -> {
            AgendaEvenementBean agendaEvenementBean = new AgendaEvenementBean();
            agendaEvenementBean.setId(rs.getLong("ID_AGENDAEVENEMENT"));
            // getLong returns 0 for a NULL column, so idMeta comes back as 0 rather than null; the
            // same holds for PRIORITE_AFFICHAGE, read with getInt below.
            agendaEvenementBean.setIdMeta(rs.getLong("ID_META"));
            agendaEvenementBean.setCategorie(rs.getString("CATEGORIE"));
            agendaEvenementBean.setThematique(rs.getString("THEMATIQUE"));
            agendaEvenementBean.setLieu(rs.getString("LIEU"));
            agendaEvenementBean.setThematique(rs.getString("THEMATIQUE"));
            agendaEvenementBean.setPrioriteAffichage(rs.getInt("PRIORITE_AFFICHAGE"));
            agendaEvenementBean.setAffichageVues(rs.getString("AFFICHAGE_VUES"));
            agendaEvenementBean.setComplement(rs.getString("COMPLEMENT"));

            // A null or blank RECURENCE leaves the bean's recurrence null; this includes the empty
            // string that getParameters writes when there is no recurrence.
            String recurence = rs.getString("RECURENCE");
            if (StringUtils.isNotBlank(recurence)) {
                try {
                    agendaEvenementBean.setRecurrence(CodecJSon.<Recurrence>decodeStringJSonToClass(recurence, new TypeReference<Recurrence>() {
                    }));
                } catch (IOException e) {
                    // Malformed JSON is only logged: the row is still returned without a
                    // recurrence, so one bad row does not abort the whole query.
                    LOG.error("impossible de désérialiser les données de récurence", e);
                }
            }


            return agendaEvenementBean;
        };
    }

    @Override
    protected SqlParameterSource getParameters(AgendaEvenementBean source) {

        // Keys are id, idMeta, categorie, thematique, lieu, prioriteAffichage, affichageVues,
        // complement and recurence (spelled with one r, like the column); a null bean field is
        // passed as a null value.
        MapSqlParameterSource ps = new MapSqlParameterSource("id", source.getId());
        ps.addValue("idMeta", source.getIdMeta());
        ps.addValue("categorie", source.getCategorie());
        ps.addValue("thematique", source.getThematique());
        ps.addValue("lieu", source.getLieu());
        ps.addValue("prioriteAffichage", source.getPrioriteAffichage());
        ps.addValue("affichageVues", source.getAffichageVues());
        ps.addValue("complement", source.getComplement());

        try {
            // A missing recurrence is written as an empty string rather than NULL, and the row
            // mapper reads that back as no recurrence.
            if (source.getRecurrence() != null) {
                ps.addValue("recurence", CodecJSon.encodeObjectToJSonInString(source.getRecurrence()));
            } else {
                ps.addValue("recurence", "");
            }
        } catch (IOException e) {
            // A JSON encoding failure stops parameter building, and the message carries the bean
            // id.
            throw new ParametersDataSourceException(String.format("Une erreur est survenue lors de la génération des paramètres pour l'objet AgendaEvenementBean portant l'id %d", source.getId()), e);
        }
        return ps;
    }

    /**
     * Fonction de recherche multi critère dans la table AgendaEvenement
     *
     * @param intitule il s'agit du titre de l'évènement
     * @param thematique thematique de l'évènement
     * @param categorie categorie de l'évènement
     * @param dtstart date de début
     * @param dtend date de fin
     * @param nombre nombre limite de sortie
     * @param codeRubrique code rubrique
     * @param codeRattachement code rattachement
     * @param langue langue de recherche
     * @param etatObjet état de l'objet
     * @param codeRedacteur code Redacteur de l'évènement
     * @param code code
     * @param lieu lieu de l'évènement
     * @param ids identifiants des fiches, séparés par des points-virgules
     * @param contexte OMContext
     * @return resultat de la requete: table formée par une liste de AgendaEvenementBean
     */
    public List<AgendaEvenementBean> select(String intitule, String thematique, String categorie, Date dtstart, Date dtend,
                                            String nombre, String codeRubrique, String codeRattachement, String langue,
                                            String etatObjet, String codeRedacteur, String code, String lieu, String ids, OMContext contexte) {
        OMContext ctx = contexte;
        // DISTINCT collapses the repeated rows that the DATEHORAIRE join yields when an event has
        // several time slots; only T1 columns are selected, which is all the row mapper reads.
        String baseQuery = "SELECT DISTINCT T1.* FROM `" + tableName + "` T1 ";
        RequeteSQL requeteSelect = new RequeteSQL();

        // Both joins are INNER, so an event appears only if it has a matching METATAG row and at
        // least one DATEHORAIRE row.
        ClauseJoin join = new ClauseJoin();
        join.setTypeJointure(ClauseJoin.TypeJointure.INNER_JOIN);
        join.setNomTable("METATAG META");
        join.on(ConditionHelper.critereJointureSimple("T1.ID_META","META.ID_METATAG"));
        ClauseJoin joinb = new ClauseJoin();
        joinb.setTypeJointure(ClauseJoin.TypeJointure.INNER_JOIN);
        joinb.setNomTable("DATEHORAIRE DATH");
        joinb.on(ConditionHelper.critereJointureSimple("DATH.ID_AGENDAEVENEMENT","T1.ID_AGENDAEVENEMENT"));

        requeteSelect.join(join);
        requeteSelect.join(joinb);

        ClauseWhere where = new ClauseWhere();
        // The title match is a substring search, with % on both sides: "conf" matches "Annual
        // conference".
        if (StringUtils.isNotEmpty(intitule)) {
            where.setPremiereCondition(ConditionHelper.like("META.META_LIBELLE_FICHE",intitule, "%", "%"));
        }
        // An empty value or "0000" adds no filter. Otherwise the four prefix/suffix pairs match
        // the value stored alone, first, last or in the middle of a semicolon-separated list. For
        // "sport" they accept "sport", "sport;music", "music;sport" and "art;sport;music", but not
        // "sports".
        if (StringUtils.isNotEmpty(thematique) && !"0000".equals(thematique)) {
            ConditionList listThematique = new ConditionList(ConditionHelper.like("T1.THEMATIQUE",thematique, "", ""));
            listThematique.or(ConditionHelper.like("T1.THEMATIQUE",thematique, "", ";%"));
            listThematique.or(ConditionHelper.like("T1.THEMATIQUE",thematique, "%;", ""));
            listThematique.or(ConditionHelper.like("T1.THEMATIQUE",thematique, "%;", ";%"));
            where.and(listThematique);
        }
        // Same four semicolon-list patterns and the same "0000" bypass as thematique.
        if (StringUtils.isNotEmpty(categorie) && !"0000".equals(categorie)) {
            ConditionList listCategorie = new ConditionList(ConditionHelper.like("T1.CATEGORIE",categorie, "", ""));
            listCategorie.or(ConditionHelper.like("T1.CATEGORIE",categorie, "", ";%"));
            listCategorie.or(ConditionHelper.like("T1.CATEGORIE",categorie, "%;", ""));
            listCategorie.or(ConditionHelper.like("T1.CATEGORIE",categorie, "%;", ";%"));
            where.and(listCategorie);
        }
        // The requested start is checked against each slot's end date, and the requested end
        // against its start date; a bound that estSaisie reports as not entered adds no condition.
        if (Formateur.estSaisie(dtstart)) {
            where.and(ConditionHelper.critereDateDebut("DATH.DATE_FIN",dtstart));
        }
        if (Formateur.estSaisie(dtend)) {
            where.and(ConditionHelper.critereDateFin("DATH.DATE_DEBUT",dtend));
        }
        if (StringUtils.isNotEmpty(codeRattachement)) {
            where.and(ConditionHelper.getConditionStructure("META.META_CODE_RATTACHEMENT",codeRattachement));
        }
        // Language and state are exact matches on META columns, skipped when empty or "0000".
        if (StringUtils.isNotEmpty(langue) && !"0000".equals(langue)) {
            where.and(ConditionHelper.egalVarchar("META.META_LANGUE",langue));
        }
        if (StringUtils.isNotEmpty(etatObjet) && !"0000".equals(etatObjet)) {
            where.and(ConditionHelper.egalVarchar("META.META_ETAT_OBJET",etatObjet));
        }
        // Lieu uses the same four semicolon-list patterns and the same "0000" bypass as thematique
        // and categorie.
        if (StringUtils.isNotEmpty(lieu) && !"0000".equals(lieu)) {
            ConditionList listSiteEvt = new ConditionList(ConditionHelper.like("T1.LIEU",lieu, "", ""));
            listSiteEvt.or(ConditionHelper.like("T1.LIEU",lieu, "", ";%"));
            listSiteEvt.or(ConditionHelper.like("T1.LIEU",lieu, "%;", ""));
            listSiteEvt.or(ConditionHelper.like("T1.LIEU",lieu, "%;", ";%"));
            where.and(listSiteEvt);
        }
        // The writer and record-code filters have no "0000" bypass: any non-empty value is matched
        // exactly.
        if (StringUtils.isNotEmpty(codeRedacteur)) {
            where.and(ConditionHelper.egalVarchar("META.META_CODE_REDACTEUR",codeRedacteur));
        }
        if (StringUtils.isNotEmpty(code)) {
            where.and(ConditionHelper.egalVarchar("META.META_CODE",code));
        }
        // ids holds record ids separated by semicolons, such as "12;15";
        // Chaine.getVecteurPointsVirgules turns it into the value list of the IN condition on
        // META.META_ID_FICHE.
        if (StringUtils.isNotEmpty(ids) && !"0000".equals(ids)) {
            where.and(ConditionHelper.in("META.META_ID_FICHE", Chaine.getVecteurPointsVirgules(ids)));
        }
        List<FicheUniv> lstFiche = new ArrayList<>();
        // The helpers below receive the context, so a missing one is replaced by a new
        // ContexteDao.
        if (ctx == null) {
            ctx = new ContexteDao();
        }

        // Keeps one instance of each registered object type whose class the agenda controller
        // reports as active; a type whose instantiation yields null is skipped. The controller
        // bean is fetched from the application context on every pass.
        for (String codeObjet : ReferentielObjets.getListeCodesObjet()) {
            ControleurAgenda controleur = (ControleurAgenda) ApplicationContextManager.getBean("agenda", "controleurAgenda");
            FicheUniv fiche = ReferentielObjets.instancierFiche(codeObjet);
            if (fiche != null && controleur.isActive(fiche.getClass().getName())) {
                lstFiche.add(fiche);
            }
        }
        // The filters are attached before the helper call, so the request the helper receives
        // already holds them.
        requeteSelect.where(where);
        // Passes the active object types and the section code to the shared meta-query helper; the
        // request it returns replaces the local one from here on.
        requeteSelect = RequeteSQLHelper.getRequeteGeneriqueMeta(requeteSelect, ctx, lstFiche, codeRubrique);
        // ORDER BY
        ClauseOrderBy orderBy = new ClauseOrderBy("DATH.DATE_DEBUT", ClauseOrderBy.SensDeTri.ASC);
        // Results sort by slot start date, then start hour, then object label, all ascending, so
        // slots on the same day come out in time order.
        orderBy.orderBy("DATH.HEURE_DEBUT",ClauseOrderBy.SensDeTri.ASC);
        orderBy.orderBy("META.META_LIBELLE_OBJET",ClauseOrderBy.SensDeTri.ASC);
        requeteSelect.orderBy(orderBy);
        // LIMIT
        ClauseLimit limite = LimitHelper.ajouterCriteresLimitesEtOptimisation(ctx, nombre);
        // The row limit comes from the nombre string and the context, through LimitHelper.
        requeteSelect.limit(limite);

        // formaterRequete writes every criterion into the SQL text, so nothing is bound and an
        // empty parameter map is passed.
        return this.select(baseQuery + requeteSelect.formaterRequete(), new MapSqlParameterSource());
    }

}
