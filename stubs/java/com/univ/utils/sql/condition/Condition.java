// Stand-in of the host: a SQL condition.
package com.univ.utils.sql.condition;

public interface Condition {

    /** The condition as SQL text. */
    String formater();
}
