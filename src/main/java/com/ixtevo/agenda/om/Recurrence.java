/*
 * Holds the settings of a repeating event: whether recurrence is on, its frequency type, a
 * repetition value, how it ends (a date or a number of occurrences), which weekdays repeat and how
 * a monthly repeat is anchored. Nested enums carry message keys turned into labels through
 * AgendaUtil.getMessage, and TypeRepeterSemaine maps its constants to java.util.Calendar weekday
 * numbers. Weekday choices are stored in a map keyed by TypeRepeterSemaine constant names, which
 * getRepetitionSemaineActif reads back as Calendar numbers ordered by the locale's first day of
 * week. init must run before that method, because a new instance has a null map.
 */
package com.ixtevo.agenda.om;

import com.jsbsoft.jtf.core.LangueUtil;
import com.ixtevo.agenda.util.AgendaUtil;
import com.univ.utils.ContexteUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Recurrence implements Serializable {

	private static final long serialVersionUID = -4559439511950705162L;

	/**
	 * Enumeration with the different kind of recurrent events.
	 */
    public static enum TypeRecurence{
        _1JOUR("RECURRENCE_TOUS_LES_JOURS"),
        _2SEMAINE("RECURRENCE_TOUTES_LES_SEMAINES"),
        _3MOIS("RECURRENCE_TOUS_LES_MOIS"),
        _4ANNUEL("RECURRENCE_TOUS_LES_ANS");

        protected String valeur;

        TypeRecurence(String _valeur){
            this.valeur = _valeur;
        }

        /**
         * Returns the label resolved from the stored message key on each call, not the key itself.
         */
        public String getValeur(){
            return AgendaUtil.getMessage(valeur);
        }

        /**
         * Builds a fresh table on every call, keyed by constant name such as "_1JOUR" with its
         * current label as the value.
         */
        public static Hashtable<String, String> getHashTable() {
            Hashtable<String, String> table = new Hashtable<>();
            for( TypeRecurence t : TypeRecurence.values()){
                table.put(t.toString(), t.getValeur());
            }
            return table;
        }
    }

	/**
	 * Enumeration with the different kind of end of a recurrent event.
	 */
    public static enum TypeFin{
    	/** Indicate an end date to the recurrent event */
        DATE, 
        /** Indicate that the recurrent event ends after a number of occurrences */
        XOCCURRENCES}

	/**
	 * Enumeration with the different kind of monthly recurrent event.
	 */
    public static enum TypeRepeterMois{
        _1JOUR_DU_MOIS("RECURRENCE_JOUR_DU_MOIS"),
        _2JOUR_DE_LA_SEMAINE("RECURRENCE_JOUR_DE_LA_SEMAINE");

        protected String valeur;

        TypeRepeterMois(String _valeur){
            this.valeur = _valeur;
        }

        public String getValeur(){
            return AgendaUtil.getMessage(valeur);
        }

        /**
         * Filled on the first getHashTable call and returned as is afterwards, so later calls get
         * the labels resolved at that first call.
         */
        private static final Hashtable<String, String> hash = new Hashtable<>();
        public static Hashtable<String, String> getHashTable() {
            if (hash.size() == 0) {
                for( TypeRepeterMois t : TypeRepeterMois.values()){
                    hash.put(t.toString(), t.getValeur());
                }
            }
            return hash;
        }
    }

	/**
	 * Enumeration with the days of the week in order of appearance, starting
	 * from Monday and ending on Sunday.
	 */
    public static enum TypeRepeterSemaine{
        _1LUNDI(Calendar.MONDAY),
        _2MARDI(Calendar.TUESDAY),
        _3MERCREDI(Calendar.WEDNESDAY),
        _4JEUDI(Calendar.THURSDAY),
        _5VENDREDI(Calendar.FRIDAY),
        _6SAMEDI(Calendar.SATURDAY),
        _7DIMANCHE(Calendar.SUNDAY);

        protected int dayOfWeek;

        TypeRepeterSemaine(int _dayOfWeek){
            this.dayOfWeek = _dayOfWeek;
        }

        /**
         * Maps a Calendar weekday number to its constant by linear scan; any number outside
         * SUNDAY..SATURDAY falls back to _1LUNDI.
         */
        public static TypeRepeterSemaine get(int  dayOfWeek){
	        for (TypeRepeterSemaine t : TypeRepeterSemaine.values()) {
	    		if(t.getDayOfWeek() == dayOfWeek)
	    			return t;
	    	}
	    	return _1LUNDI;
	    }

        public int getDayOfWeek(){
            return dayOfWeek;
        }

        /**
         * One Calendar shared by every constant, created at class load with the default locale;
         * its first day of week also fixes the order built by getListTypeRepeterSemaines.
         */
        private static Calendar cal = Calendar.getInstance(LangueUtil.getDefaultLocale());
        public Date getTimeDayOfWeek() {
            // Locks the shared calendar so one thread's set and getTime pair cannot interleave
            // with another's; the returned Date falls on this weekday within the week the calendar
            // currently holds.
            synchronized (cal) {
                cal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
                return cal.getTime();
            }
        }

        /**
         * Cached weekday order, built once under the class lock on the first call and reused
         * afterwards.
         */
        private static final List<TypeRepeterSemaine> lst = new ArrayList<>();
        public static synchronized List<TypeRepeterSemaine> getListTypeRepeterSemaines() {
        	if (lst.size() == 0) {
            	// Days from the first day of week up to SATURDAY come first, then the remaining
            	// days from SUNDAY on. For example, first day MONDAY (2) gives 2..7 then 1, i.e.
            	// _1LUNDI.._6SAMEDI then _7DIMANCHE. First day SUNDAY (1) fills all seven in the
            	// first loop, and the second loop adds none.
            	int first = cal.getFirstDayOfWeek();
            	for (int i = first; i <= Calendar.SATURDAY; i++) {
            		lst.add(get(i));
            	}
            	for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            		TypeRepeterSemaine t = get(i);
            		// The contains check skips days already placed by the first loop, so each
            		// weekday appears once.
            		if (!lst.contains(t)) {
            			lst.add(t);
            		}
            	}
        	}
            return lst;
        }
    }

    private boolean actif;
    private TypeRecurence typeRecurence;
    private Integer repetition;
    private TypeFin typeFin;
    /**
     * init sets both finXOccurence and finDate whatever typeFin is, and nothing in this class
     * checks which one applies.
     */
    private Integer finXOccurence;
    private Date finDate;
    /**
     * Keys are TypeRepeterSemaine constant names such as "_1LUNDI", and a TRUE value marks that
     * weekday as selected.
     */
    private Map<String, Boolean> mapRepetitionSemaine;
    private TypeRepeterMois typeRepeterMois;

    public void init(){
        // Boolean.FALSE unboxes into the primitive flag; typeRecurence stays null until set, so
        // readers must handle a null type.
        this.actif = Boolean.FALSE;
        this.typeRecurence = null;
        this.repetition = 1;
        this.typeFin = TypeFin.XOCCURRENCES;
        this.finXOccurence = 1;
        // finDate defaults to the moment init runs.
        this.finDate = new Date(System.currentTimeMillis());
        this.mapRepetitionSemaine = new Hashtable<>();
        // The map is new, so each of the seven weekday keys is put with FALSE.
        for (TypeRepeterSemaine t : TypeRepeterSemaine.values()){
            if(this.mapRepetitionSemaine.get(t.toString()) == null)
                this.mapRepetitionSemaine.put(t.toString(), Boolean.FALSE);
        }
        this.typeRepeterMois = TypeRepeterMois._2JOUR_DE_LA_SEMAINE;
    }

    public boolean isActif() {
        return actif;
    }

    public void setActif(boolean actif) {
        this.actif = actif;
    }

    public TypeRecurence getTypeRecurence() {
        return typeRecurence;
    }

    public void setTypeRecurence(TypeRecurence typeRecurence) {
        this.typeRecurence = typeRecurence;
    }

    public Integer getRepetition() {
        return repetition;
    }

    public void setRepetition(Integer repetition) {
        this.repetition = repetition;
    }

    public Recurrence.TypeFin getTypeFin() {
        return typeFin;
    }

    public void setTypeFin(Recurrence.TypeFin typeFin) {
        this.typeFin = typeFin;
    }

    public Integer getFinXOccurence() {
        return finXOccurence;
    }

    public void setFinXOccurence(Integer finXOccurence) {
        this.finXOccurence = finXOccurence;
    }

    public Date getFinDate() {
        return finDate;
    }

    public void setFinDate(Date finDate) {
        this.finDate = finDate;
    }

    public Map<String, Boolean> getMapRepetitionSemaine() {
        return mapRepetitionSemaine;
    }

    /**
     * Returns the Calendar weekday numbers whose map entry is TRUE, ordered from the first day of
     * week of the current request's locale, or of the default locale when no context exists.
     * Missing or FALSE entries are skipped. For example, with a Monday-first locale and _1LUNDI
     * and _7DIMANCHE TRUE, the first loop adds 2 and the second adds 1, giving [2, 1].
     */
    public List<Integer> getRepetitionSemaineActif(){
        List<Integer> lstRetour = new ArrayList<>();
        Locale localeCourante = LangueUtil.getDefaultLocale();
        // The context locale is read on each call, unlike getListTypeRepeterSemaines, whose order
        // comes from the default locale at class load.
        if (ContexteUtil.getContexteUniv() != null) {
        	localeCourante = ContexteUtil.getContexteUniv().getLocale();
        }
        Calendar cal = Calendar.getInstance(localeCourante);
        int first = cal.getFirstDayOfWeek();
        for (int i = first; i <= Calendar.SATURDAY; i++) {
            String cleMap = TypeRepeterSemaine.get(i).toString();
            if(mapRepetitionSemaine.get(cleMap) !=  null && mapRepetitionSemaine.get(cleMap)){
            	lstRetour.add(i);
            }
        }
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            TypeRepeterSemaine t = TypeRepeterSemaine.get(i);
            String cleMap = t.toString();
            // The contains check keeps days already added by the first loop from being added
            // twice.
            if(!lstRetour.contains(i) && mapRepetitionSemaine.get(cleMap) !=  null && mapRepetitionSemaine.get(cleMap)){
            	lstRetour.add(i);
            }
        }
        return lstRetour;
    }

    /**
     * Stores the given map as is, replacing the one built by init.
     */
    public void setMapRepetitionSemaine(Map<String, Boolean> mapRepetitionSemaine) {
        this.mapRepetitionSemaine = mapRepetitionSemaine;
    }

    public TypeRepeterMois getTypeRepeterMois() {
        return typeRepeterMois;
    }

    public void setTypeRepeterMois(TypeRepeterMois typeRepeterMois) {
        this.typeRepeterMois = typeRepeterMois;
    }

    /**
     * The weekday map is not included in this text.
     */
    public String toString(){
        return "actif = "+ isActif() + " ; "
                + "typeRecurence = "+getTypeRecurence() + " ; "
                + "repetition = "+getRepetition() + " ; "
                + "typeFin = "+getTypeFin() + " ; "
                + "finXOccurence = "+getFinXOccurence() + " ; "
                + "finDate = "+ getFinDate() + " ; "
                + "typeRepeterMois = "+getTypeRepeterMois();
    }

}
