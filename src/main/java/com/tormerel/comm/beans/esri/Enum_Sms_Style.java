package com.tormerel.comm.beans.esri;

/**
 * In the host's order of simple marker styles
 */
public enum Enum_Sms_Style {

    /**
     * Names go into JSON; positions follow the host's order.
     */
    ESRI_SMS_CIRCLE,
    ESRI_SMS_SQUARE,
    ESRI_SMS_CROSS,
    ESRI_SMS_X,
    ESRI_SMS_DIAMOND,
}
