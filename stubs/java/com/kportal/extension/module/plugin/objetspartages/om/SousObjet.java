// Stand-in of the host: legacy sub-object of a plug-in content.
package com.kportal.extension.module.plugin.objetspartages.om;

import com.jsbsoft.jtf.database.OMContext;

public interface SousObjet {

    Long getIdObjet();

    void setIdObjet(Long idObjet);

    void setCtx(OMContext ctx);

    void retrieve() throws Exception;
}
