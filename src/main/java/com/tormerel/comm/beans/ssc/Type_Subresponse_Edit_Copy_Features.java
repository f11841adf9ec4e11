/*
 * Subresponse holding the add results of a copy; it has a setter only, so no getter is generated.
 */
package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.feat.Array_Of_Edit_Results;
import lombok.Setter;

@Setter
public class Type_Subresponse_Edit_Copy_Features extends Type_Subresponse_Ssc {

    private Array_Of_Edit_Results addResults;
}
