/*
 * Builds agenda entries (DateHoraireAgenda) by joining agenda events, their stored date-time rows
 * and the metatag of the record that owns them, then saves them back or turns them into iCalendar
 * property lines. Read paths fetch events by metatag or by search parameters, fetch each event's
 * date rows, and wrap every row with the record label and an absolute URL. Search results are
 * sorted with ComparateurDateHoraireAgenda, and then either thinned to one entry per record or
 * bucketed by day. The write path replaces every event of a metatag, saving each event before its
 * date rows so the rows can carry the event id. The collaborator services are injected through
 * setters and must be set before any instance method runs.
 */
package com.ixtevo.agenda.service;

import com.jsbsoft.jtf.core.ApplicationContextManager;
import com.jsbsoft.jtf.core.Formateur;
import com.jsbsoft.jtf.core.LangueUtil;
import com.jsbsoft.jtf.database.OMContext;
import com.jsbsoft.jtf.exception.ErreurApplicative;
import com.ixtevo.agenda.bean.AgendaEvenementBean;
import com.ixtevo.agenda.bean.DatehoraireBean;
import com.ixtevo.agenda.export.ExportIcs;
import com.ixtevo.agenda.om.DateHoraireAgenda;
import com.ixtevo.agenda.om.Recurrence;
import com.ixtevo.agenda.util.ComparateurDateHoraireAgenda;
import com.ixtevo.agenda.util.DateAgendaUtil;
import com.univ.objetspartages.bean.MetatagBean;
import com.univ.objetspartages.services.ServiceMetatag;
import com.univ.url.bean.UrlBean;
import com.univ.url.provider.UrlProvider;
import com.univ.url.service.ServiceUrl;
import com.univ.utils.URLResolver;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

public class ServiceAgenda extends ServiceAgendaLegacy {

    /**
     * The id bean.
     */
    public static final String ID_BEAN = "serviceAgenda";

    /**
     * The Constant CTX_DATA_DATE_HORAIRE_AGENDA.
     */
    public static final String CTX_DATA_DATE_HORAIRE_AGENDA = "CTX_DATA_DATE_HORAIRE_AGENDA";

    /**
     * The collaborator fields are set only through the setters below; each stays null until its
     * setter runs, and any method reaching it before then fails with a NullPointerException.
     */
    private ServiceMetatag serviceMetatag;

    private ServiceDateHoraire serviceDateHoraire;

    private ServiceAgendaEvenement serviceAgendaEvenement;

    private ServiceUrl serviceUrl;

