// Stand-in of the host: base of a plug-in's site export service.
package com.kportal.extension.module.service.impl.beanexport;

import com.kportal.extension.module.bean.BeanExportMap;
import com.kportal.extension.module.bean.MetadataExport;
import com.kportal.extension.module.bean.PluginFicheBeanExport;
import com.kportal.extension.module.dto.ServiceBeanExportDto;
import com.univ.objetspartages.bean.MetatagBean;

public abstract class ServiceBeanExportPluginFiche {

    protected abstract void buildExportBeans(ServiceBeanExportDto serviceBeanExportDto, MetatagBean metatagBean, BeanExportMap<PluginFicheBeanExport<?>> pluginFichesBeans);

    /** The plug-in's beans to export for one fiche meta. */
    public BeanExportMap<PluginFicheBeanExport<?>> exportBeans(ServiceBeanExportDto serviceBeanExportDto, MetatagBean metatagBean) {
        BeanExportMap<PluginFicheBeanExport<?>> beans = new BeanExportMap<>();
        buildExportBeans(serviceBeanExportDto, metatagBean, beans);
        return beans;
    }

    public MetadataExport getMetadataExport(ServiceBeanExportDto serviceBeanExportDto) {
        return new MetadataExport();
    }

    /** Runs the export post-processors on the bean; none are registered, so the bean is kept as is. */
    public PluginFicheBeanExport<?> executeProcessors(PluginFicheBeanExport<?> bean, ServiceBeanExportDto serviceBeanExportDto) {
        return bean;
    }
}
