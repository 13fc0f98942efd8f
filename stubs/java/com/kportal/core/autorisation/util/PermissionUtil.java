// Stand-in of the host: builds the permissions modules check.
package com.kportal.core.autorisation.util;

import com.kportal.extension.module.IModule;
import com.univ.objetspartages.om.PermissionBean;

public class PermissionUtil {

    /** Permission (type = the module's id, objet = code, action). */
    public static PermissionBean getPermissionBean(IModule module, String code, String action) {
        return new PermissionBean(module == null ? null : module.getId(), code, action);
    }
}
