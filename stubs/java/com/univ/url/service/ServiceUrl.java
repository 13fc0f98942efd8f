// Stand-in of the host: the URLs of the content items.
package com.univ.url.service;

import com.univ.url.bean.UrlBean;

public class ServiceUrl {

    /** Canonical URL of a content item: "/fiche/<meta id>". */
    public UrlBean getCanonicalUrlByMetaId(Long idMeta) {
        return new UrlBean("/fiche/" + idMeta);
    }
}
