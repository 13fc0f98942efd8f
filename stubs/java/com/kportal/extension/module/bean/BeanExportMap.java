// Stand-in of the host: exported beans of a content, by key.
package com.kportal.extension.module.bean;

import java.util.HashMap;

public class BeanExportMap<V> extends HashMap<String, V> {

    private static final long serialVersionUID = 1L;
}
