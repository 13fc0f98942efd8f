// Stand-in of the host: a plug-in bean wrapped for the site export.
package com.kportal.extension.module.bean;

import java.util.ArrayList;
import java.util.List;

public class PluginFicheBeanExport<T> {

    private T bean;

    private String classeObjet;

    private String idModule;

    private List<String> medias = new ArrayList<>();

    public PluginFicheBeanExport() {
    }

    public PluginFicheBeanExport(T bean) {
        this.bean = bean;
    }

    public T getBean() {
        return bean;
    }

    public void setClasseObjet(String classeObjet) {
        this.classeObjet = classeObjet;
    }

    public String getIdModule() {
        return idModule;
    }

    public void setIdModule(String idModule) {
        this.idModule = idModule;
    }

    public List<String> getMedias() {
        return medias;
    }

    public void setMedias(List<String> medias) {
        this.medias = medias;
    }
}
