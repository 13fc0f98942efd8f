// Stand-in of the host: service of a plug-in's beans attached to fiche metas.
package com.kportal.extension.module.plugin.service;

import com.ixtevo.service.impl.AbstractServiceBean;
import com.kportal.extension.module.plugin.dao.AbstractPluginDAO;
import com.kportal.extension.module.plugin.objetspartages.om.DefaultPluginBean;

import java.util.List;

public abstract class AbstractPluginService<B extends DefaultPluginBean, D extends AbstractPluginDAO<B>> extends AbstractServiceBean<B, D> {

    public List<B> getByIdMeta(Long idMeta) {
        return dao.getByIdMeta(idMeta);
    }

    public int deleteByIdMeta(Long idMeta) {
        return dao.deleteByIdMeta(idMeta);
    }
}
