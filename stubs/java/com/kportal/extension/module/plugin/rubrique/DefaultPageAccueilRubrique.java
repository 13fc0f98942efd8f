// Stand-in of the host: form handling of a section home page type, a module whose id is its bean name.
package com.kportal.extension.module.plugin.rubrique;

import com.kportal.extension.module.DefaultModule;

import java.io.Serializable;
import java.util.Map;

public abstract class DefaultPageAccueilRubrique<B extends BeanPageAccueil> extends DefaultModule implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Puts the bean's settings in the form data. */
    public void preparerPRINCIPAL(Map<String, Object> infoBean, B bean) {
    }

    /** Reads the form data back into the bean. */
    public void traiterPRINCIPAL(Map<String, Object> infoBean, B bean) {
    }
}
