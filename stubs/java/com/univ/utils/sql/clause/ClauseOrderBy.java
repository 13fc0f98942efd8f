// Stand-in of the host: an ORDER BY clause.
package com.univ.utils.sql.clause;

import java.util.ArrayList;
import java.util.List;

public class ClauseOrderBy {

    public enum SensDeTri {
        ASC,
        DESC
    }

    private final List<String> tris = new ArrayList<>();

    public ClauseOrderBy(String colonne, SensDeTri sens) {
        orderBy(colonne, sens);
    }

    public ClauseOrderBy orderBy(String colonne, SensDeTri sens) {
        tris.add(colonne + " " + sens);
        return this;
    }

    public String formater() {
        return "ORDER BY " + String.join(", ", tris);
    }
}
