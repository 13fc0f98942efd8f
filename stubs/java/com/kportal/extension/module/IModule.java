// Stand-in of the host: a module (plug-in component) of an extension.
package com.kportal.extension.module;

public interface IModule {

    String getId();
}
