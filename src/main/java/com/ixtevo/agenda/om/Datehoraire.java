/*
 * Wraps a DatehoraireBean held in the inherited persistenceBean, and every getter and setter reads
 * or writes that bean directly. The select methods build SQL from RequeteSQL clauses and pass the
 * formatted text to the inherited select. retrieve reloads persistenceBean through commonDao by
 * id, so the id must be set first. cloneObject copies the seven slot fields into a new instance,
 * and getIdObjet/setIdObjet expose the slot id through SousObjet.
 */
package com.ixtevo.agenda.om;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.jsbsoft.jtf.database.OMContext;
import com.ixtevo.agenda.bean.DatehoraireBean;
import com.ixtevo.agenda.dao.impl.DatehoraireDAO;
import com.kportal.extension.module.plugin.objetspartages.om.SousObjet;
import com.univ.objetspartages.om.AbstractOm;
import com.univ.utils.ExceptionFicheNonTrouvee;
import com.univ.utils.sql.RequeteSQL;
import com.univ.utils.sql.clause.ClauseJoin;
import com.univ.utils.sql.clause.ClauseLimit;
import com.univ.utils.sql.clause.ClauseOrderBy;
import com.univ.utils.sql.clause.ClauseWhere;
import com.univ.utils.sql.criterespecifique.ConditionHelper;
import com.univ.utils.sql.operande.TypeOperande;

import java.sql.Time;
import java.util.Date;

@Deprecated
public class Datehoraire extends AbstractOm<DatehoraireBean, DatehoraireDAO> implements SousObjet {

    private static final long serialVersionUID = 1L;

    /**
     * Sets both ids to 0 and the all-day flag to true, leaving dates and times as they are in the
     * bean.
     */
    public void init() {
        setIdDatehoraire(0L);
        setIdAgendaevenement(0L);
        setJourEntier(Boolean.TRUE);
    }

    /**
     * Loads the slots of events whose ID_META equals idMetatag, ordered by ascending slot id. The
     * join links each slot to its event on ID_AGENDAEVENEMENT. Because the WHERE tests
     * AEVT.ID_META, a slot with no matching event row has NULL there and drops out, so the LEFT
     * JOIN returns the same rows an inner join would.
     */
    public void selectDateHoraireParFiche(Long idMetatag) throws Exception {
        RequeteSQL requeteSQL = new RequeteSQL();
        ClauseJoin join = new ClauseJoin();
        ClauseWhere where = new ClauseWhere();
        ClauseOrderBy orderBy = new ClauseOrderBy("T1.ID_DATEHORAIRE", ClauseOrderBy.SensDeTri.ASC);

        join.setTypeJointure(ClauseJoin.TypeJointure.LEFT_JOIN);
        join.setNomTable("AGENDAEVENEMENT AEVT");
        join.on(ConditionHelper.critereJointureSimple("AEVT.ID_AGENDAEVENEMENT", "T1.ID_AGENDAEVENEMENT"));

        where.setPremiereCondition(ConditionHelper.egal("AEVT.ID_META", idMetatag, TypeOperande.LONG));

        requeteSQL.join(join);
        requeteSQL.where(where);
        requeteSQL.orderBy(orderBy);

        select(requeteSQL.formaterRequete());
    }

    /**
     * Ascending slot-id order with LIMIT 1 yields the event's slot with the lowest ID_DATEHORAIRE;
     * for example, slots 12, 7 and 30 give 7.
     */
    public void selectFirstDateHoraireByAgendaEvenement(Long idAgendaEvenement) throws Exception {
        RequeteSQL requeteSQL = new RequeteSQL();
        ClauseWhere where = new ClauseWhere();
        ClauseOrderBy orderBy = new ClauseOrderBy("T1.ID_DATEHORAIRE", ClauseOrderBy.SensDeTri.ASC);
        ClauseLimit limit = new ClauseLimit(1);

        where.setPremiereCondition(ConditionHelper.egal("T1.ID_AGENDAEVENEMENT", idAgendaEvenement, TypeOperande.LONG));

        requeteSQL.where(where);
        requeteSQL.orderBy(orderBy);
        requeteSQL.limit(limit);

        select(requeteSQL.formaterRequete());
    }

