// Stand-in of the host: turns site-relative URLs into absolute ones.
package com.univ.utils;

import com.kportal.core.config.PropertyHelper;
import com.univ.url.bean.UrlBean;

import org.apache.commons.lang3.StringUtils;

public class URLResolver {

    /** Core property site.url followed by the bean's path; null for a null bean. */
    public static String getAbsoluteUrl(UrlBean urlBean) {
        if (urlBean == null) {
            return null;
        }
        return StringUtils.defaultString(PropertyHelper.getCoreProperty("site.url")) + urlBean.getPath();
    }
}
