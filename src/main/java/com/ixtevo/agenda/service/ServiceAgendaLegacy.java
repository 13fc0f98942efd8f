/*
 * Static, deprecated entry points that each fetch the ServiceAgenda bean named "serviceAgenda"
 * from the "agenda" context on every call and forward to one of its methods, so old callers keep
 * working while the logic lives in ServiceAgenda. No state is kept between calls. Overloads taking
 * a Metatag unwrap it to its persistence bean first. getDateHoraireAgendasDepuisMetas is the one
 * instance member, and since the class is abstract, a subclass instance is needed to call it.
 */
package com.ixtevo.agenda.service;

import com.jsbsoft.jtf.core.ApplicationContextManager;
import com.jsbsoft.jtf.database.OMContext;
import com.jsbsoft.jtf.exception.ErreurApplicative;
import com.ixtevo.agenda.om.DateHoraireAgenda;
import com.ixtevo.service.Service;
import com.univ.objetspartages.bean.MetatagBean;
import com.univ.objetspartages.om.Metatag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * @deprecated Pour une utilisation de la classe {@link ServiceAgenda}
 */
@Deprecated
public abstract class ServiceAgendaLegacy implements Service {

    /**
     * Reads the date/time entries linked to the metatag by passing its persistence bean to
     * ServiceAgenda. A null metatag throws NullPointerException here.
     */
    @Deprecated
    public static Collection<DateHoraireAgenda> getListeDateHoraireAgenda(Metatag metatag, OMContext ctx) {
        ServiceAgenda serviceAgenda = ApplicationContextManager.getBean("agenda", "serviceAgenda", ServiceAgenda.class);
        return serviceAgenda.getDatesHorairesFromMeta(metatag.getPersistenceBean());
    }

    @Deprecated
    public static Collection<DateHoraireAgenda> getListeDateHoraireAgenda(Metatag metatag) {
        ServiceAgenda serviceAgenda = ApplicationContextManager.getBean("agenda", "serviceAgenda", ServiceAgenda.class);
        return serviceAgenda.getDatesHorairesFromMeta(metatag.getPersistenceBean());
    }

    @Deprecated
    public static Collection<DateHoraireAgenda> getListeDateHoraireAgenda(MetatagBean metatag) {
        ServiceAgenda serviceAgenda = ApplicationContextManager.getBean("agenda", "serviceAgenda", ServiceAgenda.class);
        return serviceAgenda.getDatesHorairesFromMeta(metatag);
    }

    /**
     * Resolves entries from a content item identifier plus an object code instead of a metatag,
     * and leaves the lookup to ServiceAgenda.
     */
    @Deprecated
    public static Collection<DateHoraireAgenda> getListeDateHoraireAgenda(long idFiche, String codeObjet) {
        ServiceAgenda serviceAgenda = ApplicationContextManager.getBean("agenda", "serviceAgenda", ServiceAgenda.class);
        return serviceAgenda.getDatesHorairesFromFicheId(idFiche, codeObjet);
    }

    /**
     * Passes the same fifteen search criteria as the other search wrappers, in the same order, to
     * ServiceAgenda.getSingleDateHoraire. The dates are named dateDebut and dateFin here but sit
     * in the same positions as dtstart and dtend.
     */
    @Deprecated
    public static Collection<DateHoraireAgenda> getDateHoraireAgendaUnique(String intitule, String thematique, String categorie, Date dateDebut, Date dateFin, String nombre, String codeRubrique, String codeRattachement, String langue, String etatObjet, String codeRedacteur, String code, String lieu, String ids, OMContext ctx) {
        ServiceAgenda serviceAgenda = ApplicationContextManager.getBean("agenda", "serviceAgenda", ServiceAgenda.class);
        return serviceAgenda.getSingleDateHoraire(intitule, thematique, categorie, dateDebut, dateFin, nombre, codeRubrique, codeRattachement, langue, etatObjet, codeRedacteur, code, lieu, ids, ctx);
    }

    /**
     * Returns the matching entries grouped in a map keyed by Date, as built by
     * ServiceAgenda.getDateHoraireByDay.
     */
    @Deprecated
    public static Map<Date, Collection<DateHoraireAgenda>> getDateHoraireAgendaParJour(String intitule, String thematique, String categorie, Date dateDebut, Date dateFin, String nombre, String codeRubrique, String codeRattachement, String langue, String etatObjet, String codeRedacteur, String code, String lieu, String ids, OMContext ctx) {
        ServiceAgenda serviceAgenda = ApplicationContextManager.getBean("agenda", "serviceAgenda", ServiceAgenda.class);
        return serviceAgenda.getDateHoraireByDay(intitule, thematique, categorie, dateDebut, dateFin, nombre, codeRubrique, codeRattachement, langue, etatObjet, codeRedacteur, code, lieu, ids, ctx);
    }

