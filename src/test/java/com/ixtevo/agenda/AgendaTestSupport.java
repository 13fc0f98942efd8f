package com.ixtevo.agenda;

import com.ixtevo.agenda.processus.ControleurAgenda;
import com.jsbsoft.jtf.core.ApplicationContextManager;
import com.univ.objetspartages.bean.MetatagBean;
import com.univ.objetspartages.om.Article;
import com.univ.objetspartages.om.AutorisationBean;
import com.univ.objetspartages.services.ServiceMetatag;
import com.univ.utils.ContexteUniv;
import com.univ.utils.ContexteUtil;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Empties the tables, opens a request context whose user holds the agenda management permission, and
 * enters events the way the host does: through the fiche form of ControleurAgenda.
 */
public abstract class AgendaTestSupport {

    protected ControleurAgenda controleur;

    protected JdbcTemplate jdbc;

    protected ContexteUniv ctx;

    @BeforeEach
    void ouvrir() {
        // The host runs in a French JVM: the plug-in takes the week bounds (weeks from Monday) from the default locale.
        Locale.setDefault(Locale.FRANCE);
        jdbc = new JdbcTemplate(ApplicationContextManager.getCoreContextBean("dataSource", DataSource.class));
        for (String table : new String[] {"DATEHORAIRE", "AGENDAEVENEMENT", "METATAG", "LABEL", "RUBRIQUE", "STRUCTURE", "UTILISATEUR"}) {
            jdbc.update("DELETE FROM " + table);
        }
        controleur = ApplicationContextManager.getBean("agenda", "controleurAgenda", ControleurAgenda.class);
        ctx = new ContexteUniv();
        ctx.setLocale(Locale.FRENCH);
        AutorisationBean autorisation = new AutorisationBean();
        autorisation.addPermission(ControleurAgenda.getPermissionGestion());
        ctx.setAutorisation(autorisation);
        ContexteUtil.setContexteUniv(ctx);
    }

    @AfterEach
    void fermer() {
        ContexteUtil.setContexteUniv(null);
    }

    protected static Date date(String ddMMyyyy) throws Exception {
        return new SimpleDateFormat("dd/MM/yyyy").parse(ddMMyyyy);
    }

    protected static String jour(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy").format(date);
    }

    /** An online fiche of the stand-in's type, in French. */
    protected MetatagBean meta(String libelle) {
        jdbc.update("INSERT INTO METATAG (META_ID_FICHE, META_CODE_OBJET, META_CODE, META_LIBELLE_FICHE, META_LIBELLE_OBJET, META_CODE_RUBRIQUE, "
            + "META_CODE_RATTACHEMENT, META_CODE_REDACTEUR, META_LANGUE, META_ETAT_OBJET) VALUES (1, '0015', ?, ?, ?, 'RUB', 'STR', 'redac', '0', '0003')",
            libelle, libelle, libelle);
        Long id = jdbc.queryForObject("SELECT MAX(ID_METATAG) FROM METATAG", Long.class);
        return ApplicationContextManager.getCoreContextBean("serviceMetatag", ServiceMetatag.class).getById(id);
    }

    protected static Article fiche() {
        Article fiche = new Article();
        fiche.setLangue("0");
        fiche.setCodeRubrique("RUB");
        return fiche;
    }

    /** The fields of the open row, as the form posts them. */
    protected static Map<String, Object> ligne(String debut, String fin, String heureDebut, String heureFin) throws Exception {
        Map<String, Object> ligne = new HashMap<>();
        ligne.put("AGENDAEVT_DATE_DEBUT", date(debut));
        ligne.put("AGENDAEVT_DATE_FIN", fin == null ? null : date(fin));
        ligne.put("AGENDAEVT_HEURE_DEBUT", heureDebut == null ? null : Time.valueOf(heureDebut + ":00"));
        ligne.put("AGENDAEVT_HEURE_FIN", heureFin == null ? null : Time.valueOf(heureFin + ":00"));
        ligne.put("AGENDAEVT_JOUR_ENTIER", heureDebut == null);
        ligne.put("AGENDAEVT_CATEGORIE", "CAT");
        ligne.put("AGENDAEVT_THEMATIQUE", "THE");
        ligne.put("AGENDAEVT_LIEU", "LIEU");
        ligne.put("AGENDAEVT_COMPLEMENT", "Entrée libre");
        ligne.put("AGENDAEVT_PRIORITE_AFFICHAGE", "3");
        return ligne;
    }

    /** Adds the row to the form, as the form's add and validate buttons do. */
    protected void ajouter(Map<String, Object> form, Map<String, Object> ligne) throws Exception {
        form.put("ACTION", "NOCTRL_AJOUTER_DATEHORAIRE");
        controleur.preTraiterPrincipal(form, fiche(), null);
        form.putAll(ligne);
        form.put("ACTION", "VALIDER_DATEHORAIRE");
        controleur.preTraiterPrincipal(form, fiche(), null);
    }

    /** Loads the fiche form, adds the rows and saves the fiche. */
    protected Map<String, Object> enregistrer(MetatagBean meta, Map<String, Object>... lignes) throws Exception {
        Map<String, Object> form = new HashMap<>();
        controleur.preparerPrincipal(form, fiche(), meta);
        for (Map<String, Object> ligne : lignes) {
            ajouter(form, ligne);
        }
        form.put("ACTION", "ENREGISTRER");
        controleur.preTraiterPrincipal(form, fiche(), meta);
        controleur.traiterPrincipal(form, fiche(), meta);
        return form;
    }

    /** A weekly, monthly... recurrence on the row, ending after count occurrences or at the date fin. */
    protected static Map<String, Object> recurrence(Map<String, Object> ligne, String type, int repeter, String repeterChaque, Integer occurrences, String fin) throws Exception {
        ligne.put("AGENDAEVT_RECURRENT", type);
        ligne.put("AGENDAEVT_REPETER", String.valueOf(repeter));
        ligne.put("AGENDAEVT_REPETER_CHAQUE", repeterChaque);
        ligne.put("AGENDAEVT_RECURRENCE_FIN", occurrences != null ? "XOCCURRENCES" : "DATE");
        ligne.put("AGENDAEVT_OCCURRENCE", occurrences == null ? null : String.valueOf(occurrences));
        ligne.put("AGENDAEVT_RECURRENCE_DATE_FIN", fin == null ? null : date(fin));
        return ligne;
    }
}
