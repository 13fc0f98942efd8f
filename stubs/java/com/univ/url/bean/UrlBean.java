// Stand-in of the host: a site-relative URL.
package com.univ.url.bean;

public class UrlBean {

    private String path;

    public UrlBean() {
    }

    public UrlBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
