/*
 * Subresponse carrying the extract profiles and a woext error, both set through Lombok setters.
 */
package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.extract.EXTRACT_PROFILES;
import lombok.Setter;

@Setter
public class Type_Subresponse_Woext_Extract_Profiles extends Type_Subresponse_Ssc {

    private EXTRACT_PROFILES EXTRACT_PROFILES;
    private Type_Error_Woext error_Woext;
}
