// Stand-in of the host: conditions joined by OR, in parentheses.
package com.univ.utils.sql.condition;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ConditionList implements Condition {

    private final List<Condition> conditions = new ArrayList<>();

    public ConditionList(Condition premiereCondition) {
        or(premiereCondition);
    }

    public ConditionList or(Condition condition) {
        if (condition != null) {
            conditions.add(condition);
        }
        return this;
    }

    @Override
    public String formater() {
        return conditions.stream().map(Condition::formater).collect(Collectors.joining(" OR ", "(", ")"));
    }
}
