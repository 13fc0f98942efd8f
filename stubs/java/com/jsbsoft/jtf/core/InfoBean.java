// Stand-in of the host: the data of a request and its screen.
package com.jsbsoft.jtf.core;

import java.util.HashMap;

public class InfoBean extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    private String ecranLogique;

    private String ecranRedirection;

    private String titreEcran;

    /** The value's text, null when absent. */
    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    /** The value as that type, null when absent. */
    public <T> T get(String key, Class<T> type) {
        return type.cast(get(key));
    }

    public void set(String key, Object value) {
        put(key, value);
    }

    public String getEcranLogique() {
        return ecranLogique;
    }

    public void setEcranLogique(String ecranLogique) {
        this.ecranLogique = ecranLogique;
    }

    public String getEcranRedirection() {
        return ecranRedirection;
    }

    public void setEcranRedirection(String ecranRedirection) {
        this.ecranRedirection = ecranRedirection;
    }

    public String getTitreEcran() {
        return titreEcran;
    }

    public void setTitreEcran(String titreEcran) {
        this.titreEcran = titreEcran;
    }
}
