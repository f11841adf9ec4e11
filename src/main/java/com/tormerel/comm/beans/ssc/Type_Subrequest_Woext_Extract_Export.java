/*
 * Subrequest that wraps one GET_EXTRACT bean; Lombok names its getter getGET_EXTRACT.
 */
package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.extract.GET_EXTRACT;
import lombok.Getter;

@Getter
public class Type_Subrequest_Woext_Extract_Export extends Type_Subrequest_Ssc {

    private GET_EXTRACT GET_EXTRACT;
}
