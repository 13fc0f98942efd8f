// Stand-in of the host: base of the front screens' processing ("processus").
package com.jsbsoft.jtf.database;

import com.jsbsoft.jtf.core.InfoBean;

public abstract class ProcessusBean {

    /** Processing state: the subclass sets it, 2 meaning done. */
    protected int etat;

    protected InfoBean infoBean;

    public ProcessusBean(InfoBean infoBean) {
        this.infoBean = infoBean;
    }

    public abstract boolean traiterAction() throws Exception;
}
