/*
 * Keeps the list of dated time slots attached to a content record and moves it between storage,
 * the editing form and export files. The form state lives in one shared map: each slot row is a
 * set of "AGENDAEVT_*" keys with a "#n" suffix, the unsuffixed keys hold the slot open in the
 * detail editor, and AGENDAEVT_NB_ITEMS holds the row count. preparerPrincipal fills the map from
 * stored slots. preTraiterPrincipal then adds, edits, deletes, validates or cancels rows inside
 * the map. traiterPrincipal rebuilds every row and saves them all for the record's meta, so it
 * relies on the count written earlier. The class also builds index data, copies slots onto a
 * duplicated record and serializes or imports them as XML.
 */
package com.ixtevo.agenda.processus;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.jsbsoft.jtf.core.LangueUtil;
import com.jsbsoft.jtf.exception.ErreurApplicative;
import com.ixtevo.agenda.bean.AgendaEvenementBean;
import com.ixtevo.agenda.bean.AgendaIndexableBean;
import com.ixtevo.agenda.bean.AgendaIndexableDTO;
import com.ixtevo.agenda.om.DateHoraireAgenda;
import com.ixtevo.agenda.om.Recurrence;
import com.ixtevo.agenda.service.ServiceAgenda;
import com.ixtevo.agenda.service.ServiceAgendaEvenement;
import com.ixtevo.agenda.service.ServiceDateHoraire;
import com.ixtevo.agenda.usinesite.bean.AgendaExportableDTO;
import com.ixtevo.agenda.usinesite.service.ServiceBeanExportPluginAgenda;
import com.ixtevo.agenda.usinesite.service.ServiceBeanImportPluginAgenda;
import com.ixtevo.agenda.util.AgendaUtil;
import com.ixtevo.agenda.util.MapInfoBeanUtil;
import com.ixtevo.agenda.util.RechercheAgenda;
import com.ixtevo.service.impl.ServiceManager;
import com.kportal.core.autorisation.util.PermissionUtil;
import com.kportal.extension.module.IModule;
import com.kportal.extension.module.ModuleHelper;
import com.kportal.extension.module.bean.PluginIndexableBean;
import com.kportal.extension.module.plugin.objetspartages.DefaultPluginFiche;
import com.kportal.extension.module.plugin.objetspartages.om.PluginBean;
import com.univ.objetspartages.bean.AbstractFicheBean;
import com.univ.objetspartages.bean.MetatagBean;
import com.univ.objetspartages.om.FicheUniv;
import com.univ.objetspartages.om.PermissionBean;
import com.univ.objetspartages.util.LabelUtils;
import com.univ.utils.ContexteUniv;
import com.univ.utils.ContexteUtil;

import java.io.IOException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plugin de gestion de date/horaire (Agenda).
 */
public class ControleurAgenda extends DefaultPluginFiche {

    /**
     * The constant log.
     */
    private static final Logger log = LoggerFactory.getLogger(ControleurAgenda.class);

    /**
     * id du bean.
     */
    public static final String ID_BEAN = "controleurAgenda";

    /**
     * The constant CODE_PERMISSION.
     */
    public static final String CODE_PERMISSION = "gestion_agenda";

    /**
     * The constant CODE_ACTION_GESTION.
     */
    public static final String CODE_ACTION_GESTION = "G";

    /**
     * Configuration key read by isFrontInputAllowed; front-office input is allowed only when its
     * value is exactly "1".
     */
    private static final String FRONT_INPUT_PROPERTY = "saisie-front.active";

    /**
     * The Service agenda.
     */
    private ServiceAgenda serviceAgenda;

    /**
     * The Service date horaire.
     */
    private ServiceDateHoraire serviceDateHoraire;

    /**
     * Setter du serviceAgenda.
     *
     * @param serviceAgenda le nouveau serviceAgenda
     */
    public void setServiceAgenda(ServiceAgenda serviceAgenda) {
        // The save, load, indexing and duplication methods use this service with no null check, so
        // it must be injected before any of them runs.
        this.serviceAgenda = serviceAgenda;
    }

    /**
     * Setter du serviceDateHoraire.
     *
     * @param serviceDateHoraire le nouveau serviceDateHoraire
     */
    public void setServiceDateHoraire(ServiceDateHoraire serviceDateHoraire) {
        // Used only by generatePluginIndex to load the date-time records of each event.
        this.serviceDateHoraire = serviceDateHoraire;
    }

    /**
     * Récupère le module Agenda.
     *
     * @return the module
     */
    public static IModule getModule() {
        // Looks the module up by the "agenda" key and this bean id; the result feeds the
        // permission lookup and the module id shown in log messages.
        return ModuleHelper.getModule("agenda", ID_BEAN);
    }

    /**
     * Permission de gestion de l'agenda.
     * @return PermissionBean
     */
    public static PermissionBean getPermissionGestion() {
        // Combines the module, the "gestion_agenda" code and the "G" action into the one
        // permission that hasPermission checks.
        return PermissionUtil.getPermissionBean(getModule(), CODE_PERMISSION, CODE_ACTION_GESTION);
    }

    /**
     * Vérification des droits d'accès.
     * @return boolean
     */
    public boolean hasPermission() {
        ContexteUniv ctx = ContexteUtil.getContexteUniv();
        // Returns false when the current context has no authorization object, so a missing
        // authorization counts as no right rather than an error.
        if (ctx.getAutorisation() != null && ctx.getAutorisation().possedePermission(getPermissionGestion())) {
            return true;
        }
        return false;
    }