    public void setServiceUrl(ServiceUrl serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public void setServiceAgendaEvenement(ServiceAgendaEvenement serviceAgendaEvenement) {
        this.serviceAgendaEvenement = serviceAgendaEvenement;
    }

    public void setServiceDateHoraire(ServiceDateHoraire serviceDateHoraire) {
        this.serviceDateHoraire = serviceDateHoraire;
    }

    public void setServiceMetatag(ServiceMetatag serviceMetatag) {
        this.serviceMetatag = serviceMetatag;
    }

    /**
     * Yields exactly one entry per event of the metatag, built from only the event's first date
     * row; an event with no row still yields an entry without date data, unlike
     * getDateHoraireAgendasByMetas, which yields one entry per row.
     */
    public List<DateHoraireAgenda> getDatesHorairesFromMeta(MetatagBean metatag) {
        List<DateHoraireAgenda> listeDateHoraireAgenda = new ArrayList<>();
        List<AgendaEvenementBean> evenements = serviceAgendaEvenement.getByIdMeta(metatag.getIdMetatag());
        for (AgendaEvenementBean evenement : evenements) {
            DatehoraireBean datehoraireBean = serviceDateHoraire.getFirstByAgendaEvenement(evenement);
            listeDateHoraireAgenda.add(getDateHoraire(evenement, datehoraireBean, metatag));
        }
        return listeDateHoraireAgenda;
    }

    /**
     * Label and URL come from the metatag, not the event; the URL is the metatag's canonical one
     * made absolute, with no rubric code involved, unlike the search paths.
     */
    private DateHoraireAgenda getDateHoraire(AgendaEvenementBean evenement, DatehoraireBean datehoraireBean,
            MetatagBean metatagBean) {
        DateHoraireAgenda dateHoraireAgenda = new DateHoraireAgenda();
        dateHoraireAgenda.setAgendaEvenement(evenement);
        // A null row is tolerated so events without dates still produce an entry.
        if (datehoraireBean != null) {
            dateHoraireAgenda.setDateHoraire(datehoraireBean);
        }
        dateHoraireAgenda.setLibelleFiche(metatagBean.getMetaLibelleFiche());
        UrlBean urlBean = serviceUrl.getCanonicalUrlByMetaId(metatagBean.getIdMetatag());
        dateHoraireAgenda.setUrlFiche(URLResolver.getAbsoluteUrl(urlBean));
        return dateHoraireAgenda;
    }

    /**
     * Returns an empty list, never null, when no metatag matches the object code and record id.
     */
    public List<DateHoraireAgenda> getDatesHorairesFromFicheId(long ficheId, String codeObjet) {
        List<DateHoraireAgenda> lst = new ArrayList<>();
        MetatagBean meta = serviceMetatag.getByCodeAndIdFiche(codeObjet, ficheId);
        if (meta != null) {
            lst.addAll(getDatesHorairesFromMeta(meta));
        }
        return lst;
    }

    /**
     * Events are found with the full parameter set, then each event's rows are narrowed to the
     * range only when both bounds are given and differ; with equal bounds or a missing bound,
     * every row of each event is kept. For example, dtstart equal to dtend returns all dates of
     * each matching event. The merged list across all events is sorted once at the end.
     */
    public List<DateHoraireAgenda> getAllDateHoraireFromParams(String intitule, String thematique, String categorie,
            Date dtstart, Date dtend, String nombre, String codeRubrique, String codeRattachement, String langue,
            String etatObjet, String codeRedacteur, String code, String lieu, String ids, OMContext ctx) {
        List<DateHoraireAgenda> dateHoraireAgendas = new ArrayList<>();
        List<AgendaEvenementBean> results = serviceAgendaEvenement.getByParams(intitule, thematique, categorie, dtstart,
                dtend, nombre, codeRubrique, codeRattachement, langue, etatObjet, codeRedacteur, code, lieu, ids, ctx);
        for (AgendaEvenementBean agendaEvenementBean : results) {
            List<DatehoraireBean> allDateHoraire;
            if (dtend != null && dtstart != null && !dtstart.equals(dtend)) {
                allDateHoraire = serviceDateHoraire.getByAgendaEvenementBetweenDates(agendaEvenementBean, dtstart,
                        dtend);
            } else {
                allDateHoraire = serviceDateHoraire.getByAgendaEvenement(agendaEvenementBean);
            }
            convertDatehoraireBeanToDateHoraireAgenda(codeRubrique, dateHoraireAgendas, agendaEvenementBean,
                    allDateHoraire);
        }
        Collections.sort(dateHoraireAgendas, new ComparateurDateHoraireAgenda());
        return dateHoraireAgendas;
    }

    /**
     * Same event search as getAllDateHoraireFromParams, but each event keeps only its rows after
     * dtstart; dtend only filters events, never rows.
     */
    public List<DateHoraireAgenda> getAllFutureDateHoraireFromParams(String intitule, String thematique,
            String categorie, Date dtstart, Date dtend, String nombre, String codeRubrique, String codeRattachement,
            String langue, String etatObjet, String codeRedacteur, String code, String lieu, String ids, OMContext ctx) {
        List<DateHoraireAgenda> dateHoraireAgendas = new ArrayList<>();
        List<AgendaEvenementBean> results = serviceAgendaEvenement.getByParams(intitule, thematique, categorie, dtstart,
                dtend, nombre, codeRubrique, codeRattachement, langue, etatObjet, codeRedacteur, code, lieu, ids, ctx);
        for (AgendaEvenementBean agendaEvenementBean : results) {
            List<DatehoraireBean> allDateHoraire = serviceDateHoraire.getByAgendaEvenementAfterDate(agendaEvenementBean,
                    dtstart);
            convertDatehoraireBeanToDateHoraireAgenda(codeRubrique, dateHoraireAgendas, agendaEvenementBean,
                    allDateHoraire);
        }
        Collections.sort(dateHoraireAgendas, new ComparateurDateHoraireAgenda());
        return dateHoraireAgendas;
    }

    /**
     * Appends to the caller's list rather than returning a new one. The metatag and the
     * rubric-aware absolute URL are looked up once per event and shared by all of its rows; the
     * URL provider is fetched from the core application context on every call.
     */
    private void convertDatehoraireBeanToDateHoraireAgenda(String codeRubrique,
            List<DateHoraireAgenda> dateHoraireAgendas, AgendaEvenementBean agendaEvenementBean,
            List<DatehoraireBean> allDateHoraire) {
        MetatagBean meta = serviceMetatag.getById(agendaEvenementBean.getIdMeta());
        UrlProvider urlProvider = ApplicationContextManager.getCoreContextBean("urlProvider", UrlProvider.class);
        String url = urlProvider.provideAbsoluteUrlWithRf(meta, codeRubrique);
        for (DatehoraireBean datehoraireBean : allDateHoraire) {
            DateHoraireAgenda dateHoraireAgenda = new DateHoraireAgenda();
            dateHoraireAgenda.setAgendaEvenement(agendaEvenementBean);
            dateHoraireAgenda.setDateHoraire(datehoraireBean);
            dateHoraireAgenda.setLibelleFiche(meta.getMetaLibelleFiche());
            dateHoraireAgenda.setUrlFiche(url);
            dateHoraireAgendas.add(dateHoraireAgenda);
        }
    }

    /**
     * Gets the all date from event.
     *
     * @param eventId
     *            the id d'un évènement
     * @return the all date from event
     */
    @Deprecated
    public List<DatehoraireBean> getAllDateFromEvent(long eventId) {
        // Only the id is set on this bean, which is all the date lookup is given.
        AgendaEvenementBean event = new AgendaEvenementBean();
        event.setId(eventId);
        return serviceDateHoraire.getByAgendaEvenement(event);
	}

    /**
     * Gets the all future date from event.
     *
     * @param eventId
     *            the id d'un évènement
     * @param date
     *            the date
     * @return the all future date from event
     */
    @Deprecated
    public List<DatehoraireBean> getAllFutureDateFromEvent(long eventId, Date date) {
        AgendaEvenementBean event = new AgendaEvenementBean();
        event.setId(eventId);
        return serviceDateHoraire.getByAgendaEvenementAfterDate(event, date);
    }

    /**
     * Keeps only the first entry per metatag id in comparator order, so each record appears once
     * with its earliest-sorted date. For example, entries with meta ids 5, 7, 5 become 5, 7.
     */
    public List<DateHoraireAgenda> getSingleDateHoraire(final String intitule, final String thematique,
            final String categorie, final Date dateDebut, final Date dateFin, final String nombre,
            final String codeRubrique, final String codeRattachement, final String langue, final String etatObjet,
            final String codeRedacteur, final String code, final String lieu, final String ids, OMContext ctx) {
        List<DateHoraireAgenda> dateHoraires = getAllDateHoraireFromParams(intitule, thematique, categorie, dateDebut,
                dateFin, nombre, codeRubrique, codeRattachement, langue, etatObjet, codeRedacteur, code, lieu, ids, ctx);
        Collection<Long> idMetasDejaPresents = new ArrayList<>();
        // CollectionUtils.filter removes, in place, every element for which the predicate returns
        // false; the seen-id list lives across calls of the predicate, which is what makes later
        // duplicates fail.
        CollectionUtils.filter(dateHoraires, new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                DateHoraireAgenda dateHoraire = (DateHoraireAgenda) object;
                if (!idMetasDejaPresents.contains(dateHoraire.getIdMeta())) {
                    idMetasDejaPresents.add(dateHoraire.getIdMeta());
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            }
        });
        return dateHoraires;
    }

