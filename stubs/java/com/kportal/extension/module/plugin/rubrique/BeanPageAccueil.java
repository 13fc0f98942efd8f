// Stand-in of the host: settings of a section home page of one type.
package com.kportal.extension.module.plugin.rubrique;

import java.io.Serializable;

public interface BeanPageAccueil extends Serializable {

    String getUrlRubrique(String codeRubrique, String langue, boolean ampersands);

    String getUrlModification(String codeRubrique, String langue, boolean ampersands);

    String getLibelleAffichable();
}