    /**
     * Place date horaire dans info bean.
     *
     * @param infoBean          les données
     * @param dateHoraireAgenda date horaire
     * @param numero            numero
     */
    public static void placerDateHoraireDansInfoBean(Map<String, Object> infoBean, DateHoraireAgenda dateHoraireAgenda, Integer numero) {
        // A null numero leaves the keys unsuffixed, which is the detail editor's slot; numero 2
        // gives keys such as "AGENDAEVT_DATE_DEBUT#2".
        String suffix = "";
        if (numero != null) {
            suffix = "#" + numero;
        }
        infoBean.put("AGENDAEVT_ID_DATEHORAIRE" + suffix, dateHoraireAgenda.getIdDatehoraire());
        infoBean.put("AGENDAEVT_ID_AGENDAEVENEMENT" + suffix, dateHoraireAgenda.getIdAgendaEvenement());
        infoBean.put("AGENDAEVT_ID_META" + suffix, dateHoraireAgenda.getIdMeta());
        infoBean.put("AGENDAEVT_DATE_DEBUT" + suffix, dateHoraireAgenda.getDateDebut());
        infoBean.put("AGENDAEVT_DATE_FIN" + suffix, dateHoraireAgenda.getDateFin());
        infoBean.put("AGENDAEVT_HEURE_DEBUT" + suffix, dateHoraireAgenda.getHeureDebut());
        infoBean.put("AGENDAEVT_HEURE_FIN" + suffix, dateHoraireAgenda.getHeureFin());
        infoBean.put("AGENDAEVT_JOUR_ENTIER" + suffix, dateHoraireAgenda.isJourEntier());
        infoBean.put("AGENDAEVT_COMPLEMENT" + suffix, dateHoraireAgenda.getComplement());
        infoBean.put("AGENDAEVT_PRIORITE_AFFICHAGE" + suffix, dateHoraireAgenda.getPrioriteAffichage());
        infoBean.put("AGENDAEVT_CATEGORIE" + suffix, dateHoraireAgenda.getCategorie());
        infoBean.put("AGENDAEVT_THEMATIQUE" + suffix, dateHoraireAgenda.getThematique());
        infoBean.put("AGENDAEVT_LIEU" + suffix, dateHoraireAgenda.getLieu());

        // Affichage vues
        ajouterAffichageVue(dateHoraireAgenda.getAffichageVues(), infoBean, suffix);

        //Récurrence
        Recurrence rec = dateHoraireAgenda.getRecurence();
        // A missing or inactive recurrence is replaced by a freshly initialized one, so the form
        // always gets a full set of recurrence fields and stored inactive settings are not shown.
        if (rec == null || !rec.isActif()) {
            rec = new Recurrence();
            rec.init();
        }
        // An empty string is written when there is no type; construireDateHoraireDepuisInfoBean
        // cannot parse it and reads the row back as non-recurring.
        if (rec.getTypeRecurence() != null) {
            infoBean.put("AGENDAEVT_RECURRENT" + suffix, rec.getTypeRecurence().toString());
        } else {
            infoBean.put("AGENDAEVT_RECURRENT" + suffix, "");
        }
        infoBean.put("AGENDAEVT_REPETER" + suffix, rec.getRepetition());
        // Writes one boolean key per weekday entry, named from the entry's key plus the row
        // suffix, which is the same naming the reader uses.
        for (Map.Entry<String, Boolean> entry : rec.getMapRepetitionSemaine().entrySet()) {
            infoBean.put("AGENDAEVT_RECURRENCE_JOUR_" + entry.getKey() + suffix, entry.getValue());
        }
        // These toString calls need non-null month and end types. The names are written so the
        // reader can rebuild the enums with valueOf.
        infoBean.put("AGENDAEVT_REPETER_CHAQUE" + suffix, rec.getTypeRepeterMois().toString());
        infoBean.put("AGENDAEVT_RECURRENCE_FIN" + suffix, rec.getTypeFin().toString());
        infoBean.put("AGENDAEVT_OCCURRENCE" + suffix, rec.getFinXOccurence());
        infoBean.put("AGENDAEVT_RECURRENCE_DATE_FIN" + suffix, rec.getFinDate());

    }

    /**
     * Ajout de l'affichage des vues pour le détail d'une date horaire.
     * @param affichageVues l'affichage des vues enregistré.
     * @param infoBean la map
     * @param suffix le suffixe
     */
    public static void ajouterAffichageVue(String affichageVues, Map<String, Object> infoBean, String suffix) {
        // Null or empty input falls back to the default view list, so the form key is never left
        // empty.
        if (affichageVues == null || StringUtils.isEmpty(affichageVues)) {
            affichageVues = RechercheAgenda.AFFICHAGEVUES_DEFAULT;
        }
        infoBean.put("AGENDAEVT_AFFICHAGE_VUES" + suffix, affichageVues);
        // A failure to build the label is logged and swallowed; the raw view value has already
        // been stored above.
        try {
            genererLibelleAffichageVue(infoBean, affichageVues);
        } catch (Exception e) {
            log.error("[ERREUR] : Erreur de récupération des libellés de l'affichage vues des dates horaires", e);
        }
    }