    /**
     * Maps each day from dateDebut's day through an end day, inclusive, to the entries that touch
     * it. Keys are local midnights in the system time zone, in ascending order thanks to
     * LinkedHashMap, and days with no entries still map to an empty list. dateDebut must not be
     * null. The end day comes from DateAgendaUtil.getDateFinDepuisDateHoraires, which is given
     * both dateFin and the found entries.
     */
    public Map<Date, Collection<DateHoraireAgenda>> getDateHoraireByDay(final String intitule, final String thematique,
            final String categorie, final Date dateDebut, final Date dateFin, final String nombre,
            final String codeRubrique, final String codeRattachement, final String langue, final String etatObjet,
            final String codeRedacteur, final String code, final String lieu, final String ids, OMContext ctx) {
        List<DateHoraireAgenda> dateHoraireAgenda = getAllDateHoraireFromParams(intitule, thematique, categorie,
                dateDebut, dateFin, nombre, codeRubrique, codeRattachement, langue, etatObjet, codeRedacteur, code,
                lieu, ids, ctx);

        LocalDate dateFinJour = new Date(DateAgendaUtil
                .getDateFinDepuisDateHoraires(dateFin, dateHoraireAgenda)).toInstant()
                .atZone(ZoneId.systemDefault()).toLocalDate();
        // The loop stops before dateFinJour, so one day is added to include the end day: with days
        // 3 to 5, dateFinJour becomes day 6 and the loop visits 3, 4 and 5.
        dateFinJour = dateFinJour.plusDays(1);

        Map<Date, Collection<DateHoraireAgenda>> dateHoraireParJour = new LinkedHashMap<>();
        LocalDate ldDateDebut = dateDebut.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        for (LocalDate dateCourante = ldDateDebut; dateCourante
                .isBefore(dateFinJour); dateCourante = dateCourante.plusDays(1)) {
            final LocalDate dateDuJour = dateCourante;
            // Each day filters its own copy, leaving the full list intact for the following days;
            // an entry spanning several days appears under each of them.
            List<DateHoraireAgenda> dateHoraireDuJour = new ArrayList<>(dateHoraireAgenda);
            CollectionUtils.filter(dateHoraireDuJour, new Predicate() {
                @Override
                public boolean evaluate(Object object) {
                    DateHoraireAgenda dateHoraire = (DateHoraireAgenda) object;
                    final LocalDate dateDebut = dateHoraire.getDateDebut().toInstant().atZone(ZoneId.systemDefault())
                            .toLocalDate();
                    LocalDate dateFin = dateHoraire.getDateFin().toInstant().atZone(ZoneId.systemDefault())
                            .toLocalDate();
                    // An entry belongs to a day when the day equals its start or end day, or lies
                    // strictly between them. For an entry from day 10 to day 12, day 11 passes
                    // only through the second test and day 13 fails both.
                    boolean isDateHorairePourJour = dateDuJour.isEqual(dateDebut) || dateDuJour.isEqual(dateFin);
                    if (!isDateHorairePourJour) {
                        isDateHorairePourJour = dateDuJour.isAfter(dateDebut) && dateDuJour.isBefore(dateFin);
                    }
                    return isDateHorairePourJour;
                }
            });
            Date dDateCourante = Date.from(dateCourante.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
            dateHoraireParJour.put(dDateCourante, dateHoraireDuJour);
        }

        return dateHoraireParJour;
    }

    /**
     * For each event of the metatag, its date rows are removed before the event they point to. A
     * metatag with no events leaves nothing to do.
     */
    public void deletAllByIdMeta(Long idMetatag) {
        List<AgendaEvenementBean> allAgendasByIdMeta = serviceAgendaEvenement.getByIdMeta(idMetatag);
        for (AgendaEvenementBean agendaEvenementBean : allAgendasByIdMeta) {
            serviceDateHoraire.deleteByAgendaEvenement(agendaEvenementBean);
            serviceAgendaEvenement.delete(agendaEvenementBean.getId());
        }
    }

    /**
     * Copies the event-level fields into a new event bean, attaching the recurrence only when it
     * exists and is active. Date rows come from ServiceRecurence. The event is saved first because
     * its id is read back after save and written into every date row.
     */
    public void saveDateHoraire(DateHoraireAgenda dateHoraireAgenda) throws ErreurApplicative {
        AgendaEvenementBean aEvt = new AgendaEvenementBean();
        aEvt.setAffichageVues(dateHoraireAgenda.getAffichageVues());
        aEvt.setCategorie(dateHoraireAgenda.getCategorie());
        aEvt.setComplement(dateHoraireAgenda.getComplement());
        aEvt.setIdMeta(dateHoraireAgenda.getIdMeta());
        aEvt.setLieu(dateHoraireAgenda.getLieu());
        aEvt.setPrioriteAffichage(dateHoraireAgenda.getPrioriteAffichage());
        aEvt.setThematique(dateHoraireAgenda.getThematique());
        if (dateHoraireAgenda.getRecurence() != null && dateHoraireAgenda.getRecurence().isActif()) {
            aEvt.setRecurrence(dateHoraireAgenda.getRecurence());
        }
        ServiceRecurence serviceRec = new ServiceRecurence();
        // Rows are computed before anything is stored, so if this call throws, neither the event
        // nor any row has been saved.
        List<DatehoraireBean> lst = serviceRec.calculerDateHoraire(dateHoraireAgenda);

        serviceAgendaEvenement.save(aEvt);
        for (DatehoraireBean datH : lst) {
            datH.setIdAgendaevenement(aEvt.getId());
            serviceDateHoraire.save(datH);
        }
    }

    /**
     * Replaces all agenda data of a metatag: existing events and rows are deleted, then each entry
     * is stamped with idMeta and saved. A null idMeta does nothing at all, while an empty list
     * just clears the metatag's data.
     */
    public void saveAllDate(List<DateHoraireAgenda> listeDateHoraireAgenda, Long idMeta) throws ErreurApplicative {
        if (idMeta != null) {
            deletAllByIdMeta(idMeta);
            for (DateHoraireAgenda dateHoraireAgenda : listeDateHoraireAgenda) {
                dateHoraireAgenda.setIdMeta(idMeta);
                saveDateHoraire(dateHoraireAgenda);
            }
        }
    }

    /**
     * Gets the ics datas.
     *
     * @param dateHoraireAgenda
     *            the date horaire agenda
     * @param currentLocale
     *            the current locale
     *
     * @return the ics datas
     */
    public static List<String> getIcsDatas(DateHoraireAgenda dateHoraireAgenda, Locale currentLocale) {
        // Returns iCalendar property lines for one entry. Start and end are written only when
        // their dates are entered; summary, description and location only when non-empty; the
        // recurrence rule only when active.
        List<String> icsDatas = new ArrayList<>();

        // Les dates
        if (Formateur.estSaisie(dateHoraireAgenda.getDateDebut())) {
            // A time equal to 00:00:01 is treated like no time, so the start is exported as a
            // date-only value.
            if (dateHoraireAgenda.getHeureDebut() != null
                    && !dateHoraireAgenda.getHeureDebut().equals(Time.valueOf("00:00:01"))) {
                icsDatas.add(ExportIcs.formatDateTime("DTSTART", dateHoraireAgenda.getDateDebut(),
                        dateHoraireAgenda.getHeureDebut()));
            } else {
                icsDatas.add(ExportIcs.formatDate("DTSTART", dateHoraireAgenda.getDateDebut()));
            }
        }
        if (Formateur.estSaisie(dateHoraireAgenda.getDateFin())) {
            // The same 00:00:01 marker applies to the end. Without a time, DTEND is written only
            // when the end date differs from the start date, so a single-day entry with no times
            // gets no DTEND. A whole-day entry ending on day 12 is exported with DTEND on day 13.
            if (dateHoraireAgenda.getHeureFin() != null
                    && !dateHoraireAgenda.getHeureFin().equals(Time.valueOf("00:00:01"))) {
                icsDatas.add(ExportIcs.formatDateTime("DTEND", dateHoraireAgenda.getDateFin(),
                        dateHoraireAgenda.getHeureFin()));
            } else if (!dateHoraireAgenda.getDateFin().equals(dateHoraireAgenda.getDateDebut())) {
                // journée entière : la date de fin exportée est le jour suivant
                if (dateHoraireAgenda.isJourEntier()) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(dateHoraireAgenda.getDateFin());
                    c.add(Calendar.DATE, 1);
                    Date dateFin = new Date(c.getTimeInMillis());
                    icsDatas.add(ExportIcs.formatDate("DTEND", dateFin));
                } else {
                    icsDatas.add(ExportIcs.formatDate("DTEND", dateHoraireAgenda.getDateFin()));
                }
            }
        }

        // Le titre
        if (dateHoraireAgenda.getLibelleFiche().length() > 0) {
            icsDatas.add(ExportIcs.formatText("SUMMARY", dateHoraireAgenda.getLibelleFiche()));
        }

        // Description
        if (dateHoraireAgenda.getComplement().length() > 0) {
            icsDatas.add(ExportIcs.formatText("DESCRIPTION", dateHoraireAgenda.getComplement()));
        }

        // Localisation
        if (dateHoraireAgenda.getLieu().length() > 0) {
            // The stored place goes through DateHoraireAgenda.getLibelleLieu, using the language
            // derived from the locale, before export.
            icsDatas.add(ExportIcs.formatText("LOCATION",
                    DateHoraireAgenda.getLibelleLieu(dateHoraireAgenda.getLieu(),
                            LangueUtil.getLangueLocale(currentLocale))));
        }
        // Same activity test as saveDateHoraire, so only recurrences that would be stored get an
        // RRULE line.
        if (dateHoraireAgenda.getRecurence() != null && dateHoraireAgenda.getRecurence().isActif()) {
            icsDatas.add("RRULE:" + getIcsDatasRecurrence(dateHoraireAgenda));
        }
        return icsDatas;
    }

