/*
 * Legacy data object for an agenda event, backed by the inherited persistenceBean and commonDao.
 * Its accessors read and write that bean directly, retrieve reloads it by id, and the select
 * methods build SQL through the RequeteSQL builder and hand the formatted text to the inherited
 * select(String). The main search joins the event to its meta record and its date slots, then
 * combines optional filters, generic meta criteria for the agenda-enabled content types, an
 * ordering and a row limit. getSousObjets exposes the event's date slots as Datehoraire
 * sub-objects.
 */
package com.ixtevo.agenda.om;

import com.jsbsoft.jtf.core.ApplicationContextManager;
import com.jsbsoft.jtf.core.Formateur;
import com.jsbsoft.jtf.database.OMContext;
import com.ixtevo.agenda.bean.AgendaEvenementBean;
import com.ixtevo.agenda.bean.DatehoraireBean;
import com.ixtevo.agenda.dao.impl.AgendaEvenementLegacyDAO;
import com.ixtevo.agenda.processus.ControleurAgenda;
import com.ixtevo.agenda.service.ServiceDateHoraire;
import com.kportal.extension.module.plugin.objetspartages.om.ObjetPluginContenu;
import com.kportal.extension.module.plugin.objetspartages.om.ObjetPluginContenuHelper;
import com.kportal.extension.module.plugin.objetspartages.om.SousObjet;
import com.univ.objetspartages.om.AbstractOm;
import com.univ.objetspartages.om.FicheUniv;
import com.univ.objetspartages.om.ReferentielObjets;
import com.univ.utils.Chaine;
import com.univ.utils.ContexteDao;
import com.univ.utils.ContexteUtil;
import com.univ.utils.ExceptionFicheNonTrouvee;
import com.univ.utils.sql.RequeteSQL;
import com.univ.utils.sql.clause.ClauseJoin;
import com.univ.utils.sql.clause.ClauseLimit;
import com.univ.utils.sql.clause.ClauseOrderBy;
import com.univ.utils.sql.clause.ClauseWhere;
import com.univ.utils.sql.condition.ConditionList;
import com.univ.utils.sql.criterespecifique.ConditionHelper;
import com.univ.utils.sql.criterespecifique.LimitHelper;
import com.univ.utils.sql.criterespecifique.RequeteSQLHelper;
import com.univ.utils.sql.operande.TypeOperande;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class AgendaEvenement extends AbstractOm<AgendaEvenementBean, AgendaEvenementLegacyDAO> implements ObjetPluginContenu {

    private static final Logger LOG = LoggerFactory.getLogger(AgendaEvenement.class);

    // --- CTX
    public void setCtx(OMContext ctx) {
    }

    /**
     * With an id of 0 nothing is loaded and the bean keeps its current values; otherwise the bean
     * is replaced by the DAO result, and a missing row raises ExceptionFicheNonTrouvee.
     */
    public void retrieve() throws Exception {
        if (this.getIdAgendaevenement() != 0) {
            persistenceBean = commonDao.getById(this.getIdAgendaevenement());
            if (null == persistenceBean) {
                throw new ExceptionFicheNonTrouvee("unable to find any content with this id");
            }
        }
    }

    // Setters
    public void setIdAgendaevenement(Long idAgendaevenement) {
        // Every setter and getter here goes straight to persistenceBean, so after retrieve or init
        // they see the reloaded or reset values.
        persistenceBean.setId(idAgendaevenement);
    }

    public void setIdMeta(Long idMeta) {
        persistenceBean.setIdMeta(idMeta);
    }

    public void setCategorie(String categorie) {
        persistenceBean.setCategorie(categorie);
    }

    public void setThematique(String thematique) {
        persistenceBean.setThematique(thematique);
    }

    public void setLieu(String lieu) {
        persistenceBean.setLieu(lieu);
    }

    public void setComplement(String complement) {
        persistenceBean.setComplement(complement);
    }

    public void setRecurrence(Recurrence recurrence) {
        persistenceBean.setRecurrence(recurrence);
    }

    // Getters
    public Long getIdAgendaevenement() {
        return persistenceBean.getId();
    }

    public Long getIdMeta() {
        return persistenceBean.getIdMeta();
    }

    public String getCategorie() {
        return persistenceBean.getCategorie();
    }

    public String getThematique() {
        return persistenceBean.getThematique();
    }

    public String getLieu() {
        return persistenceBean.getLieu();
    }

    public String getComplement() {
        return persistenceBean.getComplement();
    }

    public Recurrence getRecurrence() {
        return persistenceBean.getRecurrence();
    }

    public Integer getPrioriteAffichage() {
        return persistenceBean.getPrioriteAffichage();
    }

    public void setPrioriteAffichage(Integer prioriteAffichage) {
        this.persistenceBean.setPrioriteAffichage(prioriteAffichage);
    }

    public String getAffichageVues() {
        return persistenceBean.getAffichageVues();
    }

    public void setAffichageVues(String affichageVues) {
        persistenceBean.setAffichageVues(affichageVues);
    }

    // ------------------------------------------------------------------
    // Méthodes spécifiques
    // ------------------------------------------------------------------
    public void init() {
        // Resets to the empty state: ids at 0, text fields at empty strings, display priority at 0
        // and no recurrence.
        persistenceBean.setId(0L);
        persistenceBean.setIdMeta(0L);
        persistenceBean.setCategorie("");
        persistenceBean.setThematique("");
        persistenceBean.setLieu("");
        persistenceBean.setComplement("");
        persistenceBean.setRecurrence(null);
        persistenceBean.setAffichageVues("");
        persistenceBean.setPrioriteAffichage(0);
        persistenceBean.setRecurrence(null);
    }

    public String getLibelleAffichable() {
        // Example: an event with id 42 is labelled Agendaevenement 42.
        return "Agendaevenement " + persistenceBean.getId();
    }

    /**
     * Sélectionne les événements rattachés à la méta donnée, triés par identifiant
     */
    public void selectAgendaEvenementParIdMeta(Long idMetatag) {
        // Keeps events whose meta id equals the argument, in ascending event id order.
        RequeteSQL requeteSelect = new RequeteSQL();
        ClauseWhere where = new ClauseWhere();
        ClauseOrderBy orderBy = new ClauseOrderBy("T1.ID_AGENDAEVENEMENT", ClauseOrderBy.SensDeTri.ASC);
        where.setPremiereCondition(ConditionHelper.egal("T1.ID_META", idMetatag, TypeOperande.LONG));
        requeteSelect.where(where);
        requeteSelect.orderBy(orderBy);
        this.select(requeteSelect.formaterRequete());
    }

    /**
     * Methode qui effectue une recherche sur les informations d'une fiche d'agenda
     */
    public int select(String intitule, String thematique, String categorie, Date dtstart, Date dtend, String nombre, String codeRubrique, String codeRattachement,
        String langue, String etatObjet, String codeRedacteur, String code, String lieu, String ids)
        throws Exception {

        // Each filter argument that is empty, or equals the 0000 placeholder where that is
        // checked, adds no condition; the others are combined with AND.
        RequeteSQL requeteSelect = new RequeteSQL();

        // Inner joins keep only events that have a meta record and at least one DATEHORAIRE slot.
        ClauseJoin join = new ClauseJoin();
        join.setTypeJointure(ClauseJoin.TypeJointure.INNER_JOIN);
        join.setNomTable("METATAG META");
        join.on(ConditionHelper.critereJointureSimple("T1.ID_META", "META.ID_METATAG"));

        ClauseJoin join2 = new ClauseJoin();
        join2.setTypeJointure(ClauseJoin.TypeJointure.INNER_JOIN);
        join2.setNomTable("DATEHORAIRE DATH");
        join2.on(ConditionHelper.critereJointureSimple("DATH.ID_AGENDAEVENEMENT", "T1.ID_AGENDAEVENEMENT"));

        requeteSelect.join(join);
        requeteSelect.join(join2);

        ClauseWhere where = new ClauseWhere();

        // Si intitule :
        if (StringUtils.isNotEmpty(intitule)) {
            where.setPremiereCondition(ConditionHelper.like("META.META_LIBELLE_FICHE", intitule, "%", "%"));
        }

        // Si thématique :
        if (StringUtils.isNotEmpty(thematique) && !thematique.equals("0000")) {
            // A semicolon-separated field matches when the value is the whole field, its first
            // item, its last item or a middle item. Example: A matches A, A;B, B;A and B;A;C, but
            // not AB.
            ConditionList listThematique = new ConditionList(ConditionHelper.like("T1.THEMATIQUE", thematique, "", ""));
            listThematique.or(ConditionHelper.like("T1.THEMATIQUE", thematique, "", ";%"));
            listThematique.or(ConditionHelper.like("T1.THEMATIQUE", thematique, "%;", ""));
            listThematique.or(ConditionHelper.like("T1.THEMATIQUE", thematique, "%;", ";%"));
            where.and(listThematique);
        }

        // Si categorie :
        if (StringUtils.isNotEmpty(categorie) && !categorie.equals("0000")) {
            // Same four-pattern list match as for the theme, applied to the category field.
            ConditionList listCategorie = new ConditionList(ConditionHelper.like("T1.CATEGORIE", categorie, "", ""));
            listCategorie.or(ConditionHelper.like("T1.CATEGORIE", categorie, "", ";%"));
            listCategorie.or(ConditionHelper.like("T1.CATEGORIE", categorie, "%;", ""));
            listCategorie.or(ConditionHelper.like("T1.CATEGORIE", categorie, "%;", ";%"));
            where.and(listCategorie);
        }

        // Si dtStart :
        if (Formateur.estSaisie(dtstart)) {
            where.and(ConditionHelper.critereDateDebut("DATH.DATE_FIN", dtstart));
        }

        // Si dtEnd :
        if (Formateur.estSaisie(dtend)) {
            where.and(ConditionHelper.critereDateFin("DATH.DATE_DEBUT", dtend));
        }

        // Si codeRattachement :
        if (StringUtils.isNotEmpty(codeRattachement)) {
            where.and(ConditionHelper.getConditionStructure("META.META_CODE_RATTACHEMENT", codeRattachement));
        }

        // Si langue :
        if (StringUtils.isNotEmpty(langue) && !langue.equals("0000")) {
            where.and(ConditionHelper.egalVarchar("META.META_LANGUE", langue));
        }

        // Si etat de la fiche
        if (StringUtils.isNotEmpty(etatObjet) && !etatObjet.equals("0000")) {
            where.and(ConditionHelper.egalVarchar("META.META_ETAT_OBJET", etatObjet));
        }

        // Si lieu :
        if (StringUtils.isNotEmpty(lieu) && !lieu.equals("0000")) {
            // Same four-pattern list match, applied to the place field.
            ConditionList listSiteEvt = new ConditionList(ConditionHelper.like("T1.LIEU", lieu, "", ""));
            listSiteEvt.or(ConditionHelper.like("T1.LIEU", lieu, "", ";%"));
            listSiteEvt.or(ConditionHelper.like("T1.LIEU", lieu, "%;", ""));
            listSiteEvt.or(ConditionHelper.like("T1.LIEU", lieu, "%;", ";%"));
            where.and(listSiteEvt);
        }

        // The redactor and code filters below are exact matches and have no 0000 placeholder; only
        // the ids filter does.
        if (StringUtils.isNotEmpty(codeRedacteur)) {
            where.and(ConditionHelper.egalVarchar("META.META_CODE_REDACTEUR", codeRedacteur));
        }

        // criteres sur le code
        if (StringUtils.isNotEmpty(code)) {
            where.and(ConditionHelper.egalVarchar("META.META_CODE", code));
        }

        // criteres sur les identifiants
        if (StringUtils.isNotEmpty(ids) && !"0000".equals(ids)) {
            where.and(ConditionHelper.in("META.META_ID_FICHE", Chaine.getVecteurPointsVirgules(ids)));
        }

        // On ajoute les critères génériques sur les objets actifs pour l'agenda
        List<FicheUniv> lstFiche = new ArrayList<>();

        // A ContexteDao is created when no current context is found, so the generic meta criteria
        // and the limit below always receive a context.
        OMContext contexteUniv = ContexteUtil.getContexteUniv();
        if (null == contexteUniv) {
            contexteUniv = new ContexteDao();
        }

        // Builds a sample fiche for each registered object code and keeps only those whose class
        // the agenda controller reports active; this list drives the generic meta criteria.
        for (String codeObjet : ReferentielObjets.getListeCodesObjet()) {
            ControleurAgenda controleur = (ControleurAgenda) ApplicationContextManager.getBean("agenda", "controleurAgenda");
            FicheUniv fiche = ReferentielObjets.instancierFiche(codeObjet);
            if (fiche != null && controleur.isActive(fiche.getClass().getName())) {
                lstFiche.add(fiche);
            }
        }

        requeteSelect.where(where);
        // The filters must be set on the query before this call, and the query it returns replaces
        // the local one.
        requeteSelect = RequeteSQLHelper.getRequeteGeneriqueMeta(requeteSelect, contexteUniv, lstFiche, codeRubrique);

        // Sorted by slot start date, then start hour, then object label.
        ClauseOrderBy orderBy = new ClauseOrderBy("DATH.DATE_DEBUT", ClauseOrderBy.SensDeTri.ASC);
        orderBy.orderBy("DATH.HEURE_DEBUT", ClauseOrderBy.SensDeTri.ASC);
        orderBy.orderBy("META.META_LIBELLE_OBJET", ClauseOrderBy.SensDeTri.ASC);
        requeteSelect.orderBy(orderBy);

        // The row limit is derived from the nombre text by the helper, using the same context.
        ClauseLimit limite = LimitHelper.ajouterCriteresLimitesEtOptimisation(contexteUniv, nombre);
        requeteSelect.limit(limite);

        // Returns the count reported by the inherited select.
        return this.select(requeteSelect.formaterRequete());
    }

    /**
     * Builds a new instance and fills each field through the setters from this object's getters.
     */
    public AgendaEvenement cloneObject() {
        AgendaEvenement agt = new AgendaEvenement();
        agt.setAffichageVues(this.getAffichageVues());
        agt.setCategorie(this.getCategorie());
        agt.setComplement(this.getComplement());
        agt.setIdAgendaevenement(this.getIdAgendaevenement());
        agt.setIdMeta(this.getIdMeta());
        agt.setLieu(this.getLieu());
        agt.setPrioriteAffichage(this.getPrioriteAffichage());
        agt.setRecurrence(this.getRecurrence());
        agt.setThematique(this.getThematique());
        return agt;
    }

    /**
     * The plugin-content identity is the event id.
     */
    public Long getIdObjet() {
        return getIdAgendaevenement();
    }

    public void setIdObjet(Long idObjet) {
        setIdAgendaevenement(idObjet);
    }

    public String getCle() {
        // Example: id 42 gives the key 42; a null id gives the text null.
        return String.valueOf(getIdAgendaevenement());
    }

    public FicheUniv renvoyerFicheParente() throws Exception {
        return ObjetPluginContenuHelper.renvoyerFicheParente(this);
    }

    public ObjetPluginContenu cloneObjet() {
        try {
            // Relies on the inherited clone; null is returned when it throws
            // CloneNotSupportedException.
            return (ObjetPluginContenu) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Methode qui effectue une recherche sur les informations d'une fiche d'agenda
     */
    public int selectByMeta(Long idMetatag) {
        // Unlike selectAgendaEvenementParIdMeta, the column is unprefixed and no order is set.
        RequeteSQL requeteSelect = new RequeteSQL();
        ClauseWhere where = new ClauseWhere();
        where.setPremiereCondition(ConditionHelper.egal("ID_META", idMetatag, TypeOperande.LONG));
        requeteSelect.where(where);

        return this.select(requeteSelect.formaterRequete());
    }

    public Collection<SousObjet> getSousObjets() {
        // Date slots are loaded through the agenda service bean for the current persistence bean.
        ServiceDateHoraire serviceDateHoraire = ApplicationContextManager.getBean("agenda", "serviceDateHoraire", ServiceDateHoraire.class);
        List<DatehoraireBean> results = serviceDateHoraire.getByAgendaEvenement(persistenceBean);

        Collection<SousObjet> res = new ArrayList<>();
        for (DatehoraireBean datehoraireBean : results) {
            Datehoraire dhb = new Datehoraire();
            try {
                // Matching properties are copied by name; the id is set apart because the source
                // exposes it as id and the target as idDatehoraire.
                BeanUtils.copyProperties(dhb, datehoraireBean);
                dhb.setIdDatehoraire(datehoraireBean.getId());
            } catch (IllegalAccessException | InvocationTargetException e) {
                // A failed copy is only logged, and the partly filled slot is still added to the
                // result.
                LOG.info("impossible de copier les properties du DatehoraireBean vers le datehoraire", e);
            }
            res.add(dhb);
        }

        return res;
    }
}
