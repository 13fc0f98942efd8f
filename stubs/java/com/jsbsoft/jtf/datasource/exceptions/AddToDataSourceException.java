// Stand-in of the host: failure while inserting a row.
package com.jsbsoft.jtf.datasource.exceptions;

public class AddToDataSourceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AddToDataSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
