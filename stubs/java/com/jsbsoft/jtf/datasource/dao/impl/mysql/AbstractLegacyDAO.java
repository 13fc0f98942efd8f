// Stand-in of the host: DAO base of the legacy OM layer.
package com.jsbsoft.jtf.datasource.dao.impl.mysql;

import com.jsbsoft.jtf.datasource.dao.AbstractCommonDAO;
import com.univ.objetspartages.bean.AbstractPersistenceBean;

public abstract class AbstractLegacyDAO<T extends AbstractPersistenceBean> extends AbstractCommonDAO<T> {
}
