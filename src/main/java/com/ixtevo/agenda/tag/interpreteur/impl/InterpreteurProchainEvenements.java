/*
 * Renders a list of agenda date-times for a tag embedded in page text. interpreterTag cuts out the
 * text between the opening and closing delimiters and reads name=value; parameters from it. It
 * works out a start and end date, either from explicit dates or from a selection code, then asks
 * the agenda service for online items matching those filters. The result is stored in the page
 * context under DATE_HORAIRE_AGENDA, and the template output is produced from that same context,
 * so the template reads what this method stores. The context's front-office result flag is
 * switched on only around the service call and then set back.
 */
package com.ixtevo.agenda.tag.interpreteur.impl;

import com.jsbsoft.jtf.core.ApplicationContextManager;
import com.ixtevo.agenda.om.DateHoraireAgenda;
import com.ixtevo.agenda.service.ServiceAgenda;
import com.ixtevo.agenda.util.DateAgendaUtil;
import com.kportal.extension.ExtensionHelper;
import com.kportal.tag.interpreteur.impl.DefaultInterpreteurTemplateTag;
import com.univ.objetspartages.om.EtatFiche;
import com.univ.utils.ContexteUniv;
import com.univ.utils.ContexteUtil;
import com.univ.utils.DateUtil;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class InterpreteurProchainEvenements extends DefaultInterpreteurTemplateTag {

    public String interpreterTag(String texteAInterpreter, String baliseOuvrante, String baliseFermante) throws Exception {
        ContexteUniv ctx = ContexteUtil.getContexteUniv();

        // Init tokens
        final String contenuTag = StringUtils.substringBetween(texteAInterpreter, baliseOuvrante, baliseFermante);

        // Each value is the text after "name=" up to the next ";", so a parameter is read only if
        // a semicolon follows it. A missing parameter, or a missing delimiter pair, gives null,
        // which defaultString turns into an empty string.
        String intitule = StringUtils.substringBetween(contenuTag, "intitule=", ";");
        intitule = StringUtils.defaultString(intitule);
        String thematique = StringUtils.substringBetween(contenuTag, "thematique=", ";");
        thematique = StringUtils.defaultString(thematique);
        String categorie = StringUtils.substringBetween(contenuTag, "categorie=", ";");
        categorie = StringUtils.defaultString(categorie);
        String nombre = StringUtils.substringBetween(contenuTag, "nombre=", ";");
        nombre = StringUtils.defaultString(nombre);
        // nombre must be all digits: "10" is kept, while "-3", "2.5" or "dix" become an empty
        // string. An empty value is not numeric either, so it stays empty.
        if (!StringUtils.isNumeric(nombre)) {
            nombre = "";
        }
        String codeRubrique = StringUtils.substringBetween(contenuTag, "codeRubrique=", ";");
        codeRubrique = StringUtils.defaultString(codeRubrique);
        String codeRattachement = StringUtils.substringBetween(contenuTag, "codeRattachement=", ";");
        codeRattachement = StringUtils.defaultString(codeRattachement);
        String codeRedacteur = StringUtils.substringBetween(contenuTag, "codeRedacteur=", ";");
        codeRedacteur = StringUtils.defaultString(codeRedacteur);
        String lieu = StringUtils.substringBetween(contenuTag, "lieu=", ";");
        lieu = StringUtils.defaultString(lieu);

        // Date
        String paramDateDebut = StringUtils.substringBetween(contenuTag, "dateDebut=", ";");
        paramDateDebut = StringUtils.defaultString(paramDateDebut);
        String paramDateFin = StringUtils.substringBetween(contenuTag, "dateFin=", ";");
        paramDateFin = StringUtils.defaultString(paramDateFin);
        // Both dates start as the current instant, so any path below that sets neither of them
        // keeps a window of today only.
        final Date aujourdhui = new Date(System.currentTimeMillis());

        // Dates defaut
        Date dateDeDebut = aujourdhui;
        Date dateDeFin = aujourdhui;
        // A selection code or prochainJour is looked at only when both explicit dates are blank.
        // Giving either date skips them, and both values are then parsed.
        if (StringUtils.isBlank(paramDateDebut) && StringUtils.isBlank(paramDateFin)) {
            String selection = StringUtils.substringBetween(contenuTag, "selection=", ";");
            // Upcoming events: the start is now and the end date is null.
            if (isSelectionEvenementAVenir(selection)) {
                dateDeDebut = aujourdhui;
                dateDeFin = null;
            } else if (isSelectionEvenementDuJour(selection)) {
                dateDeDebut = aujourdhui;
                dateDeFin = aujourdhui;
            } else if (isSelectionEvenementDeLaSemaine(selection)) {
                dateDeDebut = DateAgendaUtil.getDebutSemaine(aujourdhui);
                dateDeFin = DateAgendaUtil.getFinSemaine(aujourdhui);
            } else if (isSelectionDuMois(selection)) {
                dateDeDebut = DateAgendaUtil.getDebutMois(aujourdhui);
                dateDeFin = DateAgendaUtil.getFinMois(aujourdhui);
            } else if (StringUtils.isBlank(selection) || "0000".equals(selection)) {
                String prochainJour = StringUtils.substringBetween(contenuTag, "prochainJour=", ";");
                if (StringUtils.isNotBlank(prochainJour) && StringUtils.isNumeric(prochainJour)) {
                    // Example: prochainJour=7 ends at midnight, in the system time zone, at the
                    // start of the day seven days from today, with the start left at now. A digit
                    // string beyond int range makes Integer.valueOf throw a NumberFormatException.
                    LocalDate dateProchainJour = LocalDate.now().plusDays(Integer.valueOf(prochainJour));
                    dateDeDebut = aujourdhui;
                    dateDeFin = Date.from(dateProchainJour.atStartOfDay(ZoneId.systemDefault()).toInstant());
                }
            }
        } else {
            dateDeDebut = DateUtil.parseDate(paramDateDebut);
            dateDeFin = DateUtil.parseDate(paramDateFin);
        }

        ExtensionHelper.getExtension("agenda").getRelativePath();

        // The current flag is saved so it can be restored after the search, and it is forced on
        // only for this call.
        boolean isCalculerResultatFront = ctx.isCalculListeResultatsFront();
        ctx.setCalculListeResultatsFront(Boolean.TRUE);
        ServiceAgenda serviceAgenda = ApplicationContextManager.getBean("agenda", "serviceAgenda", ServiceAgenda.class);
        // Only items in the online state and in the context's language are requested.
        Collection<DateHoraireAgenda> dateHoraires = serviceAgenda.getAllDateHoraireFromParams(intitule, thematique,
                categorie, dateDeDebut, dateDeFin, nombre, codeRubrique, codeRattachement, ctx.getLangue(), EtatFiche.EN_LIGNE.getEtat(), codeRedacteur, "", lieu, "", ctx);
        ctx.setCalculListeResultatsFront(isCalculerResultatFront);

        // The template rendered next reads the collection from this context key, so the key must
        // match what that template expects.
        ctx.putData("DATE_HORAIRE_AGENDA", dateHoraires);

        // The output is written through the request's writer, servlet context, request and
        // response, and it is returned as the result of the tag.
        return getOutputJsp(ctx.getJspWriter(), ctx.getServletContext(), ctx.getRequeteHTTP(), ctx.getReponseHTTP());
    }

    /**
     * Vérifier si la selection est de type Evenement du Mois (XXX6)
     * @param selection, code de la selection
     * @return true si selection est "0006", sinon false
     */
    private boolean isSelectionDuMois(String selection) {
        // Comparing from the constant makes a null selection, which happens when the parameter is
        // absent, return false instead of throwing.
        return "0006".equals(selection);
    }

    /**
     * Vérifier si la selection est de type Evenement de la Semaine (XXX5)
     * @param selection, code de la selection
     * @return true si selection est "0005", sinon false
     */
    private boolean isSelectionEvenementDeLaSemaine(String selection) {
        return "0005".equals(selection);
    }

    /**
     * Vérifier si la selection est de type Evenement du jour (XXX4)
     * @param selection, code de la selection
     * @return true si selection est "0004", sinon false
     */
    private boolean isSelectionEvenementDuJour(String selection) {
        return "0004".equals(selection);
    }

    /**
     * Vérifier si la selection est de type Evenement à venir (XXX1)
     * @param selection, code de la selection
     * @return true si selection est "0001", sinon false
     */
    private boolean isSelectionEvenementAVenir(String selection) {
        return "0001".equals(selection);
    }

    /**
     * This tag produces no reference: the empty string is returned whatever the input.
     */
    public String getReferenceTag(String texteAInterpreter, String baliseOuvrante, String baliseFermante) {
        return "";
    }
}
