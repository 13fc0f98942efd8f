/*
 * Collects the section home-page content modules for reference lookups: it takes them from the
 * core bean serviceContenuRubrique, keeps each module and its id, then registers a search pattern
 * for section codes held in stored JSON content.
 */
package com.ixtevo.agenda.module.reference;

import com.jsbsoft.jtf.core.ApplicationContextManager;
import com.ixtevo.usinesite.reference.impl.DefaultModuleReference;
import com.kportal.extension.module.IModule;
import com.kportal.extension.module.service.impl.RubriqueServiceContenuModule;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Références des modules de contenu de rubrique (pages d'accueil de rubrique)
 *
 */
public class PageAccueilRubriqueReference extends DefaultModuleReference {

    @Override
    public void init() {
        // The list is rebuilt on every call, so an early return below leaves it empty.
        modules = new ArrayList<>();

        RubriqueServiceContenuModule service = (RubriqueServiceContenuModule) ApplicationContextManager
            .getCoreContextBean("serviceContenuRubrique");

        if ((service == null) || (CollectionUtils.isEmpty(service.getModules()))) {
            return;
        }

        // These ids go with the pattern below, which matches a codeRubrique key written with
        // backslash-escaped quotes and captures its value in the named group value, up to the next
        // backslash.
        List<String> idModules = new ArrayList<>();
        for (IModule module : service.getModules()) {
            modules.add(module);
            idModules.add(module.getId());
        }

        // parcours du contenu JSON
        addModulesBySearchStringForCode("\\\\\"codeRubrique\\\\\":\\\\\"(?<value>[^\\\\]*)\\\\\"", idModules);
    }
}
