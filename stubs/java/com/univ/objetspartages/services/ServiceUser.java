// Stand-in of the host: reads the users (table UTILISATEUR).
package com.univ.objetspartages.services;

import com.univ.objetspartages.bean.UtilisateurBean;

import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class ServiceUser {

    private NamedParameterJdbcTemplate jdbcTemplate;

    public void setDataSource(DataSource dataSource) {
        this.jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
    }

    /** "Prenom Nom" of the user of that code, the code itself when unknown. */
    public String getLibelle(String codeUser) {
        List<UtilisateurBean> users = jdbcTemplate.query("SELECT * FROM UTILISATEUR WHERE CODE = :code ORDER BY ID_UTILISATEUR",
            new MapSqlParameterSource("code", codeUser), (rs, i) -> {
                UtilisateurBean user = new UtilisateurBean();
                user.setId(rs.getLong("ID_UTILISATEUR"));
                user.setCode(rs.getString("CODE"));
                user.setNom(rs.getString("NOM"));
                user.setPrenom(rs.getString("PRENOM"));
                return user;
            });
        if (users.isEmpty()) {
            return codeUser;
        }
        UtilisateurBean user = users.get(0);
        return (StringUtils.defaultString(user.getPrenom()) + " " + StringUtils.defaultString(user.getNom())).trim();
    }
}
