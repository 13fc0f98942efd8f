// Stand-in of the host: a content item (or one of its rows) was not found.
package com.univ.utils;

public class ExceptionFicheNonTrouvee extends Exception {

    private static final long serialVersionUID = 1L;

    public ExceptionFicheNonTrouvee(String message) {
        super(message);
    }
}
