// Stand-in of the host: lookup of a module bean in its extension's context.
package com.kportal.extension.module;

import com.jsbsoft.jtf.core.ApplicationContextManager;

public class ModuleHelper {

    public static IModule getModule(String idExtension, String idBean) {
        return (IModule) ApplicationContextManager.getBean(idExtension, idBean);
    }
}
