/*
 * Subrequest without fields; it carries nothing beyond being a Type_Subrequest_Ssc.
 */
package com.tormerel.comm.beans.ssc;

public class Type_Subrequest_Geotransformation_Predefined extends Type_Subrequest_Ssc {
}
