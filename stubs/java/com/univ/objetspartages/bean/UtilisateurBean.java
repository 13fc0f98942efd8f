// Stand-in of the host: a user (row of UTILISATEUR).
package com.univ.objetspartages.bean;

public class UtilisateurBean extends AbstractPersistenceBean {

    private static final long serialVersionUID = 1L;

    private String code;

    private String nom;

    private String prenom;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }
}
