package com.tormerel.comm.xml;

/**
 * XML namespaces of the external components; EXTRACT is the extract service's
 * http://www.tormerel.com/schemas/extract_communication
 */
public enum ENamespace {

    /**
     * Only the extract service's namespace is listed here.
     */
    EXTRACT,
}
