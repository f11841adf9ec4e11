/*
 * Empty base type, extended directly or through the export subtype, by the subrequest beans.
 */
package com.tormerel.comm.beans.ssc;

public class Type_Subrequest_Ssc {
}
