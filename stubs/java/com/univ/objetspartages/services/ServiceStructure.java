// Stand-in of the host: reads the structures (table STRUCTURE).
package com.univ.objetspartages.services;

import com.univ.objetspartages.om.StructureModele;

import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class ServiceStructure {

    private NamedParameterJdbcTemplate jdbcTemplate;

    public void setDataSource(DataSource dataSource) {
        this.jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
    }

    /** The structure of that code in that language, null when unknown. */
    public StructureModele getByCodeLanguage(String code, String langue) {
        if (StringUtils.isEmpty(code)) {
            return null;
        }
        MapSqlParameterSource params = new MapSqlParameterSource("code", code).addValue("langue", langue);
        List<StructureModele> structures = jdbcTemplate.query("SELECT * FROM STRUCTURE WHERE CODE = :code AND LANGUE = :langue ORDER BY ID_STRUCTURE",
            params, (rs, i) -> {
                StructureModele structure = new StructureModele();
                structure.setCode(rs.getString("CODE"));
                structure.setLibelle(rs.getString("LIBELLE"));
                return structure;
            });
        return structures.isEmpty() ? null : structures.get(0);
    }
}
