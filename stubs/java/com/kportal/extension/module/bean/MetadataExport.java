// Stand-in of the host: metadata of a plug-in's export (table sequences).
package com.kportal.extension.module.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetadataExport {

    private final Map<String, Long> metadataSequences = new LinkedHashMap<>();

    public void addMetadataSequence(String name, Long value) {
        metadataSequences.put(name, value);
    }

    public Map<String, Long> getMetadataSequences() {
        return metadataSequences;
    }
}
