// Stand-in of the host: persisted plug-in bean holding the meta id of its fiche.
package com.kportal.extension.module.plugin.objetspartages.om;

import com.univ.objetspartages.bean.AbstractPersistenceBean;

public class DefaultPluginBean extends AbstractPersistenceBean implements PluginBean {

    private static final long serialVersionUID = 1L;

    private Long idMeta;

    @Override
    public Long getIdMeta() {
        return idMeta;
    }

    @Override
    public void setIdMeta(Long idMeta) {
        this.idMeta = idMeta;
    }
}