    /**
     * Takes the same criteria list as above but returns ServiceAgenda's flat list of all matching
     * entries rather than a per-day grouping.
     */
    @Deprecated
    public static List<DateHoraireAgenda> rechercheDateHoraireAgenda(String intitule, String thematique, String categorie, Date dtstart, Date dtend, String nombre, String codeRubrique, String codeRattachement, String langue, String etatObjet, String codeRedacteur, String code, String lieu, String ids, OMContext ctx) {
        ServiceAgenda serviceAgenda = ApplicationContextManager.getBean("agenda", "serviceAgenda", ServiceAgenda.class);
        return serviceAgenda.getAllDateHoraireFromParams(intitule, thematique, categorie, dtstart, dtend, nombre, codeRubrique, codeRattachement, langue, etatObjet, codeRedacteur, code, lieu, ids, ctx);
    }

    /**
     * Hands removal of every agenda event tied to the metatag identifier to
     * ServiceAgenda.deletAllByIdMeta. Both overloads make the same call.
     */
    @Deprecated
    public static void deleteListeAgendaEvenement(OMContext ctx, Long idMetatag) {
        ServiceAgenda serviceAgenda = ApplicationContextManager.getBean("agenda", "serviceAgenda", ServiceAgenda.class);
        serviceAgenda.deletAllByIdMeta(idMetatag);
    }

    @Deprecated
    public static void deleteListeAgendaEvenement(Long idMetatag) {
        ServiceAgenda serviceAgenda = ApplicationContextManager.getBean("agenda", "serviceAgenda", ServiceAgenda.class);
        serviceAgenda.deletAllByIdMeta(idMetatag);
    }

    /**
     * Saves the given list against the metatag identifier through saveAllDate. An
     * ErreurApplicative raised there propagates to the caller.
     */
    @Deprecated
    public static void commiteListeDateHoraireAgenda(OMContext ctx, ArrayList<DateHoraireAgenda> listeDateHoraireAgenda, Long idMeta) throws ErreurApplicative {
        ServiceAgenda serviceAgenda = ApplicationContextManager.getBean("agenda", "serviceAgenda", ServiceAgenda.class);
        serviceAgenda.saveAllDate(listeDateHoraireAgenda, idMeta);
    }

    @Deprecated
    public static void commiteListeDateHoraireAgenda(ArrayList<DateHoraireAgenda> listeDateHoraireAgenda, Long idMeta) throws ErreurApplicative {
        ServiceAgenda serviceAgenda = ApplicationContextManager.getBean("agenda", "serviceAgenda", ServiceAgenda.class);
        serviceAgenda.saveAllDate(listeDateHoraireAgenda, idMeta);
    }

    /**
     * Persists one entry through saveDateHoraire and propagates any ErreurApplicative.
     */
    @Deprecated
    public static void saveDateHoraireAgenda(DateHoraireAgenda dateHoraireAgenda) throws ErreurApplicative {
        ServiceAgenda serviceAgenda = ApplicationContextManager.getBean("agenda", "serviceAgenda", ServiceAgenda.class);
        serviceAgenda.saveDateHoraire(dateHoraireAgenda);
    }

    /**
     * Builds the ICS lines with the static ServiceAgenda.getIcsDatas, taking only the locale from
     * ctx, so a null ctx throws NullPointerException.
     */
    @Deprecated
    public static List<String> getIcsDatas(DateHoraireAgenda dateHoraireAgenda, OMContext ctx) {
        ServiceAgenda serviceAgenda = ApplicationContextManager.getBean("agenda", "serviceAgenda", ServiceAgenda.class);
        return ServiceAgenda.getIcsDatas(dateHoraireAgenda, ctx.getLocale());
    }

    /**
     * Converts a collection of metatag beans into their date/time entries through
     * getDateHoraireAgendasByMetas.
     */
    @Deprecated
    public Collection<DateHoraireAgenda> getDateHoraireAgendasDepuisMetas(final Collection<MetatagBean> lstMetatag) {
        ServiceAgenda serviceAgenda = ApplicationContextManager.getBean("agenda", "serviceAgenda", ServiceAgenda.class);
        return serviceAgenda.getDateHoraireAgendasByMetas(lstMetatag);
    }
}
