package com.tormerel.comm.beans.esri;

/**
 * In the host's order of simple line styles
 */
public enum Enum_Sls_Style {

    ESRI_SLS_SOLID,
    ESRI_SLS_DASH,
    ESRI_SLS_DOT,
    ESRI_SLS_DASH_DOT,
    ESRI_SLS_DASH_DOT_DOT,
    /**
     * Last here, unlike the fill styles' null style, which is second.
     */
    ESRI_SLS_NULL,
}
