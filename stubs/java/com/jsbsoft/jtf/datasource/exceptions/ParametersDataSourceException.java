// Stand-in of the host: failure while building a bean's SQL parameters.
package com.jsbsoft.jtf.datasource.exceptions;

public class ParametersDataSourceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ParametersDataSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
