// Stand-in of the host: base of a plug-in's site import service.
package com.kportal.extension.module.service.impl.beanimport;

import com.jsbsoft.jtf.exception.ErreurImportException;
import com.kportal.extension.module.bean.PluginFicheBeanExport;
import com.univ.objetspartages.services.ServiceMetatag;

public abstract class ServiceBeanImportPluginFiche {

    protected ServiceMetatag serviceMetatag;

    public void setServiceMetatag(ServiceMetatag serviceMetatag) {
        this.serviceMetatag = serviceMetatag;
    }

    protected abstract void importBean(PluginFicheBeanExport<?> bean) throws ErreurImportException;

    /** Imports one exported bean of the plug-in. */
    public void importer(PluginFicheBeanExport<?> bean) throws ErreurImportException {
        importBean(bean);
    }
}
