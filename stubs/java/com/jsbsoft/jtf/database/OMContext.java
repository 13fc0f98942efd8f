// Stand-in of the host: the context an object model works in.
package com.jsbsoft.jtf.database;

import java.util.Locale;

public interface OMContext {

    Locale getLocale();
}
