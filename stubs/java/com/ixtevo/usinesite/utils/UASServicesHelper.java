// Stand-in of the host: helpers of the site export/import.
package com.ixtevo.usinesite.utils;

import com.kportal.extension.module.bean.PluginFicheBeanExport;

import java.util.ArrayList;
import java.util.List;

public class UASServicesHelper {

    public static <T> PluginFicheBeanExport<T> getPluginFicheBeanExport(T bean, Class<? extends T> beanClass) {
        PluginFicheBeanExport<T> export = new PluginFicheBeanExport<>(bean);
        export.setClasseObjet(beanClass.getName());
        return export;
    }

    /** Medias the bean refers to; the stand-in has no media library, so a bean refers to none. */
    public static List<String> getMedias(String codeSite, Object bean, String pathExport, Boolean flag) {
        return new ArrayList<>();
    }
}