    /**
     * Genere les libelle necessaire.
     * @param infoBean info bean
     * @param ficheUniv fiche
     * @param locale locale
     * @param dateHoraireAgenda date
     */
    public static void genererLibelle(Map<String, Object> infoBean, final FicheUniv ficheUniv, Locale locale, DateHoraireAgenda dateHoraireAgenda) {
        // The record's language and section are used when a record is given; otherwise the
        // language comes from the locale and no section is used.
        String lang = ficheUniv == null ? LangueUtil.getLangueLocale(locale) : ficheUniv.getLangue();
        String sectionCode = ficheUniv == null ? null : ficheUniv.getCodeRubrique();
        // Uses the same list codes as the combos built in genererListDansMapInfoBean, so each
        // label matches the option the user picked.
        infoBean.put("LIBELLE_AGENDAEVT_CATEGORIE", LabelUtils.getLibelleWithSection("0200", dateHoraireAgenda.getCategorie(), lang, sectionCode));
        infoBean.put("LIBELLE_AGENDAEVT_THEMATIQUE", LabelUtils.getLibelleWithSection("04", dateHoraireAgenda.getThematique(), lang, sectionCode));
        infoBean.put("LIBELLE_AGENDAEVT_LIEU", LabelUtils.getLibelleWithSection("08", dateHoraireAgenda.getLieu(), lang, sectionCode));
        genererLibelleAffichageVue(infoBean, dateHoraireAgenda.getAffichageVues());
    }

    /**
     * Genere les libelle d'affichage vue.
     * @param infoBean info bean
     * @param affichageVue affichage vue
     */
    private static void genererLibelleAffichageVue(Map<String, Object> infoBean, final String affichageVue) {
        // Nothing is written for an empty value, so any label already in the map from an earlier
        // pass stays.
        if (StringUtils.isNotEmpty(affichageVue)) {
            infoBean.put("LIBELLE_AGENDAEVT_AFFICHAGE_VUES", DateHoraireAgenda.getLibelleAffichageVues(affichageVue));
        }
    }

