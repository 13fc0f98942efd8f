// Stand-in of the host: access to the installed extensions.
package com.kportal.extension;

public class ExtensionHelper {

    /**
     * An installed extension; its resources live under the classpath folder named after its id.
     */
    public static class Extension {

        private final String id;

        public Extension(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public String getRelativePath() {
            return "/" + id;
        }
    }

    public static Extension getExtension(String id) {
        return new Extension(id);
    }
}
