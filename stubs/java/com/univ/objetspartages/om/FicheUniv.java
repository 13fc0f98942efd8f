// Stand-in of the host: a content item (fiche).
package com.univ.objetspartages.om;

import com.univ.objetspartages.bean.AbstractFicheBean;

public interface FicheUniv {

    String getLangue();

    String getCodeRubrique();

    AbstractFicheBean getPersistanceBean();
}
