// Stand-in of the host: base of the references from contents to modules (site export).
package com.ixtevo.usinesite.reference.impl;

import com.kportal.extension.module.IModule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class DefaultModuleReference {

    protected List<IModule> modules = new ArrayList<>();

    /** Regex on a content's JSON (group "value" = referenced code) -> ids of the modules it applies to. */
    private final Map<String, List<String>> searchStringsForCode = new LinkedHashMap<>();

    public abstract void init();

    protected void addModulesBySearchStringForCode(String regex, List<String> idModules) {
        searchStringsForCode.put(regex, new ArrayList<>(idModules));
    }

    public List<IModule> getModules() {
        return modules;
    }

    public Map<String, List<String>> getSearchStringsForCode() {
        return searchStringsForCode;
    }
}
