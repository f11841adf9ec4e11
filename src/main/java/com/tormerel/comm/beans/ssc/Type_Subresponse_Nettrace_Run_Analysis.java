/*
 * Subresponse holding the found features in one Array_Of_Nettrace_Results, with getter and setter.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Type_Subresponse_Nettrace_Run_Analysis extends Type_Subresponse_Ssc {

    private Array_Of_Nettrace_Results features;
}
