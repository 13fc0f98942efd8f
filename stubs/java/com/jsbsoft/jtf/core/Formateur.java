// Stand-in of the host: checks on entered values.
package com.jsbsoft.jtf.core;

import java.util.Date;

public class Formateur {

    /** A date is entered when it is set and is not the empty date (time 0). */
    public static boolean estSaisie(Date d) {
        return d != null && d.getTime() != 0;
    }
}
