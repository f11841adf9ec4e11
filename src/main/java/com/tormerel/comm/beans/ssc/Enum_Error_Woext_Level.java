/*
 * The level of an extract service error; INFO is its only level.
 */
package com.tormerel.comm.beans.ssc;

public enum Enum_Error_Woext_Level {

    INFO,
}
