/*
 * The type names by which a symbol's JSON picks its subclass.
 */
package com.tormerel.comm.beans.esri;

public enum Enum_Symbol_Type {

    ESRI_SMS,
    ESRI_SLS,
    ESRI_SFS,
    ESRI_PMS,
    ESRI_TS,
    SSC_ARROW,
    SSC_MULTILAYER,
}
