// Stand-in of the host: reads the sections (table RUBRIQUE).
package com.univ.objetspartages.services;

import com.univ.objetspartages.bean.RubriqueBean;

import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class ServiceRubrique {

    private NamedParameterJdbcTemplate jdbcTemplate;

    public void setDataSource(DataSource dataSource) {
        this.jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
    }

    /** The section of that code (the first row when several languages have it), null when unknown. */
    public RubriqueBean getRubriqueByCode(String code) {
        if (StringUtils.isEmpty(code)) {
            return null;
        }
        List<RubriqueBean> rubriques = jdbcTemplate.query("SELECT * FROM RUBRIQUE WHERE CODE = :code ORDER BY ID_RUBRIQUE",
            new MapSqlParameterSource("code", code), (rs, i) -> {
                RubriqueBean rubrique = new RubriqueBean();
                rubrique.setId(rs.getLong("ID_RUBRIQUE"));
                rubrique.setIntitule(rs.getString("INTITULE"));
                return rubrique;
            });
        return rubriques.isEmpty() ? null : rubriques.get(0);
    }
}
