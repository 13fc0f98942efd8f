// Stand-in of the host: the start. Does the host's part for one request to processus RECHERCHE_AGENDA, or for one save of
// the fiche edit screen, and prints what it hands back.
package start;

import com.ixtevo.agenda.om.DateHoraireAgenda;
import com.ixtevo.agenda.processus.ControleurAgenda;
import com.ixtevo.agenda.service.ServiceAgenda;
import com.ixtevo.agenda.util.FormatDateHoraireAgendaUtil;
import com.ixtevo.agenda.util.RechercheAgenda;
import com.jsbsoft.jtf.core.ApplicationContextManager;
import com.jsbsoft.jtf.core.InfoBean;
import com.jsbsoft.jtf.exception.ErreurApplicative;
import com.univ.objetspartages.bean.MetatagBean;
import com.univ.objetspartages.om.Article;
import com.univ.objetspartages.om.AutorisationBean;
import com.univ.objetspartages.services.ServiceMetatag;
import com.univ.utils.ContexteUniv;
import com.univ.utils.ContexteUtil;
import com.univ.utils.DateUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

/**
 * Usage: KEY=VALUE ... (request parameters of RECHERCHE_AGENDA, e.g. AFFICHAGE=mensuel DTSTART=01/12/2026 or ACTION=EXPORT),
 * or FICHE LIBELLE=... (a new fiche) or FICHE ID_META=n, then the fields of one event row as the fiche form posts them.
 */
public class AgendaStart {

    public static void main(String[] args) throws Exception {
        // The host runs in a French JVM: the plug-in takes the week bounds (weeks from Monday) from the default locale.
        Locale.setDefault(Locale.FRANCE);
        ContexteUniv ctx = new ContexteUniv();
        ctx.setLocale(Locale.FRENCH);
        AutorisationBean autorisation = new AutorisationBean();
        autorisation.addPermission(ControleurAgenda.getPermissionGestion());
        ctx.setAutorisation(autorisation);
        ContexteUtil.setContexteUniv(ctx);

        boolean fiche = args.length > 0 && "FICHE".equals(args[0]);
        InfoBean infoBean = new InfoBean();
        for (String arg : fiche ? Arrays.copyOfRange(args, 1, args.length) : args) {
            int egal = arg.indexOf('=');
            infoBean.put(arg.substring(0, egal), arg.substring(egal + 1));
        }
        if (fiche) {
            fiche(infoBean);
            return;
        }
        new RechercheAgenda(infoBean).traiterAction();

        System.out.println("Ecran : " + infoBean.getEcranLogique());
        if (infoBean.getTitreEcran() != null) {
            System.out.println("Titre : " + infoBean.getTitreEcran());
        }
        if (infoBean.getEcranRedirection() != null) {
            System.out.println("Redirection : " + infoBean.getEcranRedirection());
        }
        Object parJour = infoBean.get("DATE_HORAIRE_AGENDA_PAR_JOUR");
        if (parJour != null) {
            for (Map.Entry<?, ?> jour : ((Map<?, ?>) parJour).entrySet()) {
                for (Object dateHoraire : (Collection<?>) jour.getValue()) {
                    System.out.println(DateUtil.getSimpleDateFormat().format((Date) jour.getKey()) + " : " + describe((DateHoraireAgenda) dateHoraire));
                }
            }
        }
        Object export = infoBean.get("DATES_HORAIRE_AGENDAS");
        if (export != null) {
            for (Object dateHoraire : (Collection<?>) export) {
                System.out.println("BEGIN:VEVENT");
                ServiceAgenda.getIcsDatas((DateHoraireAgenda) dateHoraire, ctx.getLocale()).forEach(System.out::println);
                System.out.println("END:VEVENT");
            }
        }
        for (String liste : new String[] {"AGENDAEVT_LISTE_THEMATIQUES", "AGENDAEVT_LISTE_CATEGORIES", "AGENDAEVT_LISTE_LIEU"}) {
            if (infoBean.get(liste) != null) {
                System.out.println(liste + " : " + infoBean.get(liste));
            }
        }
    }

    /** The host's edit screen: one event row added to a fiche of the stand-in's type, online and in French, then the fiche saved. */
    private static void fiche(Map<String, Object> ligne) throws Exception {
        ControleurAgenda controleur = ApplicationContextManager.getBean("agenda", "controleurAgenda", ControleurAgenda.class);
        ServiceMetatag serviceMetatag = ApplicationContextManager.getCoreContextBean("serviceMetatag", ServiceMetatag.class);
        // The form hands its date fields over as dates.
        ligne.replaceAll((cle, valeur) -> cle.contains("_DATE_") ? DateUtil.parseDate((String) valeur) : valeur);
        String libelle = StringUtils.defaultString((String) ligne.remove("LIBELLE"));
        String idMeta = (String) ligne.remove("ID_META");
        MetatagBean meta = idMeta != null ? serviceMetatag.getById(Long.valueOf(idMeta)) : new MetatagBean();
        Article fiche = new Article();
        fiche.setLangue("0");
        Map<String, Object> form = new HashMap<>();
        controleur.preparerPrincipal(form, fiche, meta);
        try {
            form.put("ACTION", "NOCTRL_AJOUTER_DATEHORAIRE");
            controleur.preTraiterPrincipal(form, fiche, meta);
            // The form posts its hour fields empty when they are not filled in.
            form.put("AGENDAEVT_HEURE_DEBUT", "");
            form.put("AGENDAEVT_HEURE_FIN", "");
            form.putAll(ligne);
            form.put("ACTION", "VALIDER_DATEHORAIRE");
            controleur.preTraiterPrincipal(form, fiche, meta);
            form.put("ACTION", "ENREGISTRER");
            controleur.preTraiterPrincipal(form, fiche, meta);
        } catch (ErreurApplicative e) {
            System.out.println("Refusé : " + e.getMessage());
            return;
        }
        if (idMeta == null) {
            // A new fiche's meta row is written when the fiche is saved, before the plug-ins save their part.
            Number id = new SimpleJdbcInsert(ApplicationContextManager.getCoreContextBean("dataSource", DataSource.class)).withTableName("METATAG")
                .usingGeneratedKeyColumns("ID_METATAG")
                .executeAndReturnKey(Map.of("META_CODE_OBJET", "0015", "META_LIBELLE_FICHE", libelle, "META_LANGUE", "0", "META_ETAT_OBJET", "0003"));
            meta = serviceMetatag.getById(id.longValue());
        }
        controleur.traiterPrincipal(form, fiche, meta);

        Map<String, Object> relu = new HashMap<>();
        controleur.preparerPrincipal(relu, fiche, meta);
        System.out.println("Fiche : " + meta.getIdMetatag() + " (" + meta.getMetaLibelleFiche() + ")");
        for (int i = 0; i < (Integer) relu.get("AGENDAEVT_NB_ITEMS"); i++) {
            DateHoraireAgenda dateHoraire = ControleurAgenda.construireDateHoraireDepuisInfoBean(relu, i, false, null, false);
            System.out.println("#" + i + " : " + FormatDateHoraireAgendaUtil.formatDateHoraireEtRecurrence(dateHoraire, ContexteUtil.getContexteUniv().getLocale()));
        }
    }

    private static String describe(DateHoraireAgenda dateHoraire) {
        return dateHoraire.getLibelleFiche() + " (" + DateUtil.getSimpleDateFormat().format(dateHoraire.getDateDebut()) + " - "
            + DateUtil.getSimpleDateFormat().format(dateHoraire.getDateFin()) + ")";
    }
}
