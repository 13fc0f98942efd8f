// Stand-in of the host: a user (row of UTILISATEUR); the plug-in only names its class.
package com.univ.objetspartages.bean;

public class UtilisateurBean extends AbstractPersistenceBean {

    private static final long serialVersionUID = 1L;
}
