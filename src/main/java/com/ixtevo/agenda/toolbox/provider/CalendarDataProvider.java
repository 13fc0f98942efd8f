package com.ixtevo.agenda.toolbox.provider;

import com.jsbsoft.jtf.core.LangueUtil;
import com.ixtevo.service.impl.ServiceManager;
import com.ixtevo.toolbox.bean.TagValue;
import com.ixtevo.toolbox.provider.impl.AbstractTagDataProvider;
import com.univ.objetspartages.bean.RubriqueBean;
import com.univ.objetspartages.bean.UtilisateurBean;
import com.univ.objetspartages.om.StructureModele;
import com.univ.objetspartages.services.ServiceRubrique;
import com.univ.objetspartages.services.ServiceStructure;
import com.univ.objetspartages.services.ServiceUser;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CalendarDataProvider extends AbstractTagDataProvider {

    @Override
    public void populateData(Map<String, String> data, TagValue tagValue) {
        // Only the text between "[agendaListeEvenement;" and the closing "]" is parsed; a tag
        // without it gives no value.
        String value = StringUtils.defaultString(StringUtils.substringBetween(tagValue.getValue(), "[agendaListeEvenement;", "]"));

        splitValues(data, value);

        // The lookups below run after splitValues because they read the codes it places in the
        // map.
        retrieveSectionInfos(data);

        retrieveStructureInfos(data);

        retrieveUserInfos(data);
    }

    /**
     * Décompose la chaîne de caractère contenant les informations en clé-valeur et les place dans la map fournie en paramètre.
     * Ex: param1=valeur1;param2=valeur2;... devient param1 -> valeur1, param2 -> valeur2, etc.
     * @param data la map dans laquelle il faut appliquer les paires clé-valeur.
     * @param valueFrom le String contenant la chaîne de caractère à convertir
     */
    protected void splitValues(Map<String, String> data, String valueFrom) {
        // Later duplicate keys overwrite earlier ones.
        for (String currentValue : valueFrom.split(";")) {
            String[] keyValue = currentValue.split("=");
            // Pieces without exactly one "=" are skipped. For example, "a=" splits to ["a"] and
            // "a=b=c" splits to three parts.
            if (keyValue.length == 2) {
                data.put(keyValue[0], keyValue[1]);
            }
        }
    }

    /**
     * Récupère le libellé de la section liée à la fiche et l'ajoute aux données de la map sous la clé LIBELLE_codeRubrique
     * @param data la map dans laquelle ajouter les infos
     */
    private void retrieveSectionInfos(Map<String, String> data) {
        String sectionCode = data.get("codeRubrique");
        if (StringUtils.isNotBlank(sectionCode)) {
            ServiceRubrique serviceRubrique = (ServiceRubrique) ServiceManager.getServiceForBean(RubriqueBean.class);
            final RubriqueBean rubriqueBean = serviceRubrique.getRubriqueByCode(sectionCode);
            if (rubriqueBean != null) {
                data.put("LIBELLE_codeRubrique", rubriqueBean.getIntitule());
            }
        }
    }

    /**
     * Récupère le libellé de la structure liée à la fiche et l'ajoute aux données de la map sous la clé LIBELLE_codeRattachement
     * @param data la map dans laquelle ajouter les infos
     */
    private void retrieveStructureInfos(Map<String, String> data) {
        ServiceStructure serviceStructure = (ServiceStructure) ServiceManager.getServiceForBean(StructureModele.class);
        String structureCode = data.get("codeRattachement");
        if (StringUtils.isNotBlank(structureCode)) {
            // The structure label is looked up in the default locale's language.
            final StructureModele structure = serviceStructure.getByCodeLanguage(structureCode, LangueUtil.getIndiceLocaleDefaut());
            if (structure != null) {
                data.put("LIBELLE_codeRattachement", structure.getLibelleAffichable());
            }
        }
    }

    /**
     * Récupère le libellé de l'utilisateur lié à la fiche et l'ajoute aux données de la map sous la clé LIBELLE_codeRedacteur
     * @param data la map dans laquelle ajouter les infos
     */
    private void retrieveUserInfos(Map<String, String> data) {
        String userCode = data.get("codeRedacteur");
        if (StringUtils.isNotBlank(userCode)) {
            ServiceUser serviceUser = (ServiceUser) ServiceManager.getServiceForBean(UtilisateurBean.class);
            // Unlike the section and structure labels, this one is stored whenever the code is
            // non-blank, with no check on the lookup result.
            data.put("LIBELLE_codeRedacteur", serviceUser.getLibelle(userCode));

        }
    }
}
