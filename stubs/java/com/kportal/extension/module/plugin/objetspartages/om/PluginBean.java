// Stand-in of the host: a plug-in's data bean, attached to a fiche's meta.
package com.kportal.extension.module.plugin.objetspartages.om;

public interface PluginBean {

    Long getIdMeta();

    void setIdMeta(Long idMeta);
}
