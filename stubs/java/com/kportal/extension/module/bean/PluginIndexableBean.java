// Stand-in of the host: a plug-in's data for the search index.
package com.kportal.extension.module.bean;

public class PluginIndexableBean {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
