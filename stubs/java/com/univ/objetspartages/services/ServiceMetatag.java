// Stand-in of the host: reads the metadata rows of the content items (table METATAG).
package com.univ.objetspartages.services;

import com.univ.objetspartages.bean.MetatagBean;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class ServiceMetatag {

    private static final RowMapper<MetatagBean> ROW_MAPPER = (rs, i) -> {
        MetatagBean meta = new MetatagBean();
        meta.setId(rs.getLong("ID_METATAG"));
        meta.setMetaLibelleFiche(rs.getString("META_LIBELLE_FICHE"));
        return meta;
    };

    private NamedParameterJdbcTemplate jdbcTemplate;

    public void setDataSource(DataSource dataSource) {
        this.jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
    }

    /** The meta of that id, null when absent. */
    public MetatagBean getById(Long id) {
        if (id == null) {
            return null;
        }
        return first(jdbcTemplate.query("SELECT * FROM METATAG WHERE ID_METATAG = :id", new MapSqlParameterSource("id", id), ROW_MAPPER));
    }

    /** The meta of the content item of that type and id, null when absent. */
    public MetatagBean getByCodeAndIdFiche(String codeObjet, Long idFiche) {
        MapSqlParameterSource params = new MapSqlParameterSource("codeObjet", codeObjet).addValue("idFiche", idFiche);
        return first(jdbcTemplate.query("SELECT * FROM METATAG WHERE META_CODE_OBJET = :codeObjet AND META_ID_FICHE = :idFiche ORDER BY ID_METATAG", params, ROW_MAPPER));
    }

    private static MetatagBean first(List<MetatagBean> metas) {
        return metas.isEmpty() ? null : metas.get(0);
    }
}
