// Stand-in of the host: a WHERE clause, conditions joined by AND (the first condition first).
package com.univ.utils.sql.clause;

import com.univ.utils.sql.condition.Condition;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ClauseWhere {

    private Condition premiereCondition;

    private final List<Condition> conditions = new ArrayList<>();

    public void setPremiereCondition(Condition condition) {
        this.premiereCondition = condition;
    }

    public ClauseWhere and(Condition condition) {
        if (condition != null) {
            conditions.add(condition);
        }
        return this;
    }

    /** "WHERE a AND b", or "" without any condition. */
    public String formater() {
        List<Condition> toutes = new ArrayList<>();
        if (premiereCondition != null) {
            toutes.add(premiereCondition);
        }
        toutes.addAll(conditions);
        if (toutes.isEmpty()) {
            return "";
        }
        return toutes.stream().map(Condition::formater).collect(Collectors.joining(" AND ", "WHERE ", ""));
    }
}
