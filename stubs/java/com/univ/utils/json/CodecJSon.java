// Stand-in of the host: JSON encoding and decoding with Jackson.
package com.univ.utils.json;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class CodecJSon {

    /**
     * Reads and writes fields, not getters: computed getters such as
     * Recurrence.getRepetitionSemaineActif are neither written nor read back.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
        .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
        .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static <T> T decodeStringJSonToClass(String json, TypeReference<T> type) throws IOException {
        return MAPPER.readValue(json, type);
    }

    public static String encodeObjectToJSonInString(Object o) throws IOException {
        return MAPPER.writeValueAsString(o);
    }
}
