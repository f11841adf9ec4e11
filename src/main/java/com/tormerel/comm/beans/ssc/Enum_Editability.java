package com.tormerel.comm.beans.ssc;

/**
 * Every constant but EDITABLE names why a layer cannot be edited.
 */
public enum Enum_Editability {

    EDITABLE,
    /**
     * Service, map or layer not found on this server
     */
    NOT___EDITABLE___MISCONFIGURED,
    /**
     * The workspace's kind is not edited
     */
    NOT___EDITABLE___WORKSPACE,
    NOT___EDITABLE___READONLY,
    NOT___EDITABLE___LICENSE,
    NOT___EDITABLE___UNKNOWN,
}