    /**
     * Same filter without the limit: all slots of the event, in ascending ID_DATEHORAIRE order.
     */
    public void selectDateHoraireByAgendaEvenement(Long idAgendaEvenement) throws Exception {
        RequeteSQL requeteSQL = new RequeteSQL();
        ClauseWhere where = new ClauseWhere();
        ClauseOrderBy orderBy = new ClauseOrderBy("T1.ID_DATEHORAIRE", ClauseOrderBy.SensDeTri.ASC);

        where.setPremiereCondition(ConditionHelper.egal("T1.ID_AGENDAEVENEMENT", idAgendaEvenement, TypeOperande.LONG));

        requeteSQL.where(where);
        requeteSQL.orderBy(orderBy);

        select(requeteSQL.formaterRequete());
    }

    /**
     * Builds a new instance and copies the seven slot fields through its setters; the Date and
     * Time objects copied are whatever this bean's getters return.
     */
    public Datehoraire cloneObject(){
        Datehoraire dah = new Datehoraire();
        dah.setDateDebut(getDateDebut());
        dah.setDateFin(getDateFin());
        dah.setHeureDebut(getHeureDebut());
        dah.setHeureFin(getHeureFin());
        dah.setIdAgendaevenement(getIdAgendaevenement());
        dah.setIdDatehoraire(getIdDatehoraire());
        dah.setJourEntier(isJourEntier());
        return dah;
    }

    @Override
    @JsonIgnore
    public Long getIdObjet() {
        return getIdDatehoraire();
    }

    @Override
    @JsonIgnore
    public void setIdObjet(Long id){
        setIdDatehoraire(id);
    }

    @Override
    public void setCtx(OMContext ctx) {
        // do nothing
    }

    /**
     * Only a non-zero id triggers a lookup, and with id 0 the current bean is kept. A found bean
     * replaces persistenceBean outright, so values set before the call other than the id are lost.
     * With no match, persistenceBean is left null and ExceptionFicheNonTrouvee is raised. A null
     * id throws NullPointerException when the Long is unboxed for the != 0 test.
     */
    @Override
    public void retrieve() throws Exception {
        if (this.getIdDatehoraire() != 0) {
            this.persistenceBean = commonDao.getById(this.getIdDatehoraire());
            if (persistenceBean == null) {
                throw new ExceptionFicheNonTrouvee("unable to find any content with this id");
            }
        }
    }

    /**
     * Setters write straight into persistenceBean; set the id, then call retrieve, because
     * retrieve overwrites whatever other setters stored earlier.
     */
    public void setIdDatehoraire(Long idDatehoraire) {
        persistenceBean.setId(idDatehoraire);
    }

    public void setIdAgendaevenement(Long idAgendaEvenement) {
        persistenceBean.setIdAgendaevenement(idAgendaEvenement);
    }

    public void setDateDebut(Date dateDebut) {
        persistenceBean.setDateDebut(dateDebut);
    }

    public void setDateFin(Date dateFin) {
        persistenceBean.setDateFin(dateFin);
    }

    public void setHeureDebut(Time date) {
        persistenceBean.setHeureDebut(date);
    }

    public void setHeureFin(Time date) {
        persistenceBean.setHeureFin(date);
    }

    public void setJourEntier(boolean jourEntier) {
        persistenceBean.setJourEntier(jourEntier);
    }

    /**
     * Getters read persistenceBean on each call; after a failed retrieve that field is null and
     * they throw NullPointerException.
     */
    public Long getIdDatehoraire() {
        return persistenceBean.getId();
    }

    public Long getIdAgendaevenement() {
        return persistenceBean.getIdAgendaevenement();
    }

    public Date getDateDebut() {
        return persistenceBean.getDateDebut();
    }

    public Date getDateFin() {
        return persistenceBean.getDateFin();
    }

    public Time getHeureDebut() {
        return persistenceBean.getHeureDebut();
    }

    public Time getHeureFin() {
        return persistenceBean.getHeureFin();
    }

    public boolean isJourEntier() {
        return persistenceBean.isJourEntier();
    }

}
