// Stand-in of the host: the labels of code lists (table LABEL, by type, language and optional section).
package com.univ.objetspartages.util;

import com.jsbsoft.jtf.core.ApplicationContextManager;
import com.jsbsoft.jtf.core.LangueUtil;
import com.univ.multisites.InfosSite;
import com.univ.utils.Chaine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class LabelUtils {

    /** Labels of the ";"-separated codes joined with ", "; codes without a label are left out. */
    public static String getLibelle(String type, String code, String langue) {
        return getLibelleWithSection(type, code, langue, null);
    }

    /** Same as getLibelle, among the labels of the section (or of no section). */
    public static String getLibelleWithSection(String type, String code, String langue, String codeRubrique) {
        Collection<String> codes = Chaine.getVecteurPointsVirgules(code);
        if (codes.isEmpty()) {
            return "";
        }
        Map<String, String> labels = select(type, langue, codes, codeRubrique);
        List<String> libelles = new ArrayList<>();
        for (String c : codes) {
            if (labels.containsKey(c)) {
                libelles.add(labels.get(c));
            }
        }
        return String.join(", ", libelles);
    }

    /** Code -> label of the type in the locale's language, by code. */
    public static Map<String, String> getByTypeLanguageSite(String type, Locale locale, InfosSite infosSite) {
        return select(type, LangueUtil.getLangueLocale(locale), null, null);
    }

    /** Code -> label of the type for a combo, among the labels of the section (or of no section), by code. */
    public static Map<String, String> getLabelForComboForSection(String type, String langue, String codeRubrique) {
        return select(type, langue, null, codeRubrique);
    }

    /**
     * Labels of the type in the language (default language when empty), restricted to the codes when given and,
     * when a section is given, to the labels of that section or of none.
     */
    private static Map<String, String> select(String type, String langue, Collection<String> codes, String codeRubrique) {
        MapSqlParameterSource params = new MapSqlParameterSource("type", type)
            .addValue("langue", StringUtils.defaultIfEmpty(langue, LangueUtil.getIndiceLocaleDefaut()));
        StringBuilder sql = new StringBuilder("SELECT CODE, LIBELLE FROM LABEL WHERE TYPE = :type AND LANGUE = :langue");
        if (codes != null) {
            sql.append(" AND CODE IN (:codes)");
            params.addValue("codes", codes);
        }
        if (StringUtils.isNotEmpty(codeRubrique)) {
            sql.append(" AND (CODE_RUBRIQUE IS NULL OR CODE_RUBRIQUE = '' OR CODE_RUBRIQUE = :codeRubrique)");
            params.addValue("codeRubrique", codeRubrique);
        }
        sql.append(" ORDER BY CODE, ID_LABEL");
        NamedParameterJdbcTemplate jdbc = new NamedParameterJdbcTemplate(ApplicationContextManager.getCoreContextBean("dataSource", DataSource.class));
        Map<String, String> labels = new LinkedHashMap<>();
        jdbc.query(sql.toString(), params, rs -> {
            labels.putIfAbsent(rs.getString("CODE"), rs.getString("LIBELLE"));
        });
        return labels;
    }
}