    /**
     * Construit date horaire depuis info bean.
     *
     * @param infoBean les données de saisie
     * @param indice   indice
     * @return the date horaire
     */
    public static DateHoraireAgenda construireDateHoraireDepuisInfoBean(Map<String, Object> infoBean, Integer indice, boolean testIdMeta, Long idMetaTag, boolean isSaisieFront) {
        //Construction du bean
        DateHoraireAgenda dateHoraireAgenda = new DateHoraireAgenda();
        // Starts from initialized defaults; any field not overwritten below keeps its init value.
        dateHoraireAgenda.init();
        // A null indice reads the unsuffixed detail keys; otherwise "#indice" selects a stored
        // row.
        String suffix = StringUtils.EMPTY;
        if (indice != null) {
            suffix = "#" + indice;
        }
        dateHoraireAgenda.setIdDatehoraire(MapInfoBeanUtil.traitementLong(infoBean, "AGENDAEVT_ID_DATEHORAIRE", suffix));
        dateHoraireAgenda.setIdAgendaEvenement(MapInfoBeanUtil.traitementLong(infoBean, "AGENDAEVT_ID_AGENDAEVENEMENT", suffix));
        dateHoraireAgenda.setIdMeta(MapInfoBeanUtil.traitementLong(infoBean, "AGENDAEVT_ID_META", suffix));
        dateHoraireAgenda.setDateDebut(MapInfoBeanUtil.traitementDate(infoBean, "AGENDAEVT_DATE_DEBUT", suffix));
        dateHoraireAgenda.setDateFin(MapInfoBeanUtil.traitementDate(infoBean, "AGENDAEVT_DATE_FIN", suffix));
        dateHoraireAgenda.setHeureDebut(MapInfoBeanUtil.traitementTime(infoBean, "AGENDAEVT_HEURE_DEBUT", suffix));
        dateHoraireAgenda.setHeureFin(MapInfoBeanUtil.traitementTime(infoBean, "AGENDAEVT_HEURE_FIN", suffix));
        dateHoraireAgenda.setJourEntier(MapInfoBeanUtil.traitementBoolean(infoBean, "AGENDAEVT_JOUR_ENTIER", suffix));
        // In front-office input, the complement, category, theme and place are copied from the
        // stored event looked up by the id just read, not from the form. Priority is not read in
        // this branch. If no event is found, these fields keep their init values.
        if (isSaisieFront) {
            ServiceAgendaEvenement serviceAgendaEvenement = (ServiceAgendaEvenement) ServiceManager.getServiceForBean(AgendaEvenementBean.class);
            AgendaEvenementBean bean = serviceAgendaEvenement.getById(dateHoraireAgenda.getIdAgendaEvenement());
            if (bean != null) {
                dateHoraireAgenda.setComplement(bean.getComplement());
                dateHoraireAgenda.setCategorie(bean.getCategorie());
                dateHoraireAgenda.setThematique(bean.getThematique());
                dateHoraireAgenda.setLieu(bean.getLieu());
            }
        } else {
            dateHoraireAgenda.setComplement(MapInfoBeanUtil.traitementString(infoBean, "AGENDAEVT_COMPLEMENT", suffix));
            dateHoraireAgenda.setCategorie(MapInfoBeanUtil.traitementString(infoBean, "AGENDAEVT_CATEGORIE", suffix));
            dateHoraireAgenda.setThematique(MapInfoBeanUtil.traitementString(infoBean, "AGENDAEVT_THEMATIQUE", suffix));
            dateHoraireAgenda.setLieu(MapInfoBeanUtil.traitementString(infoBean, "AGENDAEVT_LIEU", suffix));
            dateHoraireAgenda.setPrioriteAffichage(MapInfoBeanUtil.traitementInteger(infoBean, "AGENDAEVT_PRIORITE_AFFICHAGE", suffix));
        }

        //Traitement de l'affichage vue
        String tmp = formatAffichageVue(MapInfoBeanUtil.traitementString(infoBean, "AGENDAEVT_AFFICHAGE_VUES", suffix));
        // Both sides are sorted before comparison, so a selection equal to the default in any
        // order is stored as an empty string. For example, "b;a" and a default of "a;b" both
        // become "a;b". Otherwise the raw unsorted form value is kept.
        if (formatAffichageVue(RechercheAgenda.AFFICHAGEVUES_DEFAULT).equals(tmp)) {
            dateHoraireAgenda.setAffichageVues("");
        } else {
            dateHoraireAgenda.setAffichageVues(MapInfoBeanUtil.traitementString(infoBean, "AGENDAEVT_AFFICHAGE_VUES", suffix));
        }

        //Traitement de la recurrence
        Recurrence rec = new Recurrence();
        // defaultString turns a missing value into "", which valueOf rejects below, so an absent
        // type means no recurrence.
        String typeRecurrenceSaisie = StringUtils.defaultString(MapInfoBeanUtil.traitementString(infoBean, "AGENDAEVT_RECURRENT", suffix));
        Recurrence.TypeRecurence typeRecurence = null;
        // valueOf throws IllegalArgumentException for any name that is not a constant, including
        // "". It is logged at debug level and leaves typeRecurence null, which selects the
        // initialized, inactive branch.
        try {
            typeRecurence = Recurrence.TypeRecurence.valueOf(typeRecurrenceSaisie);
        } catch (IllegalArgumentException e) {
            log.debug("impossible de récupérer le type de recurrence pour la valeur " + typeRecurrenceSaisie);
        }

        if (typeRecurence != null) {
            rec.setActif(Boolean.TRUE);
            rec.setTypeRecurence(typeRecurence);
            rec.setRepetition(MapInfoBeanUtil.traitementInteger(infoBean, "AGENDAEVT_REPETER", suffix));
            Map<String, Boolean> mapRepeteSemaine = new HashMap<String, Boolean>();
            // Builds a fresh map covering every weekday type, so each day has an explicit entry
            // even when its key is absent from the form.
            for (Recurrence.TypeRepeterSemaine t : Recurrence.TypeRepeterSemaine.getListTypeRepeterSemaines()) {
                mapRepeteSemaine.put(t.toString(), MapInfoBeanUtil.traitementBoolean(infoBean, "AGENDAEVT_RECURRENCE_JOUR_" + t.toString(), suffix));
            }
            rec.setMapRepetitionSemaine(mapRepeteSemaine);
            // Unlike the type above, these valueOf calls are not guarded, so the form must carry
            // valid names whenever a recurrence type is set; placerDateHoraireDansInfoBean writes
            // them from the enums' toString.
            rec.setTypeRepeterMois(Recurrence.TypeRepeterMois.valueOf(MapInfoBeanUtil.traitementString(infoBean, "AGENDAEVT_REPETER_CHAQUE", suffix)));
            rec.setTypeFin(Recurrence.TypeFin.valueOf(MapInfoBeanUtil.traitementString(infoBean, "AGENDAEVT_RECURRENCE_FIN", suffix)));
            rec.setFinXOccurence(MapInfoBeanUtil.traitementInteger(infoBean, "AGENDAEVT_OCCURRENCE", suffix));
            rec.setFinDate(MapInfoBeanUtil.traitementDate(infoBean, "AGENDAEVT_RECURRENCE_DATE_FIN", suffix));
        } else {
            rec.init();
        }

        // Only traiterPrincipal passes true here. With false or a null meta id, the event id read
        // earlier is kept unchanged. When filtering, a row whose stored meta id is 12 but is saved
        // under meta 15 gets event id 0.
        if (testIdMeta && idMetaTag != null) {
            // L'identifiant d'événement est repris seulement si la date appartient à la fiche de meta donnée
            Long idMeta = MapInfoBeanUtil.traitementLong(infoBean, "AGENDAEVT_ID_META", suffix);
            if (idMetaTag.equals(idMeta)) {
                dateHoraireAgenda.setIdAgendaEvenement(MapInfoBeanUtil.traitementLong(infoBean, "AGENDAEVT_ID_AGENDAEVENEMENT", suffix));
            } else {
                dateHoraireAgenda.setIdAgendaEvenement(0L);
            }
        }

        dateHoraireAgenda.setRecurence(rec);
        return dateHoraireAgenda;
    }

    /**
     * Genere les listes necessaires.
     *
     * @param infoBean
     * @param ficheBean
     */
    private static void genererListDansMapInfoBean(Map<String, Object> infoBean, final AbstractFicheBean ficheBean) {
        // Prefers the record's own section and falls back to the map's CODE_RUBRIQUE value when
        // the record has none.
        String sectionCode = StringUtils.defaultIfEmpty(ficheBean.getCodeRubrique(), (String) infoBean.get("CODE_RUBRIQUE"));

        infoBean.put("AGENDAEVT_LISTE_THEMATIQUES", LabelUtils.getLabelForComboForSection("04", ficheBean.getLangue(), sectionCode));
        infoBean.put("AGENDAEVT_LISTE_CATEGORIES", LabelUtils.getLabelForComboForSection("0200", ficheBean.getLangue(), sectionCode));
        infoBean.put("AGENDAEVT_LISTE_LIEU", LabelUtils.getLabelForComboForSection("08", ficheBean.getLangue(), sectionCode));

        // Produces a map from "1" to "30" with each key equal to its value: iterate yields 1, 2,
        // 3… and limit stops after 30 values. It serves as the repetition-count choices.
        infoBean.put("AGENDAEVT_REPETER_MAP",
                Stream.iterate(1, n -> n + 1)
                        .limit(30)
                        .map(String::valueOf)
                        .collect(Collectors.toMap(Function.identity(), Function.identity())));
    }

