// Stand-in of the host: the raw text of a tag.
package com.ixtevo.toolbox.bean;

public class TagValue {

    private final String value;

    public TagValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
