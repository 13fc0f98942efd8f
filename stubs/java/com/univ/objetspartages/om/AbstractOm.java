// Stand-in of the host: legacy object model over one persisted bean B and its DAO D.
package com.univ.objetspartages.om;

import com.jsbsoft.jtf.datasource.dao.AbstractCommonDAO;
import com.univ.objetspartages.bean.AbstractPersistenceBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

public abstract class AbstractOm<B extends AbstractPersistenceBean, D extends AbstractCommonDAO<B>> implements Cloneable {

    protected B persistenceBean;

    protected D commonDao;

    /** Creates persistenceBean and commonDao from the subclass's type arguments. */
    @SuppressWarnings("unchecked")
    protected AbstractOm() {
        Class<?> type = getClass();
        while (!(type.getGenericSuperclass() instanceof ParameterizedType
            && ((ParameterizedType) type.getGenericSuperclass()).getRawType() == AbstractOm.class)) {
            type = type.getSuperclass();
        }
        Type[] arguments = ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments();
        try {
            persistenceBean = ((Class<B>) arguments[0]).getDeclaredConstructor().newInstance();
            commonDao = ((Class<D>) arguments[1]).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Impossible d'instancier le bean ou le DAO de " + getClass().getName(), e);
        }
    }

    /**
     * Runs "SELECT DISTINCT T1.* FROM `table` T1 " + clauses (a row joined to several rows of another table comes
     * once), loads the first row into persistenceBean and returns the row count.
     */
    public int select(String clauses) {
        List<B> results = commonDao.select("SELECT DISTINCT T1.* FROM `" + commonDao.getTableName() + "` T1 " + clauses, new MapSqlParameterSource());
        if (!results.isEmpty()) {
            persistenceBean = results.get(0);
        }
        return results.size();
    }
}
