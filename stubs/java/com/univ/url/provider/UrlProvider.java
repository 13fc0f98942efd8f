// Stand-in of the host: absolute URLs of content items (core bean "urlProvider").
package com.univ.url.provider;

import com.univ.objetspartages.bean.MetatagBean;
import com.univ.url.service.ServiceUrl;
import com.univ.utils.EscapeString;
import com.univ.utils.URLResolver;

import org.apache.commons.lang3.StringUtils;

public class UrlProvider {

    private ServiceUrl serviceUrl;

    public void setServiceUrl(ServiceUrl serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    /** Absolute canonical URL of the meta's item, with "?RF=<section>" when a section is given; null without meta. */
    public String provideAbsoluteUrlWithRf(MetatagBean meta, String codeRubrique) {
        if (meta == null) {
            return null;
        }
        String url = URLResolver.getAbsoluteUrl(serviceUrl.getCanonicalUrlByMetaId(meta.getId()));
        if (StringUtils.isNotEmpty(codeRubrique)) {
            url += "?RF=" + EscapeString.escapeURL(codeRubrique);
        }
        return url;
    }
}
