/*
 * Subrequest giving a remote layer and the features to update in it, with getters only.
 */
package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.feat.Array_Of_Features;
import lombok.Getter;

@Getter
public class Type_Subrequest_Edit_Update_Features extends Type_Subrequest_Ssc {

    private Type_Layer_Info_Remote layer_Info_Remote;
    private Array_Of_Features features;
}
