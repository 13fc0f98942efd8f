/*
 * Wraps the agenda-event DAO with metatag-scoped deletion and a multi-criteria search. Deletion
 * cascades through the injected ServiceDateHoraire, which must be set through its setter first.
 */
package com.ixtevo.agenda.service;

import com.jsbsoft.jtf.database.OMContext;
import com.ixtevo.agenda.bean.AgendaEvenementBean;
import com.ixtevo.agenda.dao.impl.AgendaEvenementDAO;
import com.kportal.extension.module.plugin.service.AbstractPluginService;

import java.util.Date;
import java.util.List;

public class ServiceAgendaEvenement extends AbstractPluginService<AgendaEvenementBean, AgendaEvenementDAO> {

    ServiceDateHoraire serviceDateHoraire;

    /**
     * Looks up every event of the metatag and clears its date/time rows before deleting the
     * events, because once the events are gone that lookup would find nothing. Returns the DAO's
     * deletion count.
     */
    public int deleteByIdMeta(Long idMeta) {
        dao.getByIdMeta(idMeta).forEach(bean -> serviceDateHoraire.deleteByAgendaEvenement(bean));
        return dao.deleteByIdMeta(idMeta);
    }

    public List<AgendaEvenementBean> getByParams(String intitule, String thematique, String categorie, Date dtstart, Date dtend, String nombre, String codeRubrique, String codeRattachement, String langue, String etatObjet, String codeRedacteur, String code, String lieu, String ids, OMContext ctx) {
        return dao.select(intitule, thematique, categorie, dtstart, dtend, nombre, codeRubrique, codeRattachement, langue, etatObjet, codeRedacteur, code, lieu, ids, ctx);
    }

    public void setServiceDateHoraire(ServiceDateHoraire serviceDateHoraire) {
        this.serviceDateHoraire = serviceDateHoraire;
    }
}
