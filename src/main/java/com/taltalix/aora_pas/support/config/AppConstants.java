/*
 * Holds shared string values: fragment tags, user-facing texts and build metadata, all as mutable
 * public statics.
 */
package com.taltalix.aora_pas.support.config;

/**
 * Constantes compartidas de la aplicacion: tags de fragment, mensajes y metadatos de build.
 * <p>
 * dataErrorMessage: patron con ### como marcador de posicion
 */
public class AppConstants {

    // Tags de fragment para navegacion
    public static String passHomeTag = "AORA-PASS-HOME";
    /**
     * UiHelper.configureToolbar switches on literal strings equal to these tag values. Changing a
     * value here without changing the matching case there leaves that screen's toolbar untouched.
     */
    public static String homeFragmentTag = "FRAGMENT_HOME";
    public static String accountFragmentTag = "FRAGMENT_ACCOUNT_PAS";
    public static String servicesFragmentTag = "FRAGMENT_MANAG_SERVICES";
    public static String assignFragmentTag = "FRAGMENT_ASSIGN";
    public static String programmedFragmentTag = "FRAGMENT_PROGRAMMED";
    public static String processSelectFragmentTag = "FRAGMENT_PROCCESS_SELECT";
    public static String processFragmentTag = "FRAGMENT_PROCESS";
    public static String historyFragmentTag = "FRAGMENT_HISTORY";
    public static String executionFragmentTag = "FRAGMENT_EXECUTION";
    public static String ingresoFragmentTag = "FRAGMENT_MANAG_INGRESO";
    /**
     * No toolbar case matches this value or serviceDetailTag, so configureToolbar leaves the
     * toolbar as it was for these screens.
     */
    public static String programmedDetailTag = "FRAGMENT_PROGRAMMED_DETAIL";
    public static String serviceDetailTag = "FRAGMENT_SERVICE_DETAIL";

    /**
     * Line breaks are written as <br> markup, not newline characters.
     */
    public static String dataErrorMessage = "Error al consultar datos de: <br> ###.<br>Favor comunicarse con sistemas.";

    public static String routeControlFragmentTag = "FRAGMENT_CONTROL_RUTA";

    public static String proformaTag = "TAG_PROFORMA";
    public static String unitMeasureTag = "UNIDAD_MEDIDA";

    public static String initialReportMotives = "MOTIVOS DE REPORTE INICIAL";
    public static String finalReportMotives = "MOTIVOS DE REPORTE FINAL";

    // Metadatos de build
    public static String appVersion = "1.1.9";
    /**
     * Kept as a String, like appVersion, not as a number.
     */
    public static String appBuildCode = "14";

}
