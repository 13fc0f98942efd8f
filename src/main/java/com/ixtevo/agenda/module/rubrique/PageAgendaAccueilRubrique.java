/*
 * Moves agenda home-page settings between the edit form's data map and BeanPageAccueilAgenda.
 * preparerPRINCIPAL writes each bean field under an AGENDA_ key, adding the section and structure
 * codes with their labels only when those codes resolve; traiterPRINCIPAL reads the same keys back
 * into the bean. Both do nothing when the bean is null.
 */
package com.ixtevo.agenda.module.rubrique;

import com.jsbsoft.jtf.core.LangueUtil;
import com.ixtevo.service.impl.ServiceManager;
import com.kportal.extension.module.plugin.rubrique.DefaultPageAccueilRubrique;
import com.univ.objetspartages.bean.RubriqueBean;
import com.univ.objetspartages.om.StructureModele;
import com.univ.objetspartages.services.ServiceRubrique;
import com.univ.objetspartages.services.ServiceStructure;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Gestion des propriétés des pages d'accueil pour le type agenda, spécifiques à la saisie du contenu de la rubrique
 *
 */
public class PageAgendaAccueilRubrique extends DefaultPageAccueilRubrique<BeanPageAccueilAgenda> {

    private static final long serialVersionUID = -2190012768638238689L;

    @Override
    public void preparerPRINCIPAL(Map<String, Object> infoBean, BeanPageAccueilAgenda bean) {
        if (bean != null) {
            infoBean.put("AGENDA_CATEGORIE", bean.getCategorie());
            infoBean.put("AGENDA_THEMATIQUE", bean.getThematique());
            infoBean.put("AGENDA_LIEU", bean.getLieu());
            // Kept as a Date object, which traiterPRINCIPAL casts straight back.
            infoBean.put("AGENDA_DTSTART", bean.getDateDebut());
            // Stored as the text true or false; traiterPRINCIPAL parses it back.
            infoBean.put("AGENDA_DATE_COURANTE", String.valueOf(bean.isDateCourante()));
            infoBean.put("AGENDA_AFFICHAGE", bean.getAffichage());

            traitementSpecifiquePourStructureEtRubrique(infoBean, bean);

            // The whole bean is also exposed under AGENDA_PAGE_ACCUEIL next to the separate keys.
            infoBean.put("AGENDA_PAGE_ACCUEIL", bean);
        }
    }

    private void traitementSpecifiquePourStructureEtRubrique(Map<String, Object> infoBean, BeanPageAccueilAgenda beanPageAccueil) {
        ServiceStructure serviceStructure = (ServiceStructure) ServiceManager.getServiceForBean(StructureModele.class);
        ServiceRubrique serviceRubrique = (ServiceRubrique) ServiceManager.getServiceForBean(RubriqueBean.class);

        // When no section matches the code, neither the code key nor its label key is written.
        RubriqueBean rubrique = serviceRubrique.getRubriqueByCode(beanPageAccueil.getCodeRubrique());
        if (rubrique != null) {
            infoBean.put("AGENDA_CODE_RUBRIQUE", beanPageAccueil.getCodeRubrique());
            infoBean.put("LIBELLE_AGENDA_CODE_RUBRIQUE", rubrique.getIntitule());
        }

        // The structure is resolved in the default locale, and the code written is the one
        // returned by the lookup, skipped when blank.
        StructureModele structure = serviceStructure.getByCodeLanguage(beanPageAccueil.getCodeStructure(), LangueUtil.getIndiceLocaleDefaut());
        if (structure != null && StringUtils.isNotBlank(structure.getCode())) {
            infoBean.put("AGENDA_CODE_RATTACHEMENT", structure.getCode());
            infoBean.put("LIBELLE_AGENDA_CODE_RATTACHEMENT", structure.getLibelleAffichable());
        }
    }

    @Override
    public void traiterPRINCIPAL(Map<String, Object> infoBean, BeanPageAccueilAgenda bean) {
        if (bean != null) {
            bean.setCategorie((String) infoBean.get("AGENDA_CATEGORIE"));
            bean.setThematique((String) infoBean.get("AGENDA_THEMATIQUE"));
            bean.setLieu((String) infoBean.get("AGENDA_LIEU"));
            bean.setDateDebut((Date) infoBean.get("AGENDA_DTSTART"));
            // An absent value becomes an empty string, which Boolean.valueOf reads as false; only
            // a case-insensitive true sets the flag.
            bean.setDateCourante(Boolean.valueOf(StringUtils.defaultString((String) infoBean.get("AGENDA_DATE_COURANTE"))));
            bean.setAffichage((String) infoBean.get("AGENDA_AFFICHAGE"));

            // These keys exist only when the form or preparerPRINCIPAL put them there; an absent
            // key sets the code to null.
            bean.setCodeRubrique((String) infoBean.get("AGENDA_CODE_RUBRIQUE"));
            bean.setCodeStructure((String) infoBean.get("AGENDA_CODE_RATTACHEMENT"));
        }
    }
}