    /**
     * Formattage de l'affichage des vues (pour comparaison et celle par défaut).
     * @param affichageVue le format de l'affichage des vues à trié
     * @return String
     */
    private static String formatAffichageVue(String affichageVue) {
        // Returns "" for null or empty input. Otherwise it splits on ";", sorts in place and
        // rejoins, so "mois;jour" becomes "jour;mois".
        String retour = "";
        if (StringUtils.isNotEmpty(affichageVue)) {
            String[] affiches = affichageVue.split(";");
            List<String> aTrier = Arrays.asList(affiches);
            Collections.sort(aTrier);
            retour = StringUtils.join(aTrier, ";");
        }
        return retour;
    }


    /**
     * Writes HAS_PERMISSION in both cases. Only the allowed path sets AGENDAEVT_NB_ITEMS, which
     * preTraiterPrincipal and traiterPrincipal later unbox.
     */
    public void preparerPrincipal(Map<String, Object> infoBean, FicheUniv ficheUniv, MetatagBean metatag) {
        if (isActive(ficheUniv.getClass().getName()) && hasPermission() && isFrontInputAllowed(infoBean)) {
            infoBean.put("HAS_PERMISSION", "1");

            Collection<DateHoraireAgenda> datesHoraires = serviceAgenda.getDatesHorairesFromMeta(metatag);
            // The counter is both the suffix of each row written and, after the loop, the row
            // count; no stored slots gives a count of 0.
            int nbDatehoraires = 0;
            genererListDansMapInfoBean(infoBean, ficheUniv.getPersistanceBean());
            if (CollectionUtils.isNotEmpty(datesHoraires)) {
                for (DateHoraireAgenda dateHoraireAgenda : datesHoraires) {
                    placerDateHoraireDansInfoBean(infoBean, dateHoraireAgenda, nbDatehoraires);
                    nbDatehoraires++;
                }
            }
            infoBean.put("AGENDAEVT_NB_ITEMS", nbDatehoraires);
        } else {
            infoBean.put("HAS_PERMISSION", "0");
        }
    }

    /**
     * Back-office input is always allowed; front-office input depends on the configuration flag.
     */
    private boolean isFrontInputAllowed(Map<String, Object> infoBean) {
        if (!isSaisieFront(infoBean)) {
            return true;
        }
        return "1".equals(AgendaUtil.getProperty(FRONT_INPUT_PROPERTY));
    }

    private boolean isSaisieFront(Map<String, Object> infoBean) {
        String saisieFront = MapInfoBeanUtil.traitementString(infoBean, "SAISIE_FRONT", "");
        String processus = MapInfoBeanUtil.traitementString(infoBean, "PROC", "");
        // Input is front-office when SAISIE_FRONT is "true" in any case, or when the process name
        // ends in "_FRONT" and a front input path is configured.
        return "true".equalsIgnoreCase(saisieFront) || (StringUtils.endsWith(processus, "_FRONT") && StringUtils.isNotBlank(getPathSaisieFo()));
    }

