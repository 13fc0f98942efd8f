// Stand-in of the host: the stand-in's one fiche type (object code "0015").
package com.univ.objetspartages.om;

import com.univ.objetspartages.bean.AbstractFicheBean;

public class Article implements FicheUniv {

    private final AbstractFicheBean persistanceBean = new ArticleBean();

    private static class ArticleBean extends AbstractFicheBean {
        private static final long serialVersionUID = 1L;
    }

    @Override
    public String getLangue() {
        return persistanceBean.getLangue();
    }

    public void setLangue(String langue) {
        persistanceBean.setLangue(langue);
    }

    @Override
    public String getCodeRubrique() {
        return persistanceBean.getCodeRubrique();
    }

    public void setCodeRubrique(String codeRubrique) {
        persistanceBean.setCodeRubrique(codeRubrique);
    }

    @Override
    public AbstractFicheBean getPersistanceBean() {
        return persistanceBean;
    }
}
