/*
 * Serves the agenda search requests: traiterAction reads ACTION from the InfoBean and sends it to
 * a single handler, and the list handler is the fallback for any other value. The list and export
 * handlers share the same steps: read DTSTART as a date, read the criteria from the InfoBean and
 * strip "0000" from them, query the ServiceAgenda bean for online entries only, and put the result
 * back into the InfoBean under a screen name. The direct export handler runs no query. It builds a
 * redirect URL that carries the same criteria to the export mapping. The insertion-tag handler
 * loads three label lists for the current site.
 */
package com.ixtevo.agenda.util;

import com.jsbsoft.jtf.core.ApplicationContextManager;
import com.jsbsoft.jtf.core.InfoBean;
import com.jsbsoft.jtf.core.LangueUtil;
import com.jsbsoft.jtf.database.ProcessusBean;
import com.ixtevo.agenda.om.DateHoraireAgenda;
import com.ixtevo.agenda.service.ServiceAgenda;
import com.kportal.core.config.PropertyHelper;
import com.univ.multisites.InfosSite;
import com.univ.objetspartages.om.EtatFiche;
import com.univ.objetspartages.util.LabelUtils;
import com.univ.utils.ContexteUniv;
import com.univ.utils.ContexteUtil;
import com.univ.utils.DateUtil;
import com.univ.utils.EscapeString;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Recherche d'agenda.
 */
public class RechercheAgenda extends ProcessusBean {

    protected static final String ECRAN_LISTE_JOUR = "LISTE_JOUR";
    protected static final String ECRAN_LISTE_SEMAINE = "LISTE_SEMAINE";
    protected static final String ECRAN_LISTE_MOIS = "LISTE_MOIS";
    protected static final String ECRAN_EXPORT = "EXPORT";
    protected static final String ECRAN_EXPORT_DIRECT = "EXPORT_DIRECT";

    public static final String AFFICHAGE_HEBDO = "hebdomadaire";
    public static final String AFFICHAGE_JOUR = "journalier";
    public static final String AFFICHAGE_MENSUEL = "mensuel";
    public static final String AFFICHAGE_ANNUEL = "annuel";
    public static final String AFFICHAGE_DOUZEMOIS = "douzemois";

    /**
     * Read once when the class loads; defaultString turns a missing property into an empty string.
     */
    public static final String AFFICHAGEVUES_DEFAULT = StringUtils.defaultString(PropertyHelper.getProperty("agenda", "agenda.evenement.affichagevues"));
    /** Mois d'affichage de l'agenda en affichage par défaut. */
    public static final int FIRST_MONTH_CHOSEN = PropertyHelper.getPropertyAsInt("agenda","agenda.firstmonth",0);

    private static final String AFFICHAGE = "AFFICHAGE";

    /**
     * Instancie un nouveau recherche agenda.
     *
     * @param ciu --
     */
    public RechercheAgenda(InfoBean ciu)
    {
        super(ciu);
    }

