/*
 * Computes day, week, month and year boundaries, and the neighbouring day, week, month or year,
 * for java.util.Date values used by the agenda. Each method converts the Date to a LocalDate in
 * the system default time zone, moves it with java.time, then returns midnight of the resulting
 * day in that same zone, so any time of day in the input is dropped. Week boundaries follow
 * WeekFields of the default Locale, so a week starts on Monday or Sunday depending on the JVM
 * locale. The interval methods pair a start method with its matching end method. The remaining
 * helpers compare dates and pick an end timestamp for a set of agenda schedules.
 */
package com.ixtevo.agenda.util;

import com.jsbsoft.jtf.core.Formateur;
import com.ixtevo.agenda.om.DateHoraireAgenda;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.TemporalField;
import java.time.temporal.WeekFields;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.tuple.Pair;

public class DateAgendaUtil {

    public static Pair<Date, Date> getIntervalSemaine(Date date) {
        return Pair.of(getDebutSemaine(date), getFinSemaine(date));
    }

    /**
     * The month interval is widened to whole locale weeks. For example, with a Monday-first
     * locale, any day in March 2024 gives Monday 26 February to Sunday 31 March, because 1 March
     * is a Friday and 31 March is already a Sunday.
     */
    public static Pair<Date, Date> getIntervalMois(Date date) {
        return Pair.of(getLundiDebutDeMois(date), getDimancheFinDeMois(date));
    }

    /**
     * The end is midnight at the start of 31 December, not the end of that day.
     */
    public static Pair<Date, Date> getIntervalAnnee(Date date) {
        return Pair.of(getDebutAnnee(date), getFinAnnee(date));
    }

