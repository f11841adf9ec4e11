/*
 * Workspace kinds named by constant, with UNKNOWN among them.
 */
package com.tormerel.comm.beans.ssc;

public enum Enum_Workspace_Type {

    SDE,
    FGDB,
    PGDB,
    FILE,
    UNKNOWN,
}
