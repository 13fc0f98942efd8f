// Stand-in of the host: legacy plug-in content attached to a fiche's meta.
package com.kportal.extension.module.plugin.objetspartages.om;

import com.jsbsoft.jtf.database.OMContext;
import com.univ.objetspartages.om.FicheUniv;

import java.util.Collection;

public interface ObjetPluginContenu {

    void setCtx(OMContext ctx);

    void init();

    void retrieve() throws Exception;

    Long getIdObjet();

    void setIdObjet(Long idObjet);

    Long getIdMeta();

    String getCle();

    FicheUniv renvoyerFicheParente() throws Exception;

    ObjetPluginContenu cloneObjet();

    int selectByMeta(Long idMeta);

    Collection<SousObjet> getSousObjets();
}
