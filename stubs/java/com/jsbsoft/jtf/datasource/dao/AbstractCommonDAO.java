// Stand-in of the host: DAO base running real SQL on the core "dataSource" (table `<tableName>`, id column ID_<tableName>).
package com.jsbsoft.jtf.datasource.dao;

import com.jsbsoft.jtf.core.ApplicationContextManager;
import com.jsbsoft.jtf.datasource.exceptions.AddToDataSourceException;
import com.univ.objetspartages.bean.AbstractPersistenceBean;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

public abstract class AbstractCommonDAO<T extends AbstractPersistenceBean> {

    protected String tableName;

    protected RowMapper<T> rowMapper;

    private NamedParameterJdbcTemplate jdbcTemplate;

    /** Named parameters of the bean: "id" for the key, camelCase names for the other columns. */
    protected abstract SqlParameterSource getParameters(T source);

    protected NamedParameterJdbcTemplate getJdbcTemplate() {
        if (jdbcTemplate == null) {
            jdbcTemplate = new NamedParameterJdbcTemplate(ApplicationContextManager.getCoreContextBean("dataSource", DataSource.class));
        }
        return jdbcTemplate;
    }

    public String getTableName() {
        return tableName;
    }

    protected String getIdColumn() {
        return "ID_" + tableName;
    }

    public List<T> select(String sql, SqlParameterSource params) {
        return getJdbcTemplate().query(sql, params, rowMapper);
    }

    public T getById(Long id) {
        if (id == null) {
            return null;
        }
        List<T> rows = select("SELECT * FROM `" + tableName + "` WHERE " + getIdColumn() + " = :id", new MapSqlParameterSource("id", id));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Inserts the bean without its id (AUTO_INCREMENT) and sets the generated id on it. */
    public void add(T bean) {
        SqlParameterSource params = getParameters(bean);
        List<String> columns = new ArrayList<>();
        List<String> values = new ArrayList<>();
        for (String name : params.getParameterNames()) {
            if (!"id".equals(name)) {
                columns.add(toColumn(name));
                values.add(":" + name);
            }
        }
        String sql = "INSERT INTO `" + tableName + "` (" + String.join(", ", columns) + ") VALUES (" + String.join(", ", values) + ")";
        KeyHolder keyHolder = new GeneratedKeyHolder();
        try {
            getJdbcTemplate().update(sql, params, keyHolder);
        } catch (DataAccessException e) {
            throw new AddToDataSourceException("Erreur lors de l'ajout dans la table " + tableName, e);
        }
        bean.setId(keyHolder.getKey().longValue());
    }

    public void update(T bean) {
        SqlParameterSource params = getParameters(bean);
        List<String> sets = new ArrayList<>();
        for (String name : params.getParameterNames()) {
            if (!"id".equals(name)) {
                sets.add(toColumn(name) + " = :" + name);
            }
        }
        getJdbcTemplate().update("UPDATE `" + tableName + "` SET " + String.join(", ", sets) + " WHERE " + getIdColumn() + " = :id", params);
    }

    public void delete(Long id) {
        getJdbcTemplate().update("DELETE FROM `" + tableName + "` WHERE " + getIdColumn() + " = :id", new MapSqlParameterSource("id", id));
    }

    /** The id the table's AUTO_INCREMENT will give to the next row. */
    public Long getAutoIncrement() {
        return getJdbcTemplate().queryForObject("SELECT AUTO_INCREMENT FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = :table",
            new MapSqlParameterSource("table", tableName), Long.class);
    }

    /** camelCase parameter name to UPPER_SNAKE column name: prioriteAffichage -> PRIORITE_AFFICHAGE. */
    private static String toColumn(String name) {
        return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase();
    }
}
