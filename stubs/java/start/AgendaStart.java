// Stand-in of the host: the start. Does the host's part for one request to processus RECHERCHE_AGENDA and prints what it hands back.
package start;

import com.ixtevo.agenda.om.DateHoraireAgenda;
import com.ixtevo.agenda.processus.ControleurAgenda;
import com.ixtevo.agenda.service.ServiceAgenda;
import com.ixtevo.agenda.util.RechercheAgenda;
import com.jsbsoft.jtf.core.InfoBean;
import com.univ.objetspartages.om.AutorisationBean;
import com.univ.utils.ContexteUniv;
import com.univ.utils.ContexteUtil;
import com.univ.utils.DateUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Usage: KEY=VALUE ... (request parameters of RECHERCHE_AGENDA, e.g. AFFICHAGE=mensuel DTSTART=01/12/2026 or ACTION=EXPORT).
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

        InfoBean infoBean = new InfoBean();
        for (String arg : args) {
            int egal = arg.indexOf('=');
            infoBean.put(arg.substring(0, egal), arg.substring(egal + 1));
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

    private static String describe(DateHoraireAgenda dateHoraire) {
        return dateHoraire.getLibelleFiche() + " (" + DateUtil.getSimpleDateFormat().format(dateHoraire.getDateDebut()) + " - "
            + DateUtil.getSimpleDateFormat().format(dateHoraire.getDateFin()) + ")";
    }
}
