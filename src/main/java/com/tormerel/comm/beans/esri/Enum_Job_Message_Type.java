/*
 * The severity of a geoprocessing message, as Type_Gp_Message keeps it.
 */
package com.tormerel.comm.beans.esri;

public enum Enum_Job_Message_Type {

    ESRI_JOB_MESSAGE_TYPE_INFORMATIVE,
    ESRI_JOB_MESSAGE_TYPE_WARNING,
    ESRI_JOB_MESSAGE_TYPE_ERROR,
}
