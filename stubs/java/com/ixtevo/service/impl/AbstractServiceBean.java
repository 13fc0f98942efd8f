// Stand-in of the host: service over one DAO (bean type B stored through DAO D).
package com.ixtevo.service.impl;

import com.ixtevo.service.Service;
import com.jsbsoft.jtf.datasource.dao.AbstractCommonDAO;
import com.univ.objetspartages.bean.AbstractPersistenceBean;

public abstract class AbstractServiceBean<B extends AbstractPersistenceBean, D extends AbstractCommonDAO<B>> implements Service {

    protected D dao;

    public void setDao(D dao) {
        this.dao = dao;
    }

    public B getById(Long id) {
        return dao.getById(id);
    }

    /** Inserts the bean when its id is null or 0 (the generated id is set on it), else updates it. */
    public void save(B bean) {
        if (bean.getId() == null || bean.getId() == 0L) {
            dao.add(bean);
        } else {
            dao.update(bean);
        }
    }

    public void delete(Long id) {
        dao.delete(id);
    }

    public Long getAutoIncrement() {
        return dao.getAutoIncrement();
    }
}
