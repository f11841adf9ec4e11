/*
 * Cleanup of the output directory; it is picked whenever the JSON lacks share_Path.
 */
package com.tormerel.comm.beans.ssc;

public class Type_Cleanup_Ags_Service extends Type_Cleanup {
}
