// Stand-in of the host: helpers for legacy plug-in contents.
package com.kportal.extension.module.plugin.objetspartages.om;

import com.jsbsoft.jtf.core.ApplicationContextManager;
import com.univ.objetspartages.om.FicheUniv;
import com.univ.objetspartages.om.ReferentielObjets;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class ObjetPluginContenuHelper {

    /** A new fiche of the type named by the content's meta (META_CODE_OBJET), or null. */
    public static FicheUniv renvoyerFicheParente(ObjetPluginContenu objet) {
        if (objet == null || objet.getIdMeta() == null) {
            return null;
        }
        NamedParameterJdbcTemplate jdbc = new NamedParameterJdbcTemplate(ApplicationContextManager.getCoreContextBean("dataSource", DataSource.class));
        List<String> codes = jdbc.queryForList("SELECT META_CODE_OBJET FROM `METATAG` WHERE ID_METATAG = :id", new MapSqlParameterSource("id", objet.getIdMeta()), String.class);
        return codes.isEmpty() ? null : ReferentielObjets.instancierFiche(codes.get(0));
    }
}
