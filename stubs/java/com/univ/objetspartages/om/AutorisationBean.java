// Stand-in of the host: the rights of the current user.
package com.univ.objetspartages.om;

import java.util.HashSet;
import java.util.Set;

public class AutorisationBean {

    private final Set<PermissionBean> permissions = new HashSet<>();

    public boolean possedePermission(PermissionBean permission) {
        return permissions.contains(permission);
    }

    public void addPermission(PermissionBean permission) {
        permissions.add(permission);
    }
}
