// Stand-in of the host: a permission (type, objet, action), compared by value.
package com.univ.objetspartages.om;

import java.util.Objects;

public class PermissionBean {

    private final String type;

    private final String objet;

    private final String action;

    public PermissionBean(String type, String objet, String action) {
        this.type = type;
        this.objet = objet;
        this.action = action;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PermissionBean)) {
            return false;
        }
        PermissionBean other = (PermissionBean) o;
        return Objects.equals(type, other.type) && Objects.equals(objet, other.objet) && Objects.equals(action, other.action);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, objet, action);
    }

    @Override
    public String toString() {
        return type + "/" + objet + "/" + action;
    }
}
