// Stand-in of the host: settings of the core (host.properties) and of the extensions (<id>/<id>.properties).
package com.kportal.core.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class PropertyHelper {

    private static final Map<String, Properties> FILES = new ConcurrentHashMap<>();

    /** The extension's property, null when absent. */
    public static String getProperty(String idExtension, String key) {
        return load(idExtension + "/" + idExtension + ".properties").getProperty(key);
    }

    /** The extension's property as an int, defaultValue when absent or not a number. */
    public static int getPropertyAsInt(String idExtension, String key, int defaultValue) {
        String value = getProperty(idExtension, key);
        try {
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** A system property wins, then the environment variable (JDBC_URL for jdbc.url), then host.properties. */
    public static String getCoreProperty(String key) {
        String value = System.getProperty(key);
        if (value == null) {
            value = System.getenv(key.toUpperCase().replace('.', '_'));
        }
        if (value == null) {
            value = load("host.properties").getProperty(key);
        }
        return value;
    }

    /** The classpath properties file read as UTF-8, cached; empty when the file is absent. */
    static Properties load(String path) {
        return FILES.computeIfAbsent(path, p -> {
            Properties properties = new Properties();
            try (InputStream in = PropertyHelper.class.getClassLoader().getResourceAsStream(p)) {
                if (in != null) {
                    properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read " + p, e);
            }
            return properties;
        });
    }
}