    public static Date getDebutSemaine(Date date) {
        LocalDate dateDebutSemaine = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        TemporalField systemField = WeekFields.of(Locale.getDefault()).dayOfWeek();
        // Setting the locale day-of-week field to 1 stays inside the same locale week. For
        // Wednesday 13 March 2024, this gives Monday 11 March with a Monday-first locale and
        // Sunday 10 March with a Sunday-first locale.
        dateDebutSemaine = dateDebutSemaine.with(systemField, 1);
        return Date.from(dateDebutSemaine.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date getFinSemaine(Date date) {
        LocalDate dateFinSemaine = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        TemporalField systemField = WeekFields.of(Locale.getDefault()).dayOfWeek();
        // The value 7 is the last day of the locale week. The returned midnight is the start of
        // that day, so times later on that day fall after it.
        dateFinSemaine = dateFinSemaine.with(systemField, 7);
        return Date.from(dateFinSemaine.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date getDebutMois(Date date) {
        LocalDate dateDebutMois = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        dateDebutMois = dateDebutMois.with(TemporalAdjusters.firstDayOfMonth());
        return Date.from(dateDebutMois.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date getFinMois(Date date) {
        LocalDate dateFinMois = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        dateFinMois = dateFinMois.with(TemporalAdjusters.lastDayOfMonth());
        return Date.from(dateFinMois.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date getLundiDebutDeMois(Date date) {
        LocalDate dateDebutMois = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        TemporalField systemField = WeekFields.of(Locale.getDefault()).dayOfWeek();
        // Jumping to the first of the month must come before moving back to the week start, so the
        // result can fall in the previous month.
        dateDebutMois = dateDebutMois.with(TemporalAdjusters.firstDayOfMonth());
        dateDebutMois = dateDebutMois.with(systemField, 1);
        return Date.from(dateDebutMois.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date getDimancheFinDeMois(Date date) {
        LocalDate dateFinMois = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        TemporalField systemField = WeekFields.of(Locale.getDefault()).dayOfWeek();
        dateFinMois = dateFinMois.with(TemporalAdjusters.lastDayOfMonth());
        // Going from the last day of the month to the week end can land in the following month.
        dateFinMois = dateFinMois.with(systemField, 7);
        return Date.from(dateFinMois.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date getDebutAnnee(Date date) {
        LocalDate dateDebutAnnee = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        dateDebutAnnee = dateDebutAnnee.with(TemporalAdjusters.firstDayOfYear());
        return Date.from(dateDebutAnnee.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date getFinAnnee(Date date) {
        LocalDate dateFinAnnee = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        dateFinAnnee = dateFinAnnee.with(TemporalAdjusters.lastDayOfYear());
        return Date.from(dateFinAnnee.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }


    public static Date getJourPrecedent(Date date) {
        LocalDate jourPrecedent = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        jourPrecedent = jourPrecedent.minusDays(1L);
        return Date.from(jourPrecedent.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date getJourSuivant(Date date) {
        LocalDate jourSuivant = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        jourSuivant = jourSuivant.plusDays(1L);
        return Date.from(jourSuivant.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date getSemainePrecedente(Date date) {
        LocalDate semainePrecedente = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        semainePrecedente = semainePrecedente.minusWeeks(1L);
        return Date.from(semainePrecedente.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date getSemaineSuivante(Date date) {
        LocalDate semaineSuivante = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        semaineSuivante = semaineSuivante.plusWeeks(1L);
        return Date.from(semaineSuivante.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date getMoisPrecedent(Date date) {
        LocalDate moisPrecedent = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        // minusMonths clamps to the last valid day, so 31 March 2024 gives 29 February 2024.
        moisPrecedent = moisPrecedent.minusMonths(1L);
        return Date.from(moisPrecedent.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date getMoisSuivant(Date date) {
        LocalDate moisSuivant = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        moisSuivant = moisSuivant.plusMonths(1L);
        return Date.from(moisSuivant.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date getAnneePrecedente(Date date) {
        LocalDate anneePrecedente = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        anneePrecedente = anneePrecedente.minusYears(1L);
        return Date.from(anneePrecedente.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date getAnneeSuivante(Date date) {
        LocalDate anneeSuivante = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        // plusYears clamps the same way, so 29 February 2024 gives 28 February 2025.
        anneeSuivante = anneeSuivante.plusYears(1L);
        return Date.from(anneeSuivante.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static boolean isDebutSemaine(Date dateATester) {
        TemporalField systemField = WeekFields.of(Locale.getDefault()).dayOfWeek();

        LocalDate dateSemaine = dateATester.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        // Only the day of week is compared: the result is true when the date itself is the
        // locale's first week day.
        if (dateSemaine.getDayOfWeek() == dateSemaine.with(systemField, 1).getDayOfWeek()) {
            return true;
        }

        return false;
    }

    public static boolean isFinSemaine(Date dateATester){
        TemporalField systemField = WeekFields.of(Locale.getDefault()).dayOfWeek();

        LocalDate dateSemaine = dateATester.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        if (dateSemaine.getDayOfWeek() == dateSemaine.with(systemField,7).getDayOfWeek()) {
            return true;
        }
        return false;
    }

    /**
     * Indique si le JOUR de la date passée en paramètre est le jour courant.
     *
     * @param date
     * @return true si le jour de la date est le jour courant.
     */
    public static boolean isJourCourant(Date date) {
        LocalDate dateJour = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        // LocalDate.now() also uses the system default zone, so both sides are compared in the
        // same zone.
        return LocalDate.now().equals(dateJour);
    }

    /**
     * Compare les mois de deux dates et indique s'ils sont égaux.
     * @param dateA
     * @param dateB
     * @return
     */
    public static boolean isMoisEgal(Date dateA, Date dateB) {
        LocalDate dateReference = dateA.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate dateATester = dateB.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        // Only the Month value is compared, not the year: 15 January 2023 and 3 January 2024 give
        // true.
        if (dateReference.getMonth() == dateATester.getMonth()) {
            return true;
        }
        return false;
    }

    /**
     * Returns dateFin in milliseconds when it is entered. Otherwise it returns the latest
     * getDateFin among the schedules, starting from 0, so an empty collection gives 0.
     */
    public static Long getDateFinDepuisDateHoraires(Date dateFin, Collection<DateHoraireAgenda> dateHorairesAgendas){
        Long timeStampARetourner = 0L;
        //si la date de fin est nulle ou vaut 0
        if(!Formateur.estSaisie(dateFin)){

            Long timeStampCourant = null;
            for(DateHoraireAgenda dateHoraire : dateHorairesAgendas){

                // Every schedule needs a non-null getDateFin here, or getTime throws.
                timeStampCourant = dateHoraire.getDateFin().getTime();
                if(timeStampARetourner < timeStampCourant){
                    timeStampARetourner = timeStampCourant;
                }
            }
        }else {
            timeStampARetourner = dateFin.getTime();
        }
        return timeStampARetourner;
    }
}