    /**
     * Traitement des actions de saisie des dates horaires.
     *
     * @param infoBean
     * @param ficheUniv
     * @param meta
     * @throws ErreurApplicative
     */
    public void preTraiterPrincipal(Map<String, Object> infoBean, FicheUniv ficheUniv, MetatagBean meta) throws ErreurApplicative {
        // A missing ACTION becomes "", which matches none of the prefixes below; the validate
        // branch can still run through the PLUGIN parameter.
        String action = StringUtils.defaultString((String) infoBean.get("ACTION"));
        //mise en place des listes déroulantes
        if (isActive(ficheUniv.getClass().getName()) && hasPermission()) {
            // The drop-down lists are rebuilt before any action branch, so the form always has
            // them even when an action throws.
            genererListDansMapInfoBean(infoBean, ficheUniv.getPersistanceBean());

            //Ajout de date horaire
            if (action.startsWith("NOCTRL_AJOUTER_DATEHORAIRE")) {
                DateHoraireAgenda dateHoraireAgenda = new DateHoraireAgenda();
                dateHoraireAgenda.init();
                // Fills the detail editor with a blank slot. Mode "C" marks the editor as open for
                // creation, which blocks saving until it is validated or cancelled.
                placerDateHoraireDansInfoBean(infoBean, dateHoraireAgenda, null);
                infoBean.put("AGENDAEVT_MODE_DETAIL_DATEHORAIRE", "C");
            }
            //Modifier date horaire
            else if (action.startsWith("NOCTRL_MODIFIER_DATEHORAIRE")) {
                // The index is the text after "#", e.g. "NOCTRL_MODIFIER_DATEHORAIRE#2" gives 2,
                // so the action must end with "#" and a number.
                int indice = Integer.parseInt(action.substring(action.indexOf("#") + 1));
                DateHoraireAgenda dateHoraireAgenda = construireDateHoraireDepuisInfoBean(infoBean, indice, Boolean.FALSE, null, isSaisieFront(infoBean));
                // Copies row indice into the unsuffixed editor keys. AGENDAEVT_INDICE, set just
                // below, tells the validate branch which row to overwrite.
                placerDateHoraireDansInfoBean(infoBean, dateHoraireAgenda, null);
                genererLibelle(infoBean, ficheUniv, ContexteUtil.getContexteUniv().getLocale(), dateHoraireAgenda);

                infoBean.put("AGENDAEVT_INDICE", indice);
                infoBean.put("AGENDAEVT_MODE_DETAIL_DATEHORAIRE", "M");
            }
            //Supprimer date horaire
            else if (action.startsWith("NOCTRL_SUPPRIMER_DATEHORAIRE")) {
                int indice = Integer.parseInt(action.substring(action.indexOf("#") + 1));
                // Suppression d'un horaires
                int cpt = 0;
                // Compacts the rows: each row is read before it is written to position cpt, and
                // cpt is never above i, so no row is overwritten before it is read. With 3 rows
                // and indice 1, row 0 stays at 0 and row 2 moves to 1. The old row 2 keys stay in
                // the map but beyond the new count of 2, so later loops skip them.
                for (int i = 0; i < (Integer) infoBean.get("AGENDAEVT_NB_ITEMS"); i++) {
                    DateHoraireAgenda dateHoraireAgenda = construireDateHoraireDepuisInfoBean(infoBean, i, Boolean.FALSE, null, isSaisieFront(infoBean));
                    if (i != indice) {
                        placerDateHoraireDansInfoBean(infoBean, dateHoraireAgenda, cpt);
                        cpt++;
                    }
                }
                infoBean.put("AGENDAEVT_NB_ITEMS", (Integer) infoBean.get("AGENDAEVT_NB_ITEMS") - 1);
            }
            //Valider saisie date horaire
            else if (action.startsWith("VALIDER_DATEHORAIRE") || (infoBean.get("PLUGIN") != null && StringUtils.isNotBlank(infoBean.get("PLUGIN").toString()))) {
                String mode = null;
                //Le paramètre PLUGIN indique le bouton cliqué (Valider ou Modifier),
                //sinon le mode est lu dans la map

                if (infoBean.get("PLUGIN") != null && infoBean.get("PLUGIN").toString().equals("VALIDER_DATEHORAIRE")) {
                    mode = "C";
                } else if (infoBean.get("PLUGIN") != null && infoBean.get("PLUGIN").toString().equals("MODIFIER_DATEHORAIRE")) {
                    mode = "M";
                } else {
                    mode = (String) infoBean.get("AGENDAEVT_MODE_DETAIL_DATEHORAIRE");
                }

                // A modified row keeps its index. A created row is appended at the current count:
                // with 3 rows it goes to index 3 and the count becomes 4 once the row passes the
                // checks below.
                int indice = 0;
                if (mode.equals("M")) {
                    indice = (Integer) infoBean.get("AGENDAEVT_INDICE");
                } else if (mode.equals("C")) {
                    indice = (Integer) infoBean.get("AGENDAEVT_NB_ITEMS");
                }

                //Traitement des examens des dates horaires
                DateHoraireAgenda datH = construireDateHoraireDepuisInfoBean(infoBean, null, Boolean.FALSE, null, isSaisieFront(infoBean));
                //Get de dates
                if (datH.getDateFin() == null || datH.getDateFin().equals(new Date(0))) {
                    datH.setDateFin(datH.getDateDebut());
                }

                // The start date is checked after the end default, so a missing start raises the
                // start-date error, not the order error.
                if (datH.getDateDebut() == null || datH.getDateDebut().equals(new Date(0))) {
                    throw new ErreurApplicative(AgendaUtil.getMessage("MESSAGE_ERREUR_DATE_HORAIRE_DATE_DEBUT"));
                }
                if (datH.getDateDebut().getTime() > datH.getDateFin().getTime()) {
                    throw new ErreurApplicative(AgendaUtil.getMessage("MESSAGE_ERREUR_DATE_HORAIRE_DATE_FIN"));
                }
                //Gestion des heures
                if (datH.isJourEntier()) {
                    datH.setHeureDebut(Time.valueOf("00:00:01"));
                    datH.setHeureFin(Time.valueOf("00:00:01"));
                } else {
                    if (datH.getHeureDebut() != null && datH.getHeureFin() != null) {
                        datH.setJourEntier(Boolean.FALSE);
                    } else if (datH.getHeureDebut() != null) {
                        datH.setHeureFin(Time.valueOf("23:59:59"));
                        datH.setJourEntier(Boolean.FALSE);
                    } else {
                        datH.setHeureDebut(Time.valueOf("00:00:01"));
                        datH.setHeureFin(Time.valueOf("00:00:01"));
                        datH.setJourEntier(Boolean.TRUE);
                    }
                }
                // Compares calendar days through ddMMyyyy strings. Only on the same day must the
                // start time not exceed the end time: 10:00 to 09:00 on one day is rejected, but
                // across two days it is accepted.
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
                //Vérification de date : date de fin du même jour et heure de debut du même jour
                if (sdf.format(datH.getDateDebut()).equals(sdf.format(datH.getDateFin())) && datH.getHeureDebut().getTime() > datH.getHeureFin().getTime()) {
                    throw new ErreurApplicative(AgendaUtil.getMessage("MESSAGE_ERREUR_DATE_HORAIRE_HEURE_FIN"));
                }

                // Vérification de la priorité
                if (datH.getPrioriteAffichage() == null) {
                    throw new ErreurApplicative(AgendaUtil.getMessage("MESSAGE_ERREUR_PRIORITE_INVALIDE"));
                }

                //Récurrence
                Recurrence rec = datH.getRecurence();

                //Vérification de la récurrence
                if (rec.isActif()) {
                    if (rec.getTypeFin().equals(Recurrence.TypeFin.XOCCURRENCES) && (rec.getFinXOccurence() == null || rec.getFinXOccurence() < 1)) {
                        throw new ErreurApplicative(AgendaUtil.getMessage("MESSAGE_ERREUR_DATEHORAIRE_RECURRENCE_XOCCURRENCE_INVALIDE"));
                    }

                    if (rec.getTypeFin().equals(Recurrence.TypeFin.DATE) && rec.getFinDate() == null) {
                        throw new ErreurApplicative(AgendaUtil.getMessage("MESSAGE_ERREUR_DATEHORAIRE_RECURRENCE_DATE_OBLIGATOIRE"));
                    }
                    if (rec.getTypeFin().equals(Recurrence.TypeFin.DATE) && rec.getFinDate().getTime() < datH.getDateDebut().getTime()) {
                        throw new ErreurApplicative(AgendaUtil.getMessage("MESSAGE_ERREUR_DATEHORAIRE_RECURRENCE_DATE_INFERIEUR_DEBUT"));
                    }
                    if (rec.getTypeRecurence().equals(Recurrence.TypeRecurence._2SEMAINE)) {
                        boolean auMoinsUnSelectionner = Boolean.FALSE;
                        for (Map.Entry<String, Boolean> entry : rec.getMapRepetitionSemaine().entrySet()) {
                            if (entry.getValue()) {
                                auMoinsUnSelectionner = Boolean.TRUE;
                                break;
                            }
                        }

                        if (!auMoinsUnSelectionner) {
                            throw new ErreurApplicative(AgendaUtil.getMessage("MESSAGE_ERREUR_DATEHORAIRE_RECURRENCE_JOUR_SEMAINE_INVALIDE"));
                        }
                    }
                }

                // Overwrites the row for "M" or appends it for "C". Only creation raises the
                // count, and clearing the mode closes the editor so the record can be saved.
                placerDateHoraireDansInfoBean(infoBean, datH, indice);
                if (mode.equals("C")) {
                    infoBean.put("AGENDAEVT_NB_ITEMS", indice + 1);
                }
                infoBean.put("AGENDAEVT_MODE_DETAIL_DATEHORAIRE", "");
            }

            //Annuler le mode date horaire
            else if (action.startsWith("NOCTRL_ANNULER_DATEHORAIRE")) {
                // Closes the editor without touching the stored rows, so anything typed in it is
                // discarded.
                infoBean.put("AGENDAEVT_MODE_DETAIL_DATEHORAIRE", "");

            }
            // Vérifier si des horaires sont ouverts en ajout ou modification il n'est pas possible d'enregistrer la fiche
            else if (action.equals("ENREGISTRER") && infoBean.get("AGENDAEVT_MODE_DETAIL_DATEHORAIRE") != null
                    && StringUtils.isNotEmpty(infoBean.get("AGENDAEVT_MODE_DETAIL_DATEHORAIRE").toString())) {
                throw new ErreurApplicative(AgendaUtil.getMessage("MESSAGE_ERREUR_FORMULAIRE_A_VALIDER"));
            }
        }
    }

