/*
 * Orders DateHoraireAgenda values by start date, falling back to start hour only when the two
 * dates compare equal.
 */
package com.ixtevo.agenda.util;

import com.ixtevo.agenda.om.DateHoraireAgenda;

import java.util.Comparator;

public class ComparateurDateHoraireAgenda implements Comparator<DateHoraireAgenda>
{
    @Override
    public int compare(DateHoraireAgenda dateHoraire1, DateHoraireAgenda dateHoraire2)
    {
        // Nulls sort before any non-null value, and two nulls compare as equal.
        if (dateHoraire1 == null && dateHoraire2 != null)
            return -1;
        if (dateHoraire1 != null && dateHoraire2 == null)
            return 1;
        if (dateHoraire1 == null)
            return 0;

        int comparaisonDateHeure = dateHoraire1.getDateDebut().compareTo(dateHoraire2.getDateDebut());
        if(comparaisonDateHeure == 0) {
            comparaisonDateHeure = dateHoraire1.getHeureDebut().compareTo(dateHoraire2.getHeureDebut());
        }

        return comparaisonDateHeure;
    }
}
