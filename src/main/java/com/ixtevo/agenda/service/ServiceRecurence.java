/*
 * Expands an agenda date slot into the list of its occurrences under its recurrence: daily, weekly
 * on chosen weekdays, monthly by day of month or by weekday rank, or yearly, with a configured cap
 * on the result. calculerDateHoraire copies the slot into a bean and passes it to calculDate.
 * calculDate loops: each pass appends the current occurrence (or a pending week batch), then a
 * saut* method computes the next one from it. Each new bean is made by copieCommune followed by
 * modifyUnitDate, which moves the start with Calendar add/set and moves the end either by the same
 * operations or by a fixed day count after the new start. The SimpleDateFormat fields are static,
 * so every instance and call uses the same objects.
 */
package com.ixtevo.agenda.service;

import com.jsbsoft.jtf.exception.ErreurApplicative;
import com.ixtevo.agenda.bean.DatehoraireBean;
import com.ixtevo.agenda.om.DateHoraireAgenda;
import com.ixtevo.agenda.om.Recurrence;
import com.ixtevo.agenda.util.AgendaUtil;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ServiceRecurence {

    /**
     * Read from the agenda.recurrence.nbMaxHit property when it is set, 100 otherwise; a value
     * that is not an integer makes Integer.valueOf throw during class initialization. It bounds
     * both the result checked in calculerDateHoraire and the pass count in calculDate.
     */
    public final static int NOMBRE_HIT_MAX = AgendaUtil.getProperty("agenda.recurrence.nbMaxHit") != null ? Integer.valueOf(AgendaUtil.getProperty("agenda.recurrence.nbMaxHit")) : 100;

    /**
     * Calendar fields are compared as formatted text; ddMMyyyy tells whether start and end fall on
     * the same day.
     */
    private static SimpleDateFormat sdfDate = new SimpleDateFormat("ddMMyyyy");
    private static SimpleDateFormat sdfJourDuMois = new SimpleDateFormat("dd");
    /**
     * Same pattern as sdfJourDuMois; gives the day restored by the yearly branch.
     */
    private static SimpleDateFormat sdfJourAnnee = new SimpleDateFormat("dd");
    private static SimpleDateFormat sdfMoisAnnee = new SimpleDateFormat("MM");
    private static SimpleDateFormat sdfJourMoisAnnee = new SimpleDateFormat("ddMM");
    /**
     * F is the weekday's rank within its month and EEEE its name, which follows the default
     * locale.
     */
    private static SimpleDateFormat sdfJourSemaineDuMois = new SimpleDateFormat("FEEEE");

    public ServiceRecurence() {
    }

    /**
     * Returns the slot alone when it has no active recurrence, otherwise its expansion; throws
     * ErreurApplicative with the formatted message when more than NOMBRE_HIT_MAX occurrences
     * result.
     */
    public List<DatehoraireBean> calculerDateHoraire(DateHoraireAgenda datehoraireAgenda) throws ErreurApplicative{
        Recurrence recurrence = datehoraireAgenda.getRecurence();
        List<DatehoraireBean> dateHoraires = new ArrayList<>();
        DatehoraireBean datehoraire = new DatehoraireBean();
        datehoraire.setDateDebut(datehoraireAgenda.getDateDebut());
        datehoraire.setDateFin(datehoraireAgenda.getDateFin());
        datehoraire.setHeureDebut(datehoraireAgenda.getHeureDebut());
        datehoraire.setHeureFin(datehoraireAgenda.getHeureFin());
        datehoraire.setJourEntier(datehoraireAgenda.isJourEntier());
        if(recurrence != null && recurrence.isActif()){
            this.calculDate(dateHoraires, datehoraire, recurrence);
        }else{
            dateHoraires.add(datehoraire);
        }
        // A rule that never reaches its end runs into the pass cap in calculDate, produces more
        // than the limit and is rejected here.
        if(dateHoraires.size() > NOMBRE_HIT_MAX){
            throw new ErreurApplicative(String.format(AgendaUtil.getMessage("MESSAGE_ERREUR_DATEHORAIRE_RECURRENCE_NOMBRE_HIT_MAX"),NOMBRE_HIT_MAX));
        }
        return dateHoraires;
    }

    /**
     * Appends the occurrences of dateHoraire to lstDate. The reference day and month come from the
     * first start, so the monthly and yearly branches can restore a day that Calendar clamped in a
     * shorter month or a non-leap year.
     */
    private void calculDate(List<DatehoraireBean> lstDate, DatehoraireBean dateHoraire, Recurrence rec) {
        Date dateDebut = new Date(dateHoraire.getDateDebut().getTime());
        DatehoraireBean dateHoraireCourant = dateHoraire;
        String jourDuMois = sdfJourDuMois.format(dateDebut);
        String jourMoisAnnee = sdfJourMoisAnnee.format(dateDebut);
        String jourAnnees = sdfJourAnnee.format(dateDebut);
        String moisAnnees = sdfMoisAnnee.format(dateDebut);
        Integer diffEnJour = null;
        // A slot spanning several days gets a fixed day count so every copy keeps its length:
        // moving a Monday-to-Wednesday slot to Friday by setting DAY_OF_WEEK on both ends would
        // give Friday to Friday, while the count gives Friday to Sunday. Single-day slots keep
        // null and have their end moved by the same operations as the start.
        if (!sdfDate.format(dateHoraireCourant.getDateDebut()).equals(sdfDate.format(dateHoraireCourant.getDateFin()))) {
            diffEnJour = this.diffEnJour(dateHoraireCourant);
        }

        Boolean sortie;
        List<DatehoraireBean> lstDateHoraireCourants = null;
        // The first week contributes the chosen weekdays that fall on or after the start and are
        // not past the end date. The start is added in front when no built day shares its start,
        // so the slot as entered is always the first occurrence.
        if (rec.getTypeRecurence().equals(Recurrence.TypeRecurence._2SEMAINE)) {
            lstDateHoraireCourants = new ArrayList<DatehoraireBean>();
            this.construireListSemaine(dateHoraireCourant, lstDateHoraireCourants, rec, dateDebut, diffEnJour);
            Boolean dejaPresent = Boolean.FALSE;
            for (DatehoraireBean dat : lstDateHoraireCourants) {
                if (dat.getDateDebut().equals(dateHoraireCourant.getDateDebut())) {
                    dejaPresent = Boolean.TRUE;
                    break;
                }
            }
            if (!dejaPresent) {
                lstDate.add(dateHoraireCourant);
            }
        }
        sortie = Boolean.FALSE;
        Boolean forceSortie = Boolean.FALSE;
        int passage = 0;
        // Each pass appends what the previous pass computed, then computes the next. The end test
        // therefore looks at an occurrence not yet added, so with an end date nothing after the
        // first occurrence lies past it.
        while (!sortie) {
            ++passage;
            // A pending week batch is appended instead of the single current bean, which in weekly
            // mode is only the earliest entry of that batch.
            if (lstDateHoraireCourants != null) {

                lstDate.addAll(lstDateHoraireCourants);
                lstDateHoraireCourants.clear();
                lstDateHoraireCourants = null;
            } else {
                lstDate.add(dateHoraireCourant);
            }
            switch (rec.getTypeRecurence()) {
                case _1JOUR:
                    dateHoraireCourant = this.sautJour(rec, dateHoraireCourant, diffEnJour);
                    break;
                case _2SEMAINE:
                    // Stops generating weeks once more than finX entries are stored; the trim
                    // after the loop removes any surplus from the last batch.
                    if (!rec.getTypeFin().equals(Recurrence.TypeFin.XOCCURRENCES) || lstDate.size() <= rec.getFinXOccurence()) {
                        lstDateHoraireCourants = this.sautSemaine(rec, dateHoraireCourant, diffEnJour);
                        // The earliest day of the new week becomes the anchor for the next shift.
                        // A batch left empty because every chosen day lies past the end date ends
                        // the loop.
                        dateHoraireCourant = this.selectMinDateInList(lstDateHoraireCourants);
                        if (dateHoraireCourant == null) {
                            forceSortie = Boolean.TRUE;
                        }
                        break;
                    } else {
                        forceSortie = Boolean.TRUE;
                        break;
                    }
                case _3MOIS:
                    dateHoraireCourant = this.sautMois(rec, dateHoraireCourant, diffEnJour);
                    if (rec.getTypeRepeterMois().equals(Recurrence.TypeRepeterMois._1JOUR_DU_MOIS)) {
                        // Month addition clamps the day. From 31 Jan with repetition 1, sautMois
                        // gives 28 Feb in a non-leap year; this loop then adds a month and sets
                        // day 31, giving 31 Mar, so months lacking the day are skipped.
                        while (!sdfJourDuMois.format(dateHoraireCourant.getDateDebut()).equals(jourDuMois)) {
                            DatehoraireBean dateNew = this.clone(dateHoraireCourant);
                            this.modifyUnitDate(dateHoraireCourant, dateNew, Calendar.MONTH, rec.getRepetition(),
                                    Calendar.DAY_OF_MONTH, Integer.valueOf(jourDuMois), diffEnJour);
                            dateHoraireCourant = dateNew;
                        }
                    }
                    break;
                case _4ANNUEL:
                    dateHoraireCourant = this.sautAnnee(rec, dateHoraireCourant, diffEnJour);
                    // Adding a year to 29 Feb gives 28 Feb. Each retry adds the repetition, then
                    // sets day 15 so that setting the month cannot overflow into the next one,
                    // then restores the month (Calendar months start at 0) and the day. In a
                    // non-leap year, day 29 of February rolls to 1 Mar, fails the test and is
                    // shifted again until a leap year matches.
                    while (!sdfJourMoisAnnee.format(dateHoraireCourant.getDateDebut()).equals(jourMoisAnnee)) {
                        DatehoraireBean dateNew = this.clone(dateHoraireCourant);
                        this.modifyUnitDate(dateHoraireCourant, dateNew, Calendar.YEAR, rec.getRepetition(),
                                Calendar.DAY_OF_MONTH, 15, diffEnJour);
                        this.modifyUnitDate(dateNew, dateNew, null, null,
                                Calendar.MONTH, Integer.valueOf(moisAnnees) - 1, diffEnJour);
                        this.modifyUnitDate(dateNew, dateNew, null, null,
                                Calendar.DAY_OF_MONTH, Integer.valueOf(jourAnnees), diffEnJour);
                        dateHoraireCourant = dateNew;
                    }
            }
            // With an occurrence count, passage counts appends: finX = 3 exits after the fourth
            // pass, which leaves the first occurrence plus three repetitions.
            if (forceSortie) {
                sortie = Boolean.TRUE;
            } else if (rec.getTypeFin().equals(Recurrence.TypeFin.XOCCURRENCES)) {
                if (passage > rec.getFinXOccurence()) {
                    sortie = Boolean.TRUE;
                }
            } else if (dateHoraireCourant != null && dateHoraireCourant.getDateDebut().after(rec.getFinDate())) {
                sortie = Boolean.TRUE;
            }
            // Cap for rules that never meet their end, such as an end date that the generated
            // starts never pass.
            if (passage > NOMBRE_HIT_MAX + 10) {
                sortie = Boolean.TRUE;
            }
        }
        // A weekly batch can overshoot the count, so only the first finX + 1 entries in insertion
        // order are kept, the same total the other types reach.
        if (rec.getTypeRecurence().equals(Recurrence.TypeRecurence._2SEMAINE) && rec.getTypeFin().equals(Recurrence.TypeFin.XOCCURRENCES)) {
            lstDate.subList(Math.min(rec.getFinXOccurence() + 1, lstDate.size()), lstDate.size()).clear();
        }
    }

    private DatehoraireBean sautJour(Recurrence rec, DatehoraireBean dateHoraireCourant, Integer diffDay) {
        return this.cloneDecaleXJour(dateHoraireCourant, rec.getRepetition(), diffDay);
    }

    /**
     * Shifts the anchor by repetition weeks and lists the chosen weekdays of that week, without
     * the on-or-after filter that applies to the first week.
     */
    private List<DatehoraireBean> sautSemaine(Recurrence rec, DatehoraireBean dateHoraireCourant, Integer diffDay) {
        List<DatehoraireBean> list = new ArrayList<DatehoraireBean>();
        DatehoraireBean newDatehoraire = this.cloneDecaleXSemaine(dateHoraireCourant, rec.getRepetition(), diffDay);
        this.construireListSemaine(newDatehoraire, list, rec, null, diffDay);
        return list;
    }

    /**
     * Each value from getRepetitionSemaineActif is set as Calendar.DAY_OF_WEEK on a copy of the
     * base. Removals iterate over a copy of the list, because removing from the list being
     * iterated would throw ConcurrentModificationException.
     */
    private void construireListSemaine(DatehoraireBean dateHoraireCourant, List<DatehoraireBean> list, Recurrence rec, Date depart, Integer diffDay) {
        for (int day : rec.getRepetitionSemaineActif()) {
            DatehoraireBean dateNew = this.clone(dateHoraireCourant);
            this.modifyUnitDate(dateHoraireCourant, dateNew, null, null,
                    Calendar.DAY_OF_WEEK, day, diffDay);
            list.add(dateNew);
        }
        if (rec.getTypeFin().equals(Recurrence.TypeFin.DATE)) {
            List<DatehoraireBean> lstTmp = new ArrayList<DatehoraireBean>();
            lstTmp.addAll(list);
            for (DatehoraireBean datC : lstTmp) {
                if (datC.getDateDebut().after(rec.getFinDate())) {
                    list.remove(datC);
                }
            }
        }
        if (depart != null) {
            List<DatehoraireBean> lstTmp = new ArrayList<DatehoraireBean>();
            lstTmp.addAll(list);
            for (DatehoraireBean datC : lstTmp) {
                if (datC.getDateDebut().before(depart)) {
                    list.remove(datC);
                }
            }

        }
    }

    /**
     * Returns the earliest start, keeping the first one on ties, or null for an empty list.
     */
    private DatehoraireBean selectMinDateInList(List<DatehoraireBean> lstDateHoraireCourants) {
        DatehoraireBean dat = null;
        for (DatehoraireBean datC : lstDateHoraireCourants) {
            if (dat == null) {
                dat = datC;
                continue;
            }
            if (datC.getDateDebut().before(dat.getDateDebut())) {
                dat = datC;
            }
        }
        return dat;
    }

    /**
     * Returns null for any other repeat mode.
     */
    private DatehoraireBean sautMois(Recurrence rec, DatehoraireBean dateHoraireCourant, Integer diffDay) {
        switch (rec.getTypeRepeterMois()) {
            case _1JOUR_DU_MOIS:
                return this.cloneDecaleXJourDuMois(dateHoraireCourant, rec.getRepetition(), diffDay);

            case _2JOUR_DE_LA_SEMAINE:
                return this.cloneDecaleXJourDeLaSemaine(dateHoraireCourant, rec.getRepetition(), diffDay);
        }
        return null;
    }

    private DatehoraireBean sautAnnee(Recurrence rec, DatehoraireBean dateHoraireCourant, Integer diffDay) {
        return this.cloneDecaleXAnnee(dateHoraireCourant, rec.getRepetition(), diffDay);
    }

    private DatehoraireBean cloneDecaleXJour(DatehoraireBean datehorairebase, int nb, Integer diffDay) {
        DatehoraireBean newDatehoraire = this.copieCommune(datehorairebase);
        this.modifyUnitDate(datehorairebase, newDatehoraire, Calendar.DAY_OF_MONTH, nb, null, null, diffDay);
        return newDatehoraire;
    }

    private DatehoraireBean cloneDecaleXSemaine(DatehoraireBean datehorairebase, int nb, Integer diffDay) {
        DatehoraireBean newDatehoraire = this.copieCommune(datehorairebase);
        this.modifyUnitDate(datehorairebase, newDatehoraire, Calendar.WEEK_OF_YEAR, nb, null, null, diffDay);
        return newDatehoraire;
    }

    private DatehoraireBean cloneDecaleXJourDuMois(DatehoraireBean datehorairebase, int nb, Integer diffDay) {
        DatehoraireBean newDatehoraire = this.copieCommune(datehorairebase);
        this.modifyUnitDate(datehorairebase, newDatehoraire, Calendar.MONTH, nb, null, null, diffDay);
        return newDatehoraire;
    }

    private DatehoraireBean cloneDecaleXJourDeLaSemaine(DatehoraireBean datehorairebase, int nb, Integer diffDay) {
        // Records the base's weekday name with its rank in the month, and its month number, so the
        // shifted result can be checked against both.
        String jourUniqueDuMois = sdfJourSemaineDuMois.format(datehorairebase.getDateDebut());
        int mois = Integer.valueOf(sdfMoisAnnee.format(datehorairebase.getDateDebut()));
        Calendar cal = Calendar.getInstance();
        cal.setTime(datehorairebase.getDateDebut());
        int dayOfWeekInMonth = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);

        DatehoraireBean newDatehoraire = this.copieCommune(datehorairebase);
        // Adds nb months and then sets the rank; with the weekday kept from the base, Calendar
        // resolves the date to that weekday's rank-th occurrence.
        this.modifyUnitDate(datehorairebase, newDatehoraire, Calendar.MONTH, nb, Calendar.DAY_OF_WEEK_IN_MONTH, dayOfWeekInMonth, diffDay);

        mois = this.addMois(nb, mois);
        // A month without that rank (a fifth Tuesday) rolls into the next one. The next try shifts
        // the base itself by nb more months, so the weekday stays the base's.
        int decalage = nb;
        while (!sdfJourSemaineDuMois.format(newDatehoraire.getDateDebut()).equals(jourUniqueDuMois) || Integer.parseInt(sdfMoisAnnee.format(newDatehoraire.getDateDebut())) != mois) {
            DatehoraireBean dateNew = this.clone(newDatehoraire);
            mois = this.addMois(nb, mois);
            decalage += nb;
            this.modifyUnitDate(datehorairebase, dateNew, Calendar.MONTH, decalage, Calendar.DAY_OF_WEEK_IN_MONTH, dayOfWeekInMonth, diffDay);
            newDatehoraire = dateNew;
        }
        return newDatehoraire;
    }

    // Adds nb months to a month number (1-12), wrapping past December
    private int addMois(int nb, int mois) {
        int moisC;
        // For 11 + 3 the loop gives 14, then 2; 12 + 12 gives 24, then 12.
        for (moisC = mois + nb; moisC > 12; moisC = moisC - 12);
        return moisC;
    }

    private DatehoraireBean cloneDecaleXAnnee(DatehoraireBean datehorairebase, int nb, Integer diffDay) {
        DatehoraireBean newDatehoraire = this.copieCommune(datehorairebase);
        this.modifyUnitDate(datehorairebase, newDatehoraire, Calendar.YEAR, nb, null, null, diffDay);
        return newDatehoraire;
    }

    /**
     * Copies with identical start and end, since modifyUnitDate with no operation and no day count
     * only re-reads both dates.
     */
    private DatehoraireBean clone(DatehoraireBean datehorairebase) {
        DatehoraireBean newDatehoraire = this.copieCommune(datehorairebase);
        this.modifyUnitDate(datehorairebase, newDatehoraire, null, null, null, null, null);
        return newDatehoraire;
    }

    /**
     * Copies the times and identifiers but no dates, so each caller follows with modifyUnitDate.
     * The times are rebuilt from their text form into new Time objects; a null time throws
     * NullPointerException.
     */
    private DatehoraireBean copieCommune(DatehoraireBean datehorairebase) {
        DatehoraireBean newDatehoraire = new DatehoraireBean();
        newDatehoraire.setHeureDebut(Time.valueOf(datehorairebase.getHeureDebut().toString()));
        newDatehoraire.setHeureFin(Time.valueOf(datehorairebase.getHeureFin().toString()));
        newDatehoraire.setIdAgendaevenement(datehorairebase.getIdAgendaevenement());
        newDatehoraire.setId(datehorairebase.getId());
        newDatehoraire.setJourEntier(datehorairebase.isJourEntier());
        return newDatehoraire;
    }

    /**
     * The start is the base start with the optional add, then the optional set. With diffJour the
     * end is that many days after the new start; otherwise it is the base end with the same add
     * and set. Each date is a new Date object.
     */
    private void modifyUnitDate(DatehoraireBean datehorairebase, DatehoraireBean newDatehoraire,
                                Integer addType, Integer addNb, Integer setType, Integer setNb, Integer diffJour) {
        Calendar cal = Calendar.getInstance();

        cal.setTime(datehorairebase.getDateDebut());
        if (addType != null) {
            cal.add(addType, addNb);
        }
        if (setType != null) {
            // Calendar is lenient and resolves on getTimeInMillis, so an out-of-range value such
            // as day 31 in April rolls into the next month.
            cal.set(setType, setNb);
        }
        newDatehoraire.setDateDebut(new Date(cal.getTimeInMillis()));

        if (diffJour != null) {
            cal.add(Calendar.DAY_OF_MONTH, diffJour);
        } else {
            cal.setTime(datehorairebase.getDateFin());
            if (addType != null) {
                cal.add(addType, addNb);
            }
            if (setType != null) {
                cal.set(setType, setNb);
            }
        }
        newDatehoraire.setDateFin(new Date(cal.getTimeInMillis()));

    }


    /**
     * Called only when start and end fall on different days; the result fixes each copy's end
     * relative to its start.
     */
    private Integer diffEnJour(DatehoraireBean datehorairebase) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(datehorairebase.getDateDebut());
        calendar2.setTime(datehorairebase.getDateFin());

        // Whole days by the millisecond span, rounded: a 23- or 25-hour span across a daylight
        // saving change gives 1.
        return (int) Math.round((calendar2.getTimeInMillis() - calendar1.getTimeInMillis()) / (1000d * 60 * 60 * 24));

    }
}
