// Stand-in of the host: base of the providers that turn a tag into data.
package com.ixtevo.toolbox.provider.impl;

import com.ixtevo.toolbox.bean.TagValue;

import java.util.Map;

public abstract class AbstractTagDataProvider {

    public abstract void populateData(Map<String, String> data, TagValue tagValue);
}
