// Stand-in of the host: DAO base of a plug-in table whose rows belong to a fiche's meta (column ID_META).
package com.kportal.extension.module.plugin.dao;

import com.jsbsoft.jtf.datasource.dao.AbstractCommonDAO;
import com.kportal.extension.module.plugin.objetspartages.om.DefaultPluginBean;

import java.util.List;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

public abstract class AbstractPluginDAO<T extends DefaultPluginBean> extends AbstractCommonDAO<T> {

    public List<T> getByIdMeta(Long idMeta) {
        return select("SELECT * FROM `" + tableName + "` WHERE ID_META = :idMeta ORDER BY " + getIdColumn(),
            new MapSqlParameterSource("idMeta", idMeta));
    }

    public int deleteByIdMeta(Long idMeta) {
        return getJdbcTemplate().update("DELETE FROM `" + tableName + "` WHERE ID_META = :idMeta", new MapSqlParameterSource("idMeta", idMeta));
    }
}