    public void traiterPrincipal(Map<String, Object> infoBean, FicheUniv ficheUniv, MetatagBean meta) throws ErreurApplicative {
        // Requires AGENDAEVT_NB_ITEMS in the map, since it is unboxed with no null check;
        // preparerPrincipal writes it on the same permission conditions.
        if (isActive(ficheUniv.getClass().getName()) && hasPermission() && isFrontInputAllowed(infoBean)) {
            ArrayList<DateHoraireAgenda> listeAgendaEvenement = new ArrayList<DateHoraireAgenda>();
            int nbdatehoraires = (Integer) infoBean.get("AGENDAEVT_NB_ITEMS");
            for (int i = 0; i < nbdatehoraires; i++) {
                // Passing true with the meta id resets the event id of any row that came from
                // another meta, so it is saved as a new event.
                DateHoraireAgenda dateHoraireAgenda = construireDateHoraireDepuisInfoBean(infoBean, i, Boolean.TRUE, meta.getId(), isSaisieFront(infoBean));
                listeAgendaEvenement.add(dateHoraireAgenda);
            }
            // Hands the full rebuilt list to the service for this meta; an empty list is still
            // passed when the count is 0.
            serviceAgenda.saveAllDate(listeAgendaEvenement, meta.getId());
        }
    }

