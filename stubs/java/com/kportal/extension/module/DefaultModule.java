// Stand-in of the host: base of a module declared as a bean of an extension's context; its id is its bean name.
package com.kportal.extension.module;

import org.springframework.beans.factory.BeanNameAware;

public abstract class DefaultModule implements IModule, BeanNameAware {

    private String id;

    @Override
    public void setBeanName(String name) {
        this.id = name;
    }

    @Override
    public String getId() {
        return id;
    }
}
