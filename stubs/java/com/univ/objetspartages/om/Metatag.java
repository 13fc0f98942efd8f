// Stand-in of the host: legacy object model of a fiche's meta.
package com.univ.objetspartages.om;

import com.univ.objetspartages.bean.MetatagBean;

public class Metatag {

    private MetatagBean persistenceBean = new MetatagBean();

    public MetatagBean getPersistenceBean() {
        return persistenceBean;
    }

    public void setPersistenceBean(MetatagBean persistenceBean) {
        this.persistenceBean = persistenceBean;
    }
}
