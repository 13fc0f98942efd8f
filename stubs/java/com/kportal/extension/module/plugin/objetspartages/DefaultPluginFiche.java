// Stand-in of the host: base of a plug-in attached to fiches (its data lives with the fiche's meta).
package com.kportal.extension.module.plugin.objetspartages;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.ixtevo.service.impl.ServiceManager;
import com.jsbsoft.jtf.exception.ErreurApplicative;
import com.kportal.extension.module.DefaultModule;
import com.kportal.extension.module.bean.PluginIndexableBean;
import com.kportal.extension.module.plugin.service.AbstractPluginService;
import com.univ.objetspartages.bean.MetatagBean;
import com.univ.objetspartages.om.FicheUniv;
import com.univ.objetspartages.services.ServiceMetatag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class DefaultPluginFiche extends DefaultModule {

    protected ServiceMetatag serviceMetatag;

    /**
     * Mapper of the plug-in's content serialization. Nulls are not written (an empty element would not read back
     * as null, e.g. for a java.sql.Time) and read-only properties are skipped on reading.
     */
    protected XmlMapper xmlMapper = XmlMapper.builder()
            .serializationInclusion(JsonInclude.Include.NON_NULL)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .disable(MapperFeature.USE_GETTERS_AS_SETTERS)
            .build();

    private List<String> objets = new ArrayList<>();

    private Class<?> beanClass;

    private String pathSaisieFo = "";

    public void setServiceMetatag(ServiceMetatag serviceMetatag) {
        this.serviceMetatag = serviceMetatag;
    }

    /** Class names of the fiche types the plug-in is active for. */
    public void setObjets(List<String> objets) {
        this.objets = objets;
    }

    /** Bean class of the plug-in's data; its registered service deletes a meta's data. */
    public void setBeanClass(Class<?> beanClass) {
        this.beanClass = beanClass;
    }

    public boolean isActive(String ficheClassName) {
        return objets != null && objets.contains(ficheClassName);
    }

    public String getPathSaisieFo() {
        return pathSaisieFo;
    }

    public String getNodeName() {
        return getId();
    }

    public boolean hasPermission() {
        return true;
    }

    public void preparerPrincipal(Map<String, Object> infoBean, FicheUniv ficheUniv, MetatagBean meta) {
    }

    public void preTraiterPrincipal(Map<String, Object> infoBean, FicheUniv ficheUniv, MetatagBean meta) throws ErreurApplicative {
    }

    public void traiterPrincipal(Map<String, Object> infoBean, FicheUniv ficheUniv, MetatagBean meta) throws ErreurApplicative {
    }

    public PluginIndexableBean generatePluginIndex(MetatagBean meta) {
        return null;
    }

    public void dupliquerObjets(FicheUniv ficheUniv, MetatagBean meta, Long oldIdMeta, String classeObjet) throws Exception {
    }

    /** Deletes the meta's plug-in data through the service registered for the plug-in's bean class. */
    public void supprimerObjets(FicheUniv ficheUniv, MetatagBean meta, Object options) {
        if (beanClass == null || meta == null) {
            return;
        }
        Object service = ServiceManager.getServiceForBean(beanClass);
        if (service instanceof AbstractPluginService) {
            ((AbstractPluginService<?, ?>) service).deleteByIdMeta(meta.getId());
        }
    }

    public String serialize(FicheUniv ficheUniv, MetatagBean meta) {
        return null;
    }

    public void deserializeAndSave(FicheUniv ficheUniv, MetatagBean meta, String content) {
    }

    public String buildExportFilename() {
        return getId() + ".xml";
    }

    public String buildExportFilename(String prefix) {
        return prefix + "_" + getId() + ".xml";
    }
}