    /**
     * Generate plugin index plugin bean.
     *
     * @param meta the meta
     * @return the plugin bean
     */
    public PluginIndexableBean generatePluginIndex(final MetatagBean meta) {
        AgendaIndexableBean agendaIndexableBean = new AgendaIndexableBean();
        // The type is always set, so a record without slots still yields a bean, just without a
        // DTO list.
        agendaIndexableBean.setType(ID_BEAN);

        List<DateHoraireAgenda> datehorairesAgendaList = serviceAgenda.getDatesHorairesFromMeta(meta);
        if (CollectionUtils.isNotEmpty(datehorairesAgendaList)) {
            List<AgendaIndexableDTO> indexableDTOList = new ArrayList<>();
            for (DateHoraireAgenda dateHoraireAgenda : datehorairesAgendaList) {
                AgendaIndexableDTO indexableDTO = new AgendaIndexableDTO();
                indexableDTO.setCategorie(dateHoraireAgenda.getCategorie());
                indexableDTO.setThematique(dateHoraireAgenda.getThematique());
                indexableDTO.setLieu(dateHoraireAgenda.getLieu());
                indexableDTO.setComplement(dateHoraireAgenda.getComplement());

                AgendaEvenementBean agendaEvenementBean = new AgendaEvenementBean();
                // A bean carrying only the event id serves as the lookup key for that event's
                // date-time records.
                agendaEvenementBean.setId(dateHoraireAgenda.getIdAgendaEvenement());
                indexableDTO.setDatehoraireBean(serviceDateHoraire.getByAgendaEvenement(agendaEvenementBean));

                indexableDTOList.add(indexableDTO);
            }
            agendaIndexableBean.setAgendaDTOList(indexableDTOList);
            // Both returns give back the same bean; the DTO list is set only when slots exist.
            return agendaIndexableBean;
        }
        return agendaIndexableBean;
    }

    public void dupliquerObjets(final FicheUniv ficheUniv, final MetatagBean meta, Long oldIdMeta, final String classeObjet) throws Exception {
        // Uses the inherited meta service. Nothing is copied when the old meta or its slots cannot
        // be found.
        MetatagBean oldMeta = serviceMetatag.getById(oldIdMeta);
        if (oldMeta == null) {
            return;
        }

        List<DateHoraireAgenda> anciensDateHoraire = serviceAgenda.getDatesHorairesFromMeta(oldMeta);
        if (anciensDateHoraire == null || anciensDateHoraire.isEmpty()) {
            return;
        }

        List<DateHoraireAgenda> nouveauxDateHoraire = new ArrayList<>();
        for (DateHoraireAgenda ancienDateHoraire : anciensDateHoraire) {
            // cloneBean builds a new instance through the bean's properties. Resetting the slot
            // and event ids to 0 lets the save create new records tied to the new meta instead of
            // moving the old ones.
            DateHoraireAgenda nouveauDateHoraire = (DateHoraireAgenda) BeanUtils.cloneBean(ancienDateHoraire);
            nouveauDateHoraire.setIdMeta(meta.getId());
            nouveauDateHoraire.setIdDatehoraire(0L);
            nouveauDateHoraire.setIdAgendaEvenement(0L);
            nouveauxDateHoraire.add(nouveauDateHoraire);
        }

        // Sauvegarde
        serviceAgenda.saveAllDate(nouveauxDateHoraire, meta.getId());
    }

    @Override
    public String serialize(FicheUniv ficheUniv, MetatagBean meta) {
        // The export service is looked up at call time; if it is absent, the error is logged and
        // null is returned.
        ServiceBeanExportPluginAgenda serviceExport = (ServiceBeanExportPluginAgenda) ServiceManager.getService(ServiceBeanExportPluginAgenda.class);
        if (serviceExport != null) {
            try {
                List<? extends PluginBean> pluginBeans = serviceExport.genererImportPlugin(meta);
                // Writes the generated plugin beans with the inherited XML mapper, using
                // getNodeName() as the root element name.
                return xmlMapper.writer().withRootName(getNodeName()).writeValueAsString(pluginBeans);
            } catch (JsonProcessingException jpe) {
                log.error("Impossible de sérialiser les données du plugin {}", getModule().getId(), jpe);
            }
        } else {
            log.error("Impossible de trouver le service d'export du plugin {}", getModule().getId());
        }
        return null;
    }

    @Override
    public void deserializeAndSave(FicheUniv ficheUniv, MetatagBean meta, String pluginSerializedContent) {
        log.debug("Contenu en entrée du plugin {} sur la fiche de meta {} :  {}", getModule().getId(), meta.getId(), pluginSerializedContent);
        ServiceBeanImportPluginAgenda serviceImport = (ServiceBeanImportPluginAgenda) ServiceManager.getService(ServiceBeanImportPluginAgenda.class);
        // Describes a List of AgendaExportableDTO so readValue builds concrete DTOs; the cast in
        // the import loop depends on it.
        final CollectionType pluginCollectionType = xmlMapper.getTypeFactory().constructCollectionType(List.class, AgendaExportableDTO.class);
        try {
            // Parsing happens before the existing data is deleted, so unreadable content leaves
            // the record's current slots in place.
            List<? extends PluginBean> importedPluginBeans = xmlMapper.readValue(pluginSerializedContent, pluginCollectionType);
            // Suppression des anciennes données d'import pour la fiche de meta donnée
            supprimerObjets(ficheUniv, meta, null);
            // Each bean is attached to the target meta before import. Failures are only logged: if
            // one import throws, beans already imported stay and the rest are skipped.
            for (PluginBean bean : importedPluginBeans) {
                bean.setIdMeta(meta.getIdMetatag());
                serviceImport.importPluginDTO((AgendaExportableDTO) bean);
            }
        } catch (IOException e) {
            log.error("Impossible de désérialiser le contenu du plugin {}", getModule().getId(), e);
        } catch (Exception e) {
            log.error("Impossible de lire le contenu de plugin {} rattachés à la fiche de meta {}", getModule().getId(), meta.getId(), e);
        }
    }

    @Override
    public String buildExportFilename() {
        // Uses "Agenda" as the base name for the export file.
        return buildExportFilename("Agenda");
    }
}
