// Stand-in of the host: factories of SQL conditions (string values quoted safely).
package com.univ.utils.sql.criterespecifique;

import com.univ.utils.sql.condition.Condition;
import com.univ.utils.sql.operande.TypeOperande;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.stream.Collectors;

public class ConditionHelper {

    private static Condition condition(String sql) {
        return () -> sql;
    }

    /** 'value' with quotes and backslashes doubled. */
    private static String quoter(String value) {
        return "'" + (value == null ? "" : value.replace("\\", "\\\\").replace("'", "''")) + "'";
    }

    private static String date(Date date) {
        return quoter(new SimpleDateFormat("yyyy-MM-dd").format(date));
    }

    public static Condition critereJointureSimple(String colonneA, String colonneB) {
        return condition(colonneA + " = " + colonneB);
    }

    /** colonne LIKE 'avant + valeur + apres'. */
    public static Condition like(String colonne, String valeur, String avant, String apres) {
        return condition(colonne + " LIKE " + quoter(avant + valeur + apres));
    }

    public static Condition critereDateDebut(String colonne, Date date) {
        return condition(colonne + " >= " + date(date));
    }

    public static Condition critereDateFin(String colonne, Date date) {
        return condition(colonne + " <= " + date(date));
    }

    public static Condition getConditionStructure(String colonne, String codeStructure) {
        return egalVarchar(colonne, codeStructure);
    }

    public static Condition egalVarchar(String colonne, String valeur) {
        return egal(colonne, valeur, TypeOperande.VARCHAR);
    }

    public static Condition egal(String colonne, Object valeur, TypeOperande type) {
        if (valeur == null) {
            return condition(colonne + " IS NULL");
        }
        if (type == TypeOperande.LONG) {
            return condition(colonne + " = " + Long.parseLong(valeur.toString()));
        }
        return condition(colonne + " = " + quoter(valeur.toString()));
    }

    /** colonne IN ('a', 'b'); an empty collection gives a false condition. */
    public static Condition in(String colonne, Collection<String> valeurs) {
        if (valeurs == null || valeurs.isEmpty()) {
            return condition("1 = 0");
        }
        return condition(valeurs.stream().map(ConditionHelper::quoter).collect(Collectors.joining(", ", colonne + " IN (", ")")));
    }
}
