// Stand-in of the host: generic criteria on the METATAG table joined as META.
package com.univ.utils.sql.criterespecifique;

import com.jsbsoft.jtf.database.OMContext;
import com.univ.objetspartages.om.FicheUniv;
import com.univ.objetspartages.om.ReferentielObjets;
import com.univ.utils.sql.RequeteSQL;
import com.univ.utils.sql.clause.ClauseWhere;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class RequeteSQLHelper {

    /** Restricts req to metas of the fiches' types and, when given, of the section codeRubrique. */
    public static RequeteSQL getRequeteGeneriqueMeta(RequeteSQL req, OMContext ctx, List<FicheUniv> fiches, String codeRubrique) {
        ClauseWhere where = req.getWhere();
        if (where == null) {
            where = new ClauseWhere();
            req.where(where);
        }
        List<String> codesObjet = fiches.stream().map(ReferentielObjets::getCodeObjet).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        where.and(ConditionHelper.in("META.META_CODE_OBJET", codesObjet));
        if (StringUtils.isNotEmpty(codeRubrique)) {
            where.and(ConditionHelper.egalVarchar("META.META_CODE_RUBRIQUE", codeRubrique));
        }
        return req;
    }
}
