// Stand-in of the host: persisted data of a fiche (content item).
package com.univ.objetspartages.bean;

public abstract class AbstractFicheBean extends AbstractPersistenceBean {

    private static final long serialVersionUID = 1L;

    protected String codeRubrique;

    protected String langue;

    public String getCodeRubrique() {
        return codeRubrique;
    }

    public void setCodeRubrique(String codeRubrique) {
        this.codeRubrique = codeRubrique;
    }

    public String getLangue() {
        return langue;
    }

    public void setLangue(String langue) {
        this.langue = langue;
    }
}
