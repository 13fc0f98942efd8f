// Stand-in of the host: reads the users (table UTILISATEUR).
package com.univ.objetspartages.services;


import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class ServiceUser {

    private NamedParameterJdbcTemplate jdbcTemplate;

    public void setDataSource(DataSource dataSource) {
        this.jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
    }

    /** "Prenom Nom" of the user of that code, the code itself when unknown. */
    public String getLibelle(String codeUser) {
        List<String> libelles = jdbcTemplate.queryForList("SELECT TRIM(CONCAT(COALESCE(PRENOM, ''), ' ', COALESCE(NOM, ''))) FROM UTILISATEUR WHERE CODE = :code ORDER BY ID_UTILISATEUR",
            new MapSqlParameterSource("code", codeUser), String.class);
        return libelles.isEmpty() ? codeUser : libelles.get(0);
    }
}
