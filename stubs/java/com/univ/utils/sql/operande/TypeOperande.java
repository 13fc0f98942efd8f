// Stand-in of the host: type of a compared value.
package com.univ.utils.sql.operande;

public enum TypeOperande {
    LONG,
    VARCHAR
}
