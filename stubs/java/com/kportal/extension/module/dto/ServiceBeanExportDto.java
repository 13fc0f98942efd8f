// Stand-in of the host: parameters of a plug-in's site export.
package com.kportal.extension.module.dto;

import com.kportal.extension.module.IModule;

public class ServiceBeanExportDto {

    private IModule module;

    private String codeSite;

    private String pathExport;

    public IModule getModule() {
        return module;
    }

    public void setModule(IModule module) {
        this.module = module;
    }

    public String getCodeSite() {
        return codeSite;
    }

    public String getPathExport() {
        return pathExport;
    }
}
