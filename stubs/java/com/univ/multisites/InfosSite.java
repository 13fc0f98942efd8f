// Stand-in of the host: the site a request is served for.
package com.univ.multisites;

public class InfosSite {

    private String alias = "site";

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
