// Stand-in of the host: a section (row of RUBRIQUE).
package com.univ.objetspartages.bean;

public class RubriqueBean extends AbstractPersistenceBean {

    private static final long serialVersionUID = 1L;

    private String intitule;

    public String getIntitule() {
        return intitule;
    }

    public void setIntitule(String intitule) {
        this.intitule = intitule;
    }
}
