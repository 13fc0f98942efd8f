/*
 * Tag interpreter whose two methods ignore all their arguments and return an empty string, so a
 * tag it handles renders to nothing and has no reference.
 */
package com.ixtevo.agenda.tag.interpreteur.impl;

import com.kportal.tag.interpreteur.impl.AbstractInterpreteurTag;

public class InterpreteurAgenda extends AbstractInterpreteurTag {

    public String interpreterTag(String texteAInterpreter, String baliseOuvrante, String baliseFermante) {
        return "";
    }

    public String getReferenceTag(String texteAInterpreter, String baliseOuvrante, String baliseFermante) {
        return "";
    }
}
