/*
 * Recreates agenda events from exported DTOs during a site import. importBean accepts only
 * AgendaExportableDTO beans whose metatag id resolves on this site. importPluginDTO then saves a
 * new event built from the DTO's fields, and saves each exported date-time linked to that event.
 * Other bean types are skipped with an info log. A missing metatag aborts with
 * ErreurImportException, and data-source failures while saving are rethrown as that same
 * exception.
 */
package com.ixtevo.agenda.usinesite.service;

import com.jsbsoft.jtf.datasource.exceptions.AddToDataSourceException;
import com.jsbsoft.jtf.exception.ErreurImportException;
import com.ixtevo.agenda.bean.AgendaEvenementBean;
import com.ixtevo.agenda.bean.DatehoraireBean;
import com.ixtevo.agenda.service.ServiceAgendaEvenement;
import com.ixtevo.agenda.service.ServiceDateHoraire;
import com.ixtevo.agenda.usinesite.bean.AgendaExportableDTO;
import com.ixtevo.service.Service;
import com.kportal.extension.module.bean.PluginFicheBeanExport;
import com.kportal.extension.module.service.impl.beanimport.ServiceBeanImportPluginFiche;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceBeanImportPluginAgenda extends ServiceBeanImportPluginFiche implements Service {

    private static final Logger LOG = LoggerFactory.getLogger(ServiceBeanImportPluginAgenda.class);

    private ServiceDateHoraire serviceDateHoraire;

    private ServiceAgendaEvenement serviceAgendaEvenement;

    public void setServiceDateHoraire(ServiceDateHoraire serviceDateHoraire) {
        this.serviceDateHoraire = serviceDateHoraire;
    }

    public void setServiceAgendaEvenement(ServiceAgendaEvenement serviceAgendaEvenement) {
        this.serviceAgendaEvenement = serviceAgendaEvenement;
    }

    /**
     * Import d'un bean Plugin
     * @param pluginFicheBeanExport wrapper du bean du plugin
     * @throws ErreurImportException si le metatag du plugin n'existe pas ou si l'enregistrement échoue
     */
    @Override
    protected void importBean(final PluginFicheBeanExport<?> pluginFicheBeanExport) throws ErreurImportException {
        final Object sourceBean = pluginFicheBeanExport.getBean();
        // A bean of another type is not an error: nothing is saved, and an info message is logged
        // only when info is enabled.
        if (sourceBean instanceof AgendaExportableDTO) {
            AgendaExportableDTO importedPlugin = (AgendaExportableDTO) sourceBean;

            // serviceMetatag comes from the superclass. The lookup uses the DTO's idMeta, which
            // the exporter copied from the source event.
            if (serviceMetatag.getById(importedPlugin.getIdMeta()) != null) {
                importPluginDTO(importedPlugin);
            } else {
                throw new ErreurImportException(String.format("Metatag inexistant pour le plugin \"%s\", import avorté", importedPlugin));
            }
        } else if (LOG.isInfoEnabled()) {
            LOG.info("Impossible d'importer le bean de type {}", sourceBean.getClass().getSimpleName());
        }
    }

    /**
     * Order matters: the event is saved first, because the id it holds after saving is what each
     * date-time row is linked to.
     */
    public void importPluginDTO(final AgendaExportableDTO agendaExportableDTO) throws ErreurImportException {
        try {
            /* Récupération et sauvegarde du plugin */
            AgendaEvenementBean agendaEvenementBean = getAgendaEvenement(agendaExportableDTO);
            serviceAgendaEvenement.save(agendaEvenementBean);

            /* Récupération et sauvegarde des dates-horaires liées */
            List<DatehoraireBean> datehoraireBeans = agendaExportableDTO.getDatehoraireBean();
            for (DatehoraireBean bean : datehoraireBeans) {
                // Each date-time loses the id it had on the source site and is pointed at the
                // event saved above through idAgendaevenement.
                bean.setId(null);
                bean.setIdAgendaevenement(agendaEvenementBean.getId());
                serviceDateHoraire.save(bean);
            }
        } catch (AddToDataSourceException atdse) {
            // Only AddToDataSourceException is wrapped here, with the original kept as the cause;
            // other runtime failures pass through unchanged.
            throw new ErreurImportException(String.format("Erreur lors de l'import du bean %s", AgendaExportableDTO.class.getSimpleName()), atdse);
        }
    }


    /**
     * Permet de récupérer le bean généré par le service d'exportation et de récupérer les informations pour créer l'objet interne de la extension
     * @param agendaExportableDTO, bean contenant les informations de la fiche a créer
     * @return AgendaEvenementBean, bean qui sera enregistré dans la base de donnée
     */
    private AgendaEvenementBean getAgendaEvenement(AgendaExportableDTO agendaExportableDTO) {
        // Copies every DTO field except the id and the date-time list, which importPluginDTO
        // handles.
        AgendaEvenementBean agendaEvenementBean = new AgendaEvenementBean();
        agendaEvenementBean.setPrioriteAffichage(agendaExportableDTO.getPrioriteAffichage());
        agendaEvenementBean.setRecurrence(agendaExportableDTO.getRecurrence());
        agendaEvenementBean.setAffichageVues(agendaExportableDTO.getAffichageVues());
        agendaEvenementBean.setComplement(agendaExportableDTO.getComplement());
        agendaEvenementBean.setCategorie(agendaExportableDTO.getCategorie());
        agendaEvenementBean.setLieu(agendaExportableDTO.getLieu());
        // idMeta is kept as is, so the new event is attached to the same metatag id that
        // importBean checked.
        agendaEvenementBean.setIdMeta(agendaExportableDTO.getIdMeta());
        agendaEvenementBean.setThematique(agendaExportableDTO.getThematique());

        return agendaEvenementBean;
    }

}
