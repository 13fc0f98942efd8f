// Stand-in of the host: a section (row of RUBRIQUE).
package com.univ.objetspartages.bean;

public class RubriqueBean extends AbstractPersistenceBean {

    private static final long serialVersionUID = 1L;

    private String code;

    private String langue;

    private String intitule;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLangue() {
        return langue;
    }

    public void setLangue(String langue) {
        this.langue = langue;
    }

    public String getIntitule() {
        return intitule;
    }

    public void setIntitule(String intitule) {
        this.intitule = intitule;
    }
}
