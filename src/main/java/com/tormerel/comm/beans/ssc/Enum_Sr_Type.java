/*
 * Whether a spatial reference is projected, geographic or of unknown kind.
 */
package com.tormerel.comm.beans.ssc;

public enum Enum_Sr_Type {

    PROJECTED,
    GEOGRAPHIC,
    UNKNOWN,
}