    /**
     * Returns one entry per date row of every event of every metatag, in the collection's order,
     * without sorting.
     */
    public List<DateHoraireAgenda> getDateHoraireAgendasByMetas(Collection<MetatagBean> lstMetatag) {
        List<DateHoraireAgenda> listeDatehorairesAgenda = new ArrayList<>();
        for (MetatagBean metatag : lstMetatag) {
            List<AgendaEvenementBean> allByMeta = serviceAgendaEvenement.getByIdMeta(metatag.getIdMetatag());
            for (AgendaEvenementBean agendaEvenementBean : allByMeta) {
                List<DatehoraireBean> allByEvent = serviceDateHoraire.getByAgendaEvenement(agendaEvenementBean);
                for (DatehoraireBean datehoraireBean : allByEvent) {
                    listeDatehorairesAgenda.add(getDateHoraire(agendaEvenementBean, datehoraireBean, metatag));
                }
            }
        }
        return listeDatehorairesAgenda;
    }

    /**
     * Builds the RRULE value from parts, each ending with ";", and trims the last separator at the
     * end. A weekly rule every 2 weeks on Monday and Wednesday with 5 occurrences gives
     * "FREQ=WEEKLY;BYDAY=MO,WE;INTERVAL=2;COUNT=5".
     */
    private static String getIcsDatasRecurrence(DateHoraireAgenda dateHoraireAgenda) {
        Recurrence recurrence = dateHoraireAgenda.getRecurence();
        String retour = "";

        switch (recurrence.getTypeRecurence()) {
        case _1JOUR:
            retour += "FREQ=DAILY;";
            break;
        case _2SEMAINE:
            retour += "FREQ=WEEKLY;";
            String tmp = "";
            Calendar cal = Calendar.getInstance();
            // Each active value is set as Calendar.DAY_OF_WEEK, where 1 is Sunday, and the English
            // day name is cut to its first two letters and uppercased, so Monday becomes MO.
            for (int i : recurrence.getRepetitionSemaineActif()) {
                cal.set(Calendar.DAY_OF_WEEK, i);
                SimpleDateFormat jourEN = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                tmp += "," + jourEN.format(cal.getTime()).substring(0, 2).toUpperCase();
            }
            // Each day was added with a leading comma, and substring(1) drops the first one:
            // ",MO,WE" becomes "MO,WE". With no day chosen, BYDAY is left out.
            if (!tmp.isEmpty()) {
                retour += "BYDAY=" + tmp.substring(1) + ";";
            }
            break;
        case _3MOIS:
            retour += "FREQ=MONTHLY;";
            if (recurrence.getTypeRepeterMois().equals(Recurrence.TypeRepeterMois._2JOUR_DE_LA_SEMAINE)) {
                // Pattern "F" gives the day-of-week-in-month of the start date, so a start on the
                // second Tuesday yields BYDAY=2TU. The other monthly mode adds no BYDAY part.
                SimpleDateFormat SDFF = new SimpleDateFormat("F");
                SimpleDateFormat jourEN = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                retour += "BYDAY=" + SDFF.format(dateHoraireAgenda.getDateDebut())
                        + jourEN.format(dateHoraireAgenda.getDateDebut()).substring(0, 2).toUpperCase() + ";";
            }
            break;
        case _4ANNUEL:
            retour += "FREQ=YEARLY;";
            break;
        default:
            break;
        }
        // INTERVAL is always written, even when the frequency type matched no case and no FREQ
        // part was added.
        retour += "INTERVAL=" + recurrence.getRepetition() + ";";

        // The UNTIL value is a date only, formatted as yyyyMMdd; COUNT carries the number of
        // occurrences; any other end type adds no end part, leaving the rule open-ended.
        switch (recurrence.getTypeFin()) {
        case DATE:
            SimpleDateFormat SDFYYYYMMDD = new SimpleDateFormat("yyyyMMdd");
            retour += "UNTIL=" + SDFYYYYMMDD.format(recurrence.getFinDate()) + ";";
            break;
        case XOCCURRENCES:
            retour += "COUNT=" + recurrence.getFinXOccurence() + ";";
            break;
        default:
            break;
        }
        // The string is never empty here because INTERVAL was always appended, so dropping its
        // final ";" is always possible.
        return retour.substring(0, retour.length() - 1);
    }
}
