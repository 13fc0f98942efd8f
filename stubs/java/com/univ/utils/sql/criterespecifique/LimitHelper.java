// Stand-in of the host: LIMIT clause from a requested number of rows.
package com.univ.utils.sql.criterespecifique;

import com.jsbsoft.jtf.database.OMContext;
import com.univ.utils.sql.clause.ClauseLimit;

import org.apache.commons.lang3.math.NumberUtils;

public class LimitHelper {

    /** LIMIT nombre when nombre is a number above 0, otherwise null (no limit). */
    public static ClauseLimit ajouterCriteresLimitesEtOptimisation(OMContext ctx, String nombre) {
        int limite = NumberUtils.toInt(nombre, 0);
        return limite > 0 ? new ClauseLimit(limite) : null;
    }
}
