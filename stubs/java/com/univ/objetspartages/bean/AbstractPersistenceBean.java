// Stand-in of the host: base of every persisted bean (a row with a numeric id).
package com.univ.objetspartages.bean;

import java.io.Serializable;

public abstract class AbstractPersistenceBean implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
