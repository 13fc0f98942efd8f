// Stand-in of the host: base of the interpreters of tags written in rich text.
package com.kportal.tag.interpreteur.impl;

public abstract class AbstractInterpreteurTag {

    /** Output that replaces the tag found between the two markers. */
    public abstract String interpreterTag(String texte, String baliseOuvrante, String baliseFermante) throws Exception;

    /** References (contents, sections...) the tag points to. */
    public abstract String getReferenceTag(String texte, String baliseOuvrante, String baliseFermante);
}
