// Stand-in of the host: holds the core Spring context and, as its children, the extensions' contexts.
package com.jsbsoft.jtf.core;

import com.kportal.extension.module.plugin.rubrique.DefaultPageAccueilRubrique;
import com.kportal.extension.module.service.impl.RubriqueServiceContenuModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;

public class ApplicationContextManager {

    /** Extensions whose context "<id>/<id>-context.xml" is loaded when present on the classpath. */
    private static final List<String> EXTENSIONS = List.of("agenda");

    private static volatile ApplicationContext coreContext;

    private static volatile Map<String, ApplicationContext> extensionContexts = Collections.emptyMap();

    private static boolean started;

    /**
     * Builds the contexts on the first call: the core one from host-context.xml, then each extension's, whose section
     * home page types are handed to the core bean serviceContenuRubrique.
     */
    private static void start() {
        if (coreContext != null) {
            return;
        }
        synchronized (ApplicationContextManager.class) {
            if (started) {
                if (coreContext == null) {
                    throw new IllegalStateException("The core context is being built and cannot be used yet");
                }
                return;
            }
            started = true;
            GenericXmlApplicationContext core = new GenericXmlApplicationContext();
            core.load(new ClassPathResource("host-context.xml"));
            core.refresh();
            coreContext = core;
            Map<String, ApplicationContext> children = new LinkedHashMap<>();
            for (String idExtension : EXTENSIONS) {
                ClassPathResource resource = new ClassPathResource(idExtension + "/" + idExtension + "-context.xml");
                if (resource.exists()) {
                    GenericXmlApplicationContext child = new GenericXmlApplicationContext();
                    child.setParent(core);
                    child.load(resource);
                    child.refresh();
                    // The extension's section home page types become section-content modules.
                    core.getBean("serviceContenuRubrique", RubriqueServiceContenuModule.class).getModules()
                        .addAll(child.getBeansOfType(DefaultPageAccueilRubrique.class).values());
                    children.put(idExtension, child);
                }
            }
            extensionContexts = children;
        }
    }

    /** The extension's context, or the core one when the extension has none. */
    private static ApplicationContext getContext(String idExtension) {
        start();
        ApplicationContext context = extensionContexts.get(idExtension);
        return context != null ? context : coreContext;
    }

    /** Every context: the extensions' first, then the core one. */
    public static List<ApplicationContext> getContexts() {
        start();
        List<ApplicationContext> contexts = new ArrayList<>(extensionContexts.values());
        contexts.add(coreContext);
        return contexts;
    }

    public static Object getBean(String idExtension, String beanId) {
        return getContext(idExtension).getBean(beanId);
    }

    public static <T> T getBean(String idExtension, String beanId, Class<T> type) {
        return getContext(idExtension).getBean(beanId, type);
    }

    /** The core bean of that id, or null when there is none. */
    public static Object getCoreContextBean(String beanId) {
        start();
        return coreContext.containsBean(beanId) ? coreContext.getBean(beanId) : null;
    }

    /** The core bean of that id and type, or null when there is none. */
    public static <T> T getCoreContextBean(String beanId, Class<T> type) {
        start();
        return coreContext.containsBean(beanId) ? coreContext.getBean(beanId, type) : null;
    }
}
