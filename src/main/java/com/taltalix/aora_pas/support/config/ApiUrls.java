/*
 * Builds every REST endpoint address once, when the class is initialized, by appending a fixed
 * path to a shared base address. Static fields initialize in textual order, so baseUrl is fixed
 * from the initial value of isTestServer. Each endpoint string is then concatenated from baseUrl
 * as it stands at that moment. The fields are plain mutable statics, not constants, so reassigning
 * isTestServer or baseUrl at run time changes none of the endpoint strings already built.
 */
package com.taltalix.aora_pas.support.config;

/**
 * URLs centralizadas de la API REST.
 * Cambiar isTestServer a true para usar el servidor de pruebas.
 */

public class ApiUrls {

    /**
     * Only the initializer value counts. Switching servers means editing this literal before the
     * class loads, because a later assignment does not rebuild baseUrl or the paths.
     */
    public static boolean isTestServer = true; // true: QA / false: Dll

    /**
     * The base has no trailing slash and every path below starts with one, so each join yields
     * exactly one separator.
     */
    public static String baseUrl = isTestServer ? "https://pruebas.backend.example/v1" : "https://desarrollo.backend.example/v1";

    /**
     * For example, with isTestServer true this is the test host's /v1 base followed by
     * /iniciosesion.
     */
    public static String loginUrl = baseUrl + "/iniciosesion";
    public static String providerStatusUrl = baseUrl + "/proveedor/estado";
    public static String startRouteUrl = baseUrl + "/proveedor/iniciaruta";

    public static String personalDataUrl = baseUrl + "/proveedor/datospersonales";
    public static String changePasswordUrl = baseUrl + "/cliente/cambioclave";
    public static String requestPasswordUrl = baseUrl + "/cliente/solicitaclave";

    public static String menuUrl = baseUrl + "/proveedor/menu";
    public static String assignmentMenuUrl = baseUrl + "/proveedor/menuasignaciones";
    public static String scheduledMenuUrl = baseUrl + "/proveedor/menuprogramados";
    public static String processMenuUrl = baseUrl + "/proveedor/menuproceso";
    public static String historyMenuUrl = baseUrl + "/proveedor/menuhistorial";

    public static String acceptAssignmentUrl = baseUrl + "/asigna/acepta";
    public static String cancelAssignmentUrl = baseUrl + "/asigna/cancela";

    public static String requestUrl = baseUrl + "/proveedor/solicitud";

    public static String arrivalUrl = baseUrl + "/proveedor/arrivo";

    public static String formUrl = baseUrl + "/informacionform/form_pas";
    public static String catalogUrl = baseUrl + "/catalogo/movil";
    public static String reportReasonUrl = baseUrl + "/reporte/motivo_ot";
    public static String reportOrderUrl = baseUrl + "/reporte/ot_orden";

    public static String unitTagUrl = baseUrl + "/catalogo/tagunidad";
    public static String servicesUrl = baseUrl + "/servicios";
    public static String noveltyUrl = baseUrl + "/novedad";
    public static String updateNoveltyUrl = baseUrl + "/novedad/actualiza";
    /**
     * Private, so this address is reachable only from inside this class.
     */
    private static String noveltyListUrl = baseUrl + "/novedad/obtienenov";

    public static String formPasUrl = baseUrl + "/formpas";
    public static String formOtUrl = baseUrl + "/formpas/ot_formulario";
    public static String individualOtsUrl = baseUrl + "/formpas/individual_ots";
    public static String formDetailUrl = baseUrl + "/formpas/detalle";
    public static String formCreationUrl = baseUrl + "/formpas/creacion";

    public static String reportUrl = baseUrl + "/reporte";
    public static String updateReportUrl = baseUrl + "/reporte/actualiza";
    public static String reportDescriptionUrl = baseUrl + "/reporte/descripcion";
    public static String finishPasUrl = baseUrl + "/servicios/finaliza_pas";

    public static String proformaStatusUrl = baseUrl + "/proformaestado";

    /**
     * Private like noveltyListUrl and tokenUpdateUrl, so callers cannot read it.
     */
    private static String fundUrl = baseUrl + "/fondo";
    public static String entryPasUrl = baseUrl + "/ingresopas";
    public static String solicitudPasUrl = baseUrl + "/solicitudpas";

    public static String providerStatus2Url = baseUrl + "/proveedor/estado2";

    private static String tokenUpdateUrl = baseUrl + "/Tokenfbuser/actualiza";

}
