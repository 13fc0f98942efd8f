// Stand-in of the host: an error while importing a site export.
package com.jsbsoft.jtf.exception;

public class ErreurImportException extends Exception {

    private static final long serialVersionUID = 1L;

    public ErreurImportException(String message) {
        super(message);
    }

    public ErreurImportException(String message, Throwable cause) {
        super(message, cause);
    }
}
