package com.tormerel.handler;

/**
 * Properties of the server object extension, each configured under its constant's name
 */
public enum ESoeProperty {

    /**
     * construct reads each value under the constant's name, so renaming a constant changes its
     * key.
     */
    EXTRACTARCHIVEPATH,
    EXTRACTCLEANUPINTERVAL,
    EXTRACTCONFIGPATH,
    EXTRACTDATAFETCHPATH,
    EXTRACTDEBUG,
    EXTRACTEXPORTPATH,
    EXTRACTEXPORTURL,
    EXTRACTHOST,
    EXTRACTMAXAREA,
    EXTRACTPORT,
    EXTRACTSSO,
    EXTRACTUMDATABASE,
    EXTRACTUMDRIVER,
    EXTRACTUMHOST,
    EXTRACTUMPASS,
    EXTRACTUMUSER,
}
