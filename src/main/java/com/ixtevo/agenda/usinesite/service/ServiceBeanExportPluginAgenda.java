/*
 * Exports the agenda events attached to a content item's metatag for the site-transfer module.
 * genererImportPlugin loads the events for the metatag and wraps each one, with its date-times, in
 * an AgendaExportableDTO. buildExportBeans turns each DTO into an export wrapper with its medias,
 * runs the processors on it and stores the wrappers that remain in the map it is given.
 * getMetadataExport records the current auto-increment of the event and date-time tables. Both
 * collaborating services are set through setters and must be present before any of these methods
 * runs.
 */
package com.ixtevo.agenda.usinesite.service;

import com.ixtevo.agenda.bean.AgendaEvenementBean;
import com.ixtevo.agenda.service.ServiceAgendaEvenement;
import com.ixtevo.agenda.service.ServiceDateHoraire;
import com.ixtevo.agenda.usinesite.bean.AgendaExportableDTO;
import com.ixtevo.service.Service;
import com.ixtevo.usinesite.utils.UASServicesHelper;
import com.kportal.extension.module.bean.BeanExportMap;
import com.kportal.extension.module.bean.MetadataExport;
import com.kportal.extension.module.bean.PluginFicheBeanExport;
import com.kportal.extension.module.dto.ServiceBeanExportDto;
import com.kportal.extension.module.service.impl.beanexport.ServiceBeanExportPluginFiche;
import com.univ.objetspartages.bean.MetatagBean;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceBeanExportPluginAgenda extends ServiceBeanExportPluginFiche implements Service {

    private static final Logger LOG = LoggerFactory.getLogger(ServiceBeanExportPluginAgenda.class);

    private ServiceDateHoraire serviceDateHoraire;

    private ServiceAgendaEvenement serviceAgendaEvenement;

    public void setServiceDateHoraire(ServiceDateHoraire serviceDateHoraire) {
        this.serviceDateHoraire = serviceDateHoraire;
    }

    public void setServiceAgendaEvenement(ServiceAgendaEvenement serviceAgendaEvenement) {
        this.serviceAgendaEvenement = serviceAgendaEvenement;
    }

    @Override
    protected void buildExportBeans(final ServiceBeanExportDto serviceBeanExportDto, final MetatagBean metatagBean, final BeanExportMap<PluginFicheBeanExport<?>> pluginFichesBeans) {
        // Each event of the metatag yields at most one map entry.
        for (final AgendaExportableDTO dto : genererImportPlugin(metatagBean)) {
            final PluginFicheBeanExport<?> beanExport = UASServicesHelper.getPluginFicheBeanExport(dto, dto.getClass());

            // A wrapper without a bean is not exported; it is only logged at warn level.
            if (beanExport.getBean() != null) {
                beanExport.setClasseObjet(dto.getClass().getName());
                beanExport.setIdModule(serviceBeanExportDto.getModule().getId());

                // Export Medias
                beanExport.setMedias(UASServicesHelper.getMedias(serviceBeanExportDto.getCodeSite(), dto, serviceBeanExportDto.getPathExport(), Boolean.TRUE));
                // Processors may replace the wrapper or return null. A null result drops the entry
                // without any log.
                final PluginFicheBeanExport finalPluginFicheBeanExport = (PluginFicheBeanExport) executeProcessors(beanExport, serviceBeanExportDto);
                if (finalPluginFicheBeanExport != null) {
                    // The key is the DTO's simple class name plus its id, for example
                    // "AgendaExportableDTO,42".
                    pluginFichesBeans.put(dto.getClass().getSimpleName() + "," + dto.getId(), finalPluginFicheBeanExport);
                }
            } else if (LOG.isWarnEnabled()) {
                LOG.warn(String.format("Le bean du plugin de la fiche (%s) est null pour le metatag [%s] : contenu ignoré", dto.getClass().getName(), metatagBean.getId()));
            }
        }
    }

    @Override
    public MetadataExport getMetadataExport(ServiceBeanExportDto serviceBeanExportDto) {
        final MetadataExport metadataExport = new MetadataExport();
        // The current auto-increment of each table is stored under its own sequence name,
        // agendaEvenement or dateHoraire.
        metadataExport.addMetadataSequence("agendaEvenement", serviceAgendaEvenement.getAutoIncrement());
        metadataExport.addMetadataSequence("dateHoraire", serviceDateHoraire.getAutoIncrement());

        return metadataExport;
    }

    /**
     * Builds one DTO per event stored for the metatag's idMetatag. If the service returns no
     * events, an empty list comes back.
     */
    public List<AgendaExportableDTO> genererImportPlugin(final MetatagBean metatag) {
        final List<AgendaExportableDTO> agendaExportableDTOList = new ArrayList<>();
        List<AgendaEvenementBean> agendaEventList = serviceAgendaEvenement.getByIdMeta(metatag.getIdMetatag());

        for (AgendaEvenementBean event : agendaEventList) {
            final AgendaExportableDTO agendaExportableDTO = new AgendaExportableDTO();
            // The source id and metatag id are copied here: the export key uses the id, and the
            // import side checks the metatag through idMeta.
            agendaExportableDTO.setId(event.getId());
            agendaExportableDTO.setIdMeta(event.getIdMeta());
            agendaExportableDTO.setCategorie(event.getCategorie());
            agendaExportableDTO.setComplement(event.getComplement());
            agendaExportableDTO.setLieu(event.getLieu());
            agendaExportableDTO.setThematique(event.getThematique());
            agendaExportableDTO.setAffichageVues(event.getAffichageVues());
            agendaExportableDTO.setRecurrence(event.getRecurrence());
            agendaExportableDTO.setPrioriteAffichage(event.getPrioriteAffichage());
            // Date-times are fetched per event, with one service call each, and attached as the
            // DTO's list.
            agendaExportableDTO.setDatehoraireBean(serviceDateHoraire.getByAgendaEvenement(event));
            agendaExportableDTOList.add(agendaExportableDTO);
        }

        return agendaExportableDTOList;
    }

}
