// Stand-in of the host: a LIMIT clause.
package com.univ.utils.sql.clause;

public class ClauseLimit {

    private final int nombre;

    public ClauseLimit(int nombre) {
        this.nombre = nombre;
    }

    public String formater() {
        return "LIMIT " + nombre;
    }
}
