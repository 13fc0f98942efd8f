// Stand-in of the host: base of the tag interpreters rendered by a JSP template.
package com.kportal.tag.interpreteur.impl;

import java.io.Writer;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public abstract class DefaultInterpreteurTemplateTag extends AbstractInterpreteurTag {

    /**
     * Would render the tag's JSP with the data put in the context; the renderer is not part of the stand-in,
     * so the output is empty.
     */
    public String getOutputJsp(Writer writer, ServletContext servletContext, ServletRequest request, ServletResponse response) {
        return "";
    }
}
