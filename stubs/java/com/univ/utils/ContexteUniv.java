// Stand-in of the host: the context of a front request (language, site, user rights, page, data for the JSP).
package com.univ.utils;

import com.jsbsoft.jtf.core.LangueUtil;
import com.jsbsoft.jtf.database.OMContext;
import com.univ.multisites.InfosSite;
import com.univ.objetspartages.om.AutorisationBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

public class ContexteUniv implements OMContext {

    private Locale locale = LangueUtil.getDefaultLocale();

    private String langue = LangueUtil.getIndiceLocaleDefaut();

    private InfosSite infosSite = new InfosSite();

    private AutorisationBean autorisation;

    private String codeRubriqueHistorique;

    private String urlPageCourante = "";

    private String codeRubriquePageCourante;

    private boolean calculListeResultatsFront;

    private final Map<String, Object> datas = new HashMap<>();

    @Override
    public Locale getLocale() {
        return locale;
    }

    /** Sets the locale and the language code that goes with it. */
    public void setLocale(Locale locale) {
        this.locale = locale;
        this.langue = LangueUtil.getLangueLocale(locale);
    }

    public String getLangue() {
        return langue;
    }

    public InfosSite getInfosSite() {
        return infosSite;
    }

    /** The user's rights, null when there is no user. */
    public AutorisationBean getAutorisation() {
        return autorisation;
    }

    public void setAutorisation(AutorisationBean autorisation) {
        this.autorisation = autorisation;
    }

    public String getCodeRubriqueHistorique() {
        return codeRubriqueHistorique;
    }

    public void setCodeRubriqueHistorique(String codeRubriqueHistorique) {
        this.codeRubriqueHistorique = codeRubriqueHistorique;
    }

    public String getUrlPageCourante() {
        return urlPageCourante;
    }

    public String getCodeRubriquePageCourante() {
        return codeRubriquePageCourante;
    }

    public void setCodeRubriquePageCourante(String codeRubriquePageCourante) {
        this.codeRubriquePageCourante = codeRubriquePageCourante;
    }

    public boolean isCalculListeResultatsFront() {
        return calculListeResultatsFront;
    }

    public void setCalculListeResultatsFront(boolean calculListeResultatsFront) {
        this.calculListeResultatsFront = calculListeResultatsFront;
    }

    /** Data handed to the JSP that renders a tag. */
    public void putData(String key, Object value) {
        datas.put(key, value);
    }

    public Object getData(String key) {
        return datas.get(key);
    }

    /** The renderer (JSP) is not rebuilt: no writer, servlet context, request or response. */
    public JspWriter getJspWriter() {
        return null;
    }

    public ServletContext getServletContext() {
        return null;
    }

    public HttpServletRequest getRequeteHTTP() {
        return null;
    }

    public HttpServletResponse getReponseHTTP() {
        return null;
    }
}
