// Stand-in of the host: a JOIN clause ("INNER JOIN TABLE ALIAS ON condition").
package com.univ.utils.sql.clause;

import com.univ.utils.sql.condition.Condition;

public class ClauseJoin {

    public enum TypeJointure {
        INNER_JOIN("INNER JOIN"),
        LEFT_JOIN("LEFT JOIN");

        private final String sql;

        TypeJointure(String sql) {
            this.sql = sql;
        }
    }

    private TypeJointure typeJointure = TypeJointure.INNER_JOIN;

    private String nomTable;

    private Condition condition;

    public void setTypeJointure(TypeJointure typeJointure) {
        this.typeJointure = typeJointure;
    }

    public void setNomTable(String nomTable) {
        this.nomTable = nomTable;
    }

    public ClauseJoin on(Condition condition) {
        this.condition = condition;
        return this;
    }

    public String formater() {
        return typeJointure.sql + " " + nomTable + (condition != null ? " ON " + condition.formater() : "");
    }
}
