// Stand-in of the host: the modules that provide section content (core bean "serviceContenuRubrique").
package com.kportal.extension.module.service.impl;

import com.kportal.extension.module.IModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RubriqueServiceContenuModule {

    /** The section home page types of the loaded extensions, added as each extension's context is built. */
    private final List<IModule> modules = new ArrayList<>();

    public Collection<IModule> getModules() {
        return modules;
    }
}
