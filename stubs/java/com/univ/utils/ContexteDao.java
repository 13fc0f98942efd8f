// Stand-in of the host: the context of object models used outside a request.
package com.univ.utils;

import com.jsbsoft.jtf.core.LangueUtil;
import com.jsbsoft.jtf.database.OMContext;

import java.util.Locale;

public class ContexteDao implements OMContext {

    @Override
    public Locale getLocale() {
        return LangueUtil.getDefaultLocale();
    }
}
