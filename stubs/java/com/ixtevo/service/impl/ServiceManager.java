// Stand-in of the host: finds service beans in the Spring contexts.
package com.ixtevo.service.impl;

import com.jsbsoft.jtf.core.ApplicationContextManager;

import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.core.ResolvableType;

public class ServiceManager {

    /** Core map bean: bean class name -> service, for host services that are not AbstractServiceBean. */
    private static final String SERVICES_BY_BEAN = "servicesByBean";

    /** The bean of that class in the extension contexts or the core one, else null. */
    public static <T> T getService(Class<T> serviceClass) {
        for (ApplicationContext context : ApplicationContextManager.getContexts()) {
            Map<String, T> beans = context.getBeansOfType(serviceClass);
            if (!beans.isEmpty()) {
                return beans.values().iterator().next();
            }
        }
        return null;
    }

    /** The AbstractServiceBean whose bean type is beanClass, else the core "servicesByBean" entry, else null. */
    @SuppressWarnings("rawtypes")
    public static Object getServiceForBean(Class<?> beanClass) {
        for (ApplicationContext context : ApplicationContextManager.getContexts()) {
            for (AbstractServiceBean service : context.getBeansOfType(AbstractServiceBean.class).values()) {
                Class<?> serviceBeanClass = ResolvableType.forClass(service.getClass()).as(AbstractServiceBean.class).getGeneric(0).resolve();
                if (beanClass.equals(serviceBeanClass)) {
                    return service;
                }
            }
        }
        Map<?, ?> servicesByBean = ApplicationContextManager.getCoreContextBean(SERVICES_BY_BEAN, Map.class);
        return servicesByBean == null ? null : servicesByBean.get(beanClass.getName());
    }
}
