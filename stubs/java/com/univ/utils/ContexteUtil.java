// Stand-in of the host: the request context of the current thread.
package com.univ.utils;

public class ContexteUtil {

    private static final ThreadLocal<ContexteUniv> CONTEXTE = new ThreadLocal<>();

    /** The current thread's context, null when none is set. */
    public static ContexteUniv getContexteUniv() {
        return CONTEXTE.get();
    }

    /** Sets the current thread's context; null removes it. */
    public static void setContexteUniv(ContexteUniv ctx) {
        if (ctx == null) {
            CONTEXTE.remove();
        } else {
            CONTEXTE.set(ctx);
        }
    }
}