    /**
     * Turns a raw InfoBean value into a Date, using the current time as the default. A Date is
     * returned as it is. Any other non-null value is cast to String and parsed with DateUtil's
     * format. A null value or a parse failure leaves the current time in place.
     */
    private static Date getDateDepuisInfoBean(Object dateInfoBean) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = DateUtil.getSimpleDateFormat();
        if (dateInfoBean instanceof Date) {
            date = (Date)dateInfoBean;
        } else if (dateInfoBean != null) {
            try {
                date = new Date(sdf.parse((String)dateInfoBean).getTime());
            } catch (ParseException e) {
                // format invalide : la date courante est conservée
            }
        }
        return date;
    }

    /** (non-Javadoc)
     * @see com.jsbsoft.jtf.database.ProcessusBean#traiterAction()
     */
    public boolean traiterAction() throws Exception {
        // The return value is true only when etat equals 2 after the chosen handler has run.
        etat = 1;
        // récupérer l'action.
        String action = infoBean.getString("ACTION");
        if (ECRAN_EXPORT.equals(action)) {
            traiterEXPORT();
        } else if (ECRAN_EXPORT_DIRECT.equals(action)) {
            traiterExportDirect();
        } else if ("INSERTION_TAG".equals(action)) {
            traiterInsertionTag();
        } else {
            traiterLISTE();
        }

        if (etat == 2) {
            return (true);
        } else {
            return (false);
        }
    }

    private void traiterInsertionTag() {

        InfosSite infosSite = ContexteUtil.getContexteUniv().getInfosSite();
        // Each list holds the labels of one type code, read for the platform's default locale
        // rather than the request's language, and scoped to the current site.
        this.infoBean.set("AGENDAEVT_LISTE_THEMATIQUES", LabelUtils.getByTypeLanguageSite("04", LangueUtil.getDefaultLocale(), infosSite));
        this.infoBean.set("AGENDAEVT_LISTE_CATEGORIES", LabelUtils.getByTypeLanguageSite("0200", LangueUtil.getDefaultLocale(), infosSite));
        this.infoBean.set("AGENDAEVT_LISTE_LIEU", LabelUtils.getByTypeLanguageSite("08", LangueUtil.getDefaultLocale(), infosSite));
        this.infoBean.setEcranLogique("INSERTION_TAG");

    }

    private void traiterExportDirect() {

        // Redirection vers le mapping d'export avec les critères de recherche
        StringBuilder url = new StringBuilder(AgendaUtil.getProperty("export_agenda.mapping")).append("?");
        // Only the two dates are URL-escaped. The other criteria are appended as they arrive,
        // apart from the "0000" removal.
        url.append("DTSTART="+EscapeString.escapeURL(infoBean.getString("DTSTART")));
        url.append("&DTEND="+EscapeString.escapeURL(infoBean.getString("DTEND")));
        String valeur = StringUtils.defaultString(infoBean.getString("THEMATIQUE"));
        // Removes every "0000" substring, so a value of exactly "0000" is sent as an empty
        // parameter, for example "&THEMATIQUE=".
        valeur = StringUtils.replace(valeur, "0000", StringUtils.EMPTY);
        url.append("&THEMATIQUE="+valeur);
        valeur = StringUtils.defaultString(infoBean.getString("CATEGORIE"));
        valeur = StringUtils.replace(valeur, "0000", StringUtils.EMPTY);
        url.append("&CATEGORIE="+valeur);
        valeur = StringUtils.defaultString(infoBean.getString("LIEU"));
        valeur = StringUtils.replace(valeur, "0000", StringUtils.EMPTY);
        url.append("&LIEU="+valeur);
        valeur = StringUtils.defaultString(infoBean.getString("CODE_RUBRIQUE"));
        url.append("&CODE_RUBRIQUE="+valeur);
        valeur = StringUtils.defaultString(infoBean.getString("CODE_RATTACHEMENT"));
        url.append("&CODE_RATTACHEMENT="+valeur);

        // The screen only redirects to this URL; no agenda query runs in this branch.
        infoBean.setEcranRedirection(url.toString());
        infoBean.setEcranLogique("EXPORT_DIRECT");
    }

    private void traiterEXPORT() throws Exception {
        ContexteUniv ctx = ContexteUtil.getContexteUniv();

        Date dateDebut = getDateDepuisInfoBean(infoBean.get("DTSTART"));
        Date dateFin = getDateDepuisInfoBean(infoBean.get("DTEND"));
        // Writes the parsed Dates back over the raw strings, so the export screen always finds
        // Date objects. A missing or unparseable value has become the current time by this point.
        infoBean.set("DTSTART", dateDebut);
        infoBean.set("DTEND", dateFin);

        String thematique = StringUtils.defaultString(infoBean.getString("THEMATIQUE"));
        thematique = StringUtils.replace(thematique, "0000", StringUtils.EMPTY);
        String categorie = StringUtils.defaultString(infoBean.getString("CATEGORIE"));
        categorie = StringUtils.replace(categorie, "0000", StringUtils.EMPTY);
        String lieu = StringUtils.defaultString(infoBean.getString("LIEU"));
        lieu = StringUtils.replace(lieu, "0000", StringUtils.EMPTY);
        String codeRubrique = StringUtils.defaultString(infoBean.getString("CODE_RUBRIQUE"));
        String codeRattachement = StringUtils.defaultString(infoBean.getString("CODE_RATTACHEMENT"));

        ServiceAgenda serviceAgenda = ApplicationContextManager.getBean("agenda", "serviceAgenda", ServiceAgenda.class);
        // Uses the two dates exactly as given, with no week or month widening as in the list view.
        // The empty strings are unused criteria, and the state filter keeps online entries only.
        Collection<DateHoraireAgenda> dateHoraireAgendas = serviceAgenda.getAllDateHoraireFromParams("", thematique, categorie, dateDebut, dateFin, "", codeRubrique, codeRattachement, ctx.getLangue(), EtatFiche.EN_LIGNE.getEtat(), "", "", lieu, "", ctx);
        infoBean.set("DATES_HORAIRE_AGENDAS", dateHoraireAgendas);

        infoBean.setEcranLogique(ECRAN_EXPORT);
    }

    /**
     * Traiter liste.
     *
     * @throws Exception
     *             the exception
     */
    private void traiterLISTE() throws Exception {
        // A missing AFFICHAGE gives the monthly view. Any value that is not weekly or daily,
        // annual and twelve-month included, also falls through to the monthly interval and screen
        // below.
        String affichage = StringUtils.defaultString(infoBean.getString(AFFICHAGE), AFFICHAGE_MENSUEL);

        // Intervalle de dates défini par défaut
        Date dateDebut = getDateDepuisInfoBean(infoBean.get("DTSTART"));
        // Copies the start date so the daily case gets a separate Date object with the same time,
        // giving a one-instant interval.
        Date dateFin = new Date(dateDebut.getTime());

        Pair<Date, Date> critereInterval;
        // Remplacement des dates d'intervalle
        if (RechercheAgenda.AFFICHAGE_HEBDO.equals(affichage)) {
            critereInterval = DateAgendaUtil.getIntervalSemaine(dateDebut);
        } else if (RechercheAgenda.AFFICHAGE_JOUR.equals(affichage)) {
           critereInterval = Pair.of(dateDebut, dateFin);
        } else {
            critereInterval = DateAgendaUtil.getIntervalMois(dateDebut);
        }
        dateDebut = critereInterval.getLeft();
        dateFin = critereInterval.getRight();

        String thematique  = StringUtils.defaultString(infoBean.getString("THEMATIQUE"));
        thematique = StringUtils.replace(thematique, "0000", StringUtils.EMPTY);
        String categorie  = StringUtils.defaultString(infoBean.getString("CATEGORIE"));
        categorie = StringUtils.replace(categorie, "0000", StringUtils.EMPTY);
        String lieu  = StringUtils.defaultString(infoBean.getString("LIEU"));
        lieu = StringUtils.replace(lieu, "0000", StringUtils.EMPTY);
        String codeRubrique  = StringUtils.defaultString(infoBean.getString("CODE_RUBRIQUE"));
        String codeRattachement  = StringUtils.defaultString(infoBean.getString("CODE_RATTACHEMENT"));

        ContexteUniv ctx = ContexteUtil.getContexteUniv();

        // Keeps the caller's flag so it can be restored once the query has run.
        boolean isCalculerResultatFront = ctx.isCalculListeResultatsFront();
        // Force le calcul des résultats en front le temps de la recherche
        ctx.setCalculListeResultatsFront(true);

        // Stores the widened interval, not the request dates, so the screen shows the range that
        // was actually searched.
        infoBean.set("DATE_DEBUT", dateDebut);
        infoBean.set("DATE_FIN", dateFin);

        ServiceAgenda serviceAgenda = ApplicationContextManager.getBean("agenda", "serviceAgenda", ServiceAgenda.class);
        // Unlike the export, results are grouped by day through getDateHoraireByDay. The criteria
        // and online-only state are otherwise the same as in traiterEXPORT.
        infoBean.set("DATE_HORAIRE_AGENDA_PAR_JOUR", serviceAgenda.getDateHoraireByDay("", thematique, categorie, dateDebut, dateFin, "", codeRubrique, codeRattachement, ctx.getLangue(), EtatFiche.EN_LIGNE.getEtat(), "", "", lieu, "", ctx));


        // Restores the flag saved above. This line runs only if the service call returned
        // normally.
        ctx.setCalculListeResultatsFront(isCalculerResultatFront);
        if (RechercheAgenda.AFFICHAGE_JOUR.equals(affichage)) {
            String titleDate = AgendaUtil.getTitreDateAgendaJour(dateDebut, ctx.getLocale());
            infoBean.setTitreEcran(StringUtils.capitalize(titleDate));

            infoBean.setEcranLogique(ECRAN_LISTE_JOUR);
        } else if (RechercheAgenda.AFFICHAGE_HEBDO.equals(affichage)) {
            String titleDate = AgendaUtil.getTitreDateAgendaSemaine(dateDebut, dateFin, ctx.getLocale());
            infoBean.setTitreEcran(StringUtils.capitalize(titleDate));

            infoBean.setEcranLogique(ECRAN_LISTE_SEMAINE);
        } else {
            // The month title is built from the end of the week that contains the interval start,
            // not from the start date itself.
            String titleDate = AgendaUtil.getTitreDateAgendaMois(DateAgendaUtil.getFinSemaine(dateDebut), ctx.getLocale());
            infoBean.setTitreEcran(StringUtils.capitalize(titleDate));

            infoBean.setEcranLogique(ECRAN_LISTE_MOIS);
        }


    }
}
