// Stand-in of the host: SQL builder for what follows "SELECT ... FROM table T1" (joins, WHERE, ORDER BY, LIMIT).
package com.univ.utils.sql;

import com.univ.utils.sql.clause.ClauseJoin;
import com.univ.utils.sql.clause.ClauseLimit;
import com.univ.utils.sql.clause.ClauseOrderBy;
import com.univ.utils.sql.clause.ClauseWhere;

import java.util.ArrayList;
import java.util.List;

public class RequeteSQL {

    private final List<ClauseJoin> joins = new ArrayList<>();

    private ClauseWhere where;

    private ClauseOrderBy orderBy;

    private ClauseLimit limit;

    public RequeteSQL join(ClauseJoin join) {
        if (join != null) {
            joins.add(join);
        }
        return this;
    }

    public RequeteSQL where(ClauseWhere where) {
        this.where = where;
        return this;
    }

    public ClauseWhere getWhere() {
        return where;
    }

    public RequeteSQL orderBy(ClauseOrderBy orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public RequeteSQL limit(ClauseLimit limit) {
        this.limit = limit;
        return this;
    }

    public String formaterRequete() {
        List<String> parties = new ArrayList<>();
        joins.forEach(join -> parties.add(join.formater()));
        if (where != null && !where.formater().isEmpty()) {
            parties.add(where.formater());
        }
        if (orderBy != null) {
            parties.add(orderBy.formater());
        }
        if (limit != null) {
            parties.add(limit.formater());
        }
        return String.join(" ", parties);
    }
}
