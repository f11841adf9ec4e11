/*
 * Kinds of nettrace analysis: tracing downstream or upstream, or finding connected or disconnected
 * parts.
 */
package com.tormerel.comm.beans.ssc;

public enum Enum_Nettrace_Analysis_Type {

    TRACE___DOWNSTREAM,
    TRACE___UPSTREAM,
    FIND___CONNECTED,
    FIND___DISCONNECTED,
}
