// Stand-in of the host: the metadata row (METATAG) of a content item.
package com.univ.objetspartages.bean;

public class MetatagBean extends AbstractPersistenceBean {

    private static final long serialVersionUID = 1L;

    private String metaLibelleFiche;

    /** The meta id, the same as getId(). */
    public Long getIdMetatag() {
        return getId();
    }

    public String getMetaLibelleFiche() {
        return metaLibelleFiche;
    }

    public void setMetaLibelleFiche(String metaLibelleFiche) {
        this.metaLibelleFiche = metaLibelleFiche;
    }
}
