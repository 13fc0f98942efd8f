// Stand-in of the host: an error shown to the user.
package com.jsbsoft.jtf.exception;

public class ErreurApplicative extends Exception {

    private static final long serialVersionUID = 1L;

    public ErreurApplicative(String message) {
        super(message);
    }
}
